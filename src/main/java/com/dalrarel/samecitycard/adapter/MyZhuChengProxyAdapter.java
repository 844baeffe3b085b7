/*
 * Feeds a ListView with a title row followed by one row per JSON object in a JSONArray, each
 * showing avatar, nickname, moneytxt and regtime. Position 0 is always the title row, and every
 * data position is shifted down by one, which getCount, getItem and getView all account for. more
 * merges a page of new objects on the main thread, skips nicknames already present and reports
 * through OnLoadMoreCallback. clear empties the list and reports through OnClearCallback.
 */
package com.dalrarel.samecitycard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrarel.samecitycard.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyZhuChengProxyAdapter extends BaseAdapter {
	private Context context;
	private JSONArray data;
	/** 图片缓存的全局配置 */
	private ImageLoader mImageLoader;
	/** 图片显示选项的全局配置 */
	private DisplayImageOptions options;
	TextView name;
	TextView jine;
	TextView zcsj;
	ImageView img;
	ImageView avatar;

	/**
	 * 列表首行显示的标题文字
	 */
	private String title;

	public MyZhuChengProxyAdapter(Context context, JSONArray data,String title) {
		this.context = context;
		this.title = title;
		this.data = data;
		this.mImageLoader = ImageLoader.getInstance();
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// The extra count is the title row, and a null array gives no title row either, so a
		// cleared list shows nothing at all.
		if (this.data != null) {
			return this.data.length() + 1;
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		try {
			// Position 0 is the title row, so getItem(0) asks for index -1, which JSONArray
			// rejects with a JSONException; this method returns null in that case.
			return this.data.get(position - 1);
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
		// The title row shows the constructor's title and returns early, before any array lookup.
		if (position == 0){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_zhucheng_proxy_title,null);
			((TextView)convertView.findViewById(R.id.tv_people)).setText(title);
			return convertView;
		}
		
		convertView = LayoutInflater.from(context).inflate(R.layout.item_zhucheng_proxy,null);
		name = (TextView) convertView.findViewById(R.id.tv_username);
		jine = (TextView) convertView.findViewById(R.id.tv_total);
		img = (ImageView) convertView.findViewById(R.id.img);
		zcsj = (TextView) convertView.findViewById(R.id.tv_time);

		try {
			// Subtracting one maps list positions to array indexes: list position 1 reads array
			// index 0.
			JSONObject d = this.data.getJSONObject(position-1);

			Glide.with(context).load(d.getString("avatar")).into(img);

			name.setText(d.getString("nickname"));
			jine.setText(d.getString("moneytxt"));
			zcsj.setText(d.getString("regtime"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private int dp2px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public void margin(View view, int start, int top, int end, int bottom) {
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(start, top, end, bottom);
			view.requestLayout();
		}
	}

	/**
	 * Runs on the main thread, after the current message, and appends the entries of d whose
	 * nickname is not already in data. Only existing entries are compared: with data A,B and d
	 * B,C,C, the result appends C,C. data must be non-null. A JSONException during the scan
	 * appends nothing. Both callbacks run on the main thread, and this method does not notify the
	 * list.
	 */
	public void more(final JSONArray d, final OnLoadMoreCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					List<JSONObject> list = new ArrayList<>();
					for (int i = 0; i < d.length(); i++) {
						JSONObject jsonObject = d.getJSONObject(i);
						String nickName = jsonObject.getString("nickname");
						boolean isAddAble = true;
						for (int j = 0; j < data.length(); j++) {
							String temp = data.getJSONObject(j).getString("nickname");
							if(temp.equals(nickName))
							{
								isAddAble = false;
							}
						}
						if(isAddAble)
						{
							list.add(jsonObject);
						}
					}
					if(list.size() > 0)
					{
						// Writing at start + k, where start is the old length, appends in order:
						// with an old length of 2 the new entries land at 2, 3 and so on.
						int start = data.length();
						for(int k=0;k<list.size();k++)
						{
							data.put(start + k,list.get(k));
						}
					}
					// Called even when every entry was a duplicate and nothing was appended.
					callback.onLoadMore();
				}catch (JSONException e)
				{
					e.printStackTrace();
					callback.onLoadMoreError();
				}
			}
		});

	}

	/**
	 * Returns str unchanged when it is shorter than length. Otherwise it keeps characters from
	 * star up to index length and always appends ..., so even ("abcd", 0, 4) gives "abcd...".
	 */
	public String  substr(String str,int star,int length){
		if(str.length()<length){
			return str;
		}else{
			String str2 = str.substring(star, length);
			if(str.length()>=length){
				str2 = str2+"...";
			}

			return str2;
		}
	}


	public interface OnLoadMoreCallback{
		void onLoadMore();
		void onLoadMoreError();
	}

	/**
	 * Setting the array to null drops getCount to 0, which removes the title row too. onClear runs
	 * synchronously after the notify.
	 */
	public void clear(OnClearCallback callback)
	{
		data = null;
		notifyDataSetChanged();
		callback.onClear();
	}
	public interface OnClearCallback{
		void onClear();
	}
}
