/*
 * Feeds a ListView from a JSONArray of JSON objects, one row per element, each showing avatar,
 * nickname and seetime. Avatars load through the Universal Image Loader singleton, with the hbbb
 * drawable used for loading, empty and failed images alike, so a missing picture looks the same as
 * one still loading. refresh and more both replace the array. getView inflates a fresh row for
 * every position.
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

public class ShareRegBagListAdapter extends BaseAdapter{
	private Context context;
	private JSONArray data;
	/** 图片缓存的全局配置 */
	private ImageLoader mImageLoader;
	/** 图片显示选项的全局配置 */
	private DisplayImageOptions options;
	private TextView title;
	private TextView time;
	private TextView jine;
	ImageView img;
	
	public ShareRegBagListAdapter(Context context, JSONArray data) {
		this.context = context;		
		this.data = data;
		this.mImageLoader = ImageLoader.getInstance();
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.hbbb)
				.showImageForEmptyUri(R.drawable.hbbb)
				.showImageOnFail(R.drawable.hbbb)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// A null array counts as empty, so more(null) leaves a blank list, while refresh(null)
		// skips the notify.
		if (this.data != null) {			           
			return this.data.length();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		try {
			return this.data.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void refresh(JSONArray data) {
		this.data = data;		
		if (this.data != null) {			
			notifyDataSetChanged();
		}
	}

	@SuppressLint({ "NewApi", "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is discarded, so each call builds a new row, and the title, time and img
		// fields end up pointing at the last row built.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_share_list, null);
		title = (TextView) convertView.findViewById(R.id.title);
		time = (TextView) convertView.findViewById(R.id.time);
		img = (ImageView) convertView.findViewById(R.id.img);

		try {
			JSONObject d = (JSONObject) this.data.get(position);
			if (this.data != null) {	
				mImageLoader.displayImage(d.getString("avatar"),img,options);
				title.setText(d.getString("nickname"));
				time.setText(d.getString("seetime"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Replaces the whole array instead of appending, so callers must pass the full combined list
	 * for paging to keep the earlier rows.
	 */
	public void more(JSONArray d) {
		this.data = d;

		notifyDataSetChanged();
	}
	
}
