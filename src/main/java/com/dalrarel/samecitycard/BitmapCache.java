package com.dalrarel.samecitycard;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片加载回调的类型容器：app 只用到其中的 ImageCallback 接口（VideoGridAdapter 的字段）。
 */
public class BitmapCache {

	/**
	 * 图片加载完成回调。
	 *
	 * @param imageView 显示图片的控件
	 * @param bitmap    加载到的图片
	 * @param params    调用方附带的参数
	 */
	public interface ImageCallback {
		void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}
}
