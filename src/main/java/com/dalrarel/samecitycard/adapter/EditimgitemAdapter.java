package com.dalrarel.samecitycard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalrarel.samecitycard.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 编辑图片条: one thumbnail per picture with a delete control in its corner. A picture is either a
 * local file path (just picked) or an http URL (already on the server). which tells the screen
 * which strip the adapter belongs to (fabu: 0 门脸, 1 环境, 2 店铺图片). A tap on the delete
 * control goes to the Callback with the control tagged "position,which,path".
 */
public class EditimgitemAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Receives the delete control that was tapped; its tag is "position,which,path".
	 */
	public interface Callback {
		void click(View v);
	}

	private Context context;
	private List<String> imgs;
	private Callback mCallback;
	private int which;

	private DisplayImageOptions options;
	private ImageLoader mImageLoader;

	public EditimgitemAdapter(Context context, List<String> imgs, Callback mCallback, int which) {
		this.context = context;
		this.imgs = imgs;
		this.mCallback = mCallback;
		this.which = which;
		this.mImageLoader = ImageLoader.getInstance();
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_empty)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_error)
				// 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)
				// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的解码类型
				.build();// 构建完成
	}

	/**
	 * Takes the current picture list and redraws the strip.
	 */
	public void refresh(List<String> imgs) {
		this.imgs = imgs;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return imgs != null ? imgs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return imgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.editimgitemadapter_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.editimg_img);
			holder.del = (ImageView) convertView.findViewById(R.id.editimg_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String path = imgs.get(position);
		mImageLoader.displayImage(toUri(path), holder.img, options);
		holder.del.setTag(position + "," + which + "," + path);
		holder.del.setOnClickListener(this);
		return convertView;
	}

	/**
	 * http(s), file:// and content:// addresses are loaded as they are; a bare path is a local
	 * file.
	 */
	private static String toUri(String path) {
		if (path == null || path.length() == 0) {
			return "";
		}
		if (path.contains("://")) {
			return path;
		}
		return "file://" + path;
	}

	@Override
	public void onClick(View v) {
		if (mCallback != null) {
			mCallback.click(v);
		}
	}

	static class ViewHolder {
		ImageView img;
		ImageView del;
	}
}
