/*
 * Feeds a ListView from a JSONArray of JSON objects, one row per element. Each row shows the
 * object's avatar, nickname, money and citylordName, and a marker is styled by its buysell value.
 * Avatars load through the shared Universal Image Loader singleton with stub, empty and error
 * placeholders and with memory and disk caching. refresh or more replaces the array. getView
 * inflates a new row on every call and stores that row's views in instance fields, which therefore
 * refer to the most recently built row.
 */
package com.dalrarel.samecitycard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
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

public class MyZhuChengAdapter extends BaseAdapter {
	private Context context;
	private JSONArray data;
	/** 图片缓存的全局配置 */
	private ImageLoader mImageLoader;
	/** 图片显示选项的全局配置 */
	private DisplayImageOptions options;
	private TextView pid;
	private TextView title2;
	private TextView jine;
	ImageView img;
	private TextView zhuanqian;
	ImageView avatar;

	public MyZhuChengAdapter(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
		this.mImageLoader = ImageLoader.getInstance();
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// A null array counts as an empty list, so the ListView shows no rows.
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

	/**
	 * Given null, the field is cleared but no notify happens, so the old rows stay visible until
	 * another redraw, when getCount reports 0.
	 */
	public void refresh(JSONArray data) {
		this.data = data;
		if (this.data != null) {
			notifyDataSetChanged();
		}
	}

	@SuppressLint({ "NewApi", "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a fresh row is inflated for each position, so nothing from a
		// recycled row carries over.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_zhu_cheng,null);
		pid = (TextView) convertView.findViewById(R.id.pid);
		title2 = (TextView) convertView.findViewById(R.id.title2);
		jine = (TextView) convertView.findViewById(R.id.jine);
		img = (ImageView) convertView.findViewById(R.id.img);
		zhuanqian = (TextView) convertView.findViewById(R.id.zhuanqian);
		avatar = (ImageView) convertView.findViewById(R.id.avatar);

		try {
			JSONObject d = (JSONObject) this.data.get(position);
			if (this.data != null) {
				mImageLoader.displayImage(d.getString("avatar"), avatar, options);
				title2.setText(d.getString("nickname"));
				jine.setText(d.getString("money"));
				zhuanqian.setText(d.getString("citylordName"));
				String buysell = d.getString("buysell").trim();
				Log.d("buysell", buysell);
				// The trimmed buysell value picks the marker: "买" gives opaque red text with the
				// pmai background, "卖" gives opaque green text with pmaii, and any other value
				// gives the hui background with the same green text.
				if(TextUtils.equals(buysell, "买")){
					zhuanqian.setTextColor(Color.argb(0xff, 0xe6, 0x38, 0x29));
					img.setBackgroundResource(R.drawable.pmai);
				}else if(TextUtils.equals(buysell, "卖")){
					img.setBackgroundResource(R.drawable.pmaii);
					zhuanqian.setTextColor(Color.argb(0xff, 0x25, 0xb3, 0x4a));
				}else{
					img.setBackgroundResource(R.drawable.hui);
					zhuanqian.setTextColor(Color.argb(0xff, 0x25, 0xb3, 0x4a));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Converts dp to pixels by screen density, adding 0.5 before truncating to round to the
	 * nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
	 */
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

	public void more(JSONArray d) {
		this.data = d;
		notifyDataSetChanged();
	}
	
	/**
	 * Returns str unchanged when it is shorter than length. Otherwise it keeps characters from
	 * star up to index length and appends ... only if characters remain past that index, so
	 * ("abcdef", 0, 4) gives "abcd..." and ("abcd", 0, 4) gives "abcd".
	 */
	public String  substr(String str,int star,int length){
		if(str.length()<length){
			return str;
		}else{
			String str2 = str.substring(star, length);
			if(str.length()>length){
				str2 = str2+"...";
			}
			
			return str2;
		}
	}
}
