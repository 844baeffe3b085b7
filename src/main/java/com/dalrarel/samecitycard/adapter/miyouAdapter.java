/*
 * Grid adapter that draws one cell per JSONObject in data: its classname under an icon that
 * Universal Image Loader fetches from picurl. getCount reports zero for a null array. getItem
 * returns the raw element, or null when the index cannot be read. The item id is just the
 * position. Cells are recycled through a ViewHolder kept as the view's tag, and refresh swaps in a
 * new array.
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

/**
 * 分类导航格子 of sijiActivity: one cell per "jsonnav" item of GetSubBannerPictureNav, showing the
 * category icon (picurl) above its classname. The screen reads classid by position.
 */
public class miyouAdapter extends BaseAdapter {
	private JSONArray data;
	private Context context;

	private DisplayImageOptions options;
	private ImageLoader mImageLoader;

	public miyouAdapter(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
		this.mImageLoader = ImageLoader.getInstance();
		// The three drawables cover loading, an empty URI and a failed load. Downloaded images are
		// cached both in memory and on disk, and are decoded as RGB_565, which uses two bytes per
		// pixel instead of four.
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
		if (data != null) {
			return data.length();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		try {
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

	/**
	 * A null array is stored without notifying the view, so the grid keeps its old cells until it
	 * next asks for getCount, which then returns 0.
	 */
	public void refresh(JSONArray data) {
		this.data = data;
		if (data != null) {
			notifyDataSetChanged();
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view gets a holder with its two child views looked up once. A recycled view reuses
		// the holder from its tag, so both fields must be overwritten for every position.
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.miyouadapter_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.miyou_icon);
			holder.classname = (TextView) convertView.findViewById(R.id.miyou_classname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject jsonObj = data.optJSONObject(position);
		if (jsonObj != null) {
			holder.classname.setText(jsonObj.optString("classname"));
			// An empty or missing picurl shows the ic_empty placeholder.
			mImageLoader.displayImage(jsonObj.optString("picurl"), holder.icon, options);
		} else {
			holder.classname.setText("");
			// A row that is not an object still goes through displayImage with an empty URI, so a
			// recycled cell drops its previous icon and shows the empty placeholder.
			mImageLoader.displayImage("", holder.icon, options);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView classname;
	}
}
