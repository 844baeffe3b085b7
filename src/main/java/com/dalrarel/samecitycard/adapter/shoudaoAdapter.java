/*
 * Shows records from a JSONArray, one freshly inflated row per element, with the avatar, nickname,
 * receivetime and receiveonlymoney values of that element. getCount and getItem read the current
 * array, and refresh and more replace it.
 */
package com.dalrarel.samecitycard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrarel.samecitycard.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class shoudaoAdapter extends BaseAdapter {
	private JSONArray data;
	private Context context;

	private DisplayImageOptions options;
	private ImageLoader mImageLoader;
	private TextView title,  jine,time;
	ImageView img;
	
	public shoudaoAdapter(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
		this.mImageLoader = ImageLoader.getInstance();
		// Stub while loading, placeholder for an empty URI and error image on failure, with
		// caching in memory and on disk and RGB_565 decoding.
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

	@Override
	public int getCount() {
		// A null array counts as an empty list.
		if (data != null) {

			return data.length();
		} else {
			return 0;
		}

	}

	@Override
	public Object getItem(int position) {
		try {
			// An index outside the array is logged and yields null.
			return data.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void refresh(JSONArray data) {
		this.data = data;
		// A null array is stored, but no change notification is sent for it.
		if (data != null) {

			notifyDataSetChanged();
		}
	}

	@SuppressLint({"NewApi", "ViewHolder", "InflateParams"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so nothing from an earlier row remains.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.itemshoudao, null);

		title = (TextView) convertView.findViewById(R.id.title);

		jine = (TextView) convertView.findViewById(R.id.jine);
		img = (ImageView) convertView.findViewById(R.id.img);
		time = (TextView) convertView.findViewById(R.id.time);
		try {
			JSONObject jsonObj = (JSONObject) data.get(position);
			if (data != null) {
				final String u = jsonObj.getString("avatar");
				// The avatar URL is passed as given: an empty one shows the empty-URI placeholder,
				// and a failed load shows the error image.
				mImageLoader.displayImage(u, img, options);
				title.setText(jsonObj.getString("nickname"));
				time.setText(jsonObj.getString("receivetime"));
				jine.setText(jsonObj.getString("receiveonlymoney"));
			}

		} catch (JSONException e1) {
			// A missing key is logged and the row is returned with the fields set before it.
			e1.printStackTrace();
		}

		return convertView;

	}

	public void margin(View s, int a, int v, int x, int y) {
		// Pixel margins, applied only when the view's layout params support margins.
		ViewGroup.LayoutParams params = s.getLayoutParams();
		if (params instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) s.getLayoutParams()).setMargins(a, v, x, y);
			s.requestLayout();
		}
	}

	public void more(JSONArray data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public String substr(String text, int a, int b) {
		// Texts shorter than b are returned whole; otherwise the slice [a, b) plus "...", so
		// ("abcdef", 0, 4) gives "abcd...".
		if (text.length() < b) {
			return text;
		} else {
			String cut = text.substring(a, b);
			if (text.length() >= b) {
				return cut + "...";
			} else {
				return cut;
			}
		}

	}
}
