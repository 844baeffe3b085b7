/*
 * Builds ranking rows from a JSONArray whose order gives the rank. Each row shows the entry's
 * avatar, the areacity and areacountry values, nickname and amount. The first three positions get
 * a medal drawable above the rank view instead of a number, while later positions show their
 * one-based rank. getView inflates a new row on every call, so the medal and margin settings of
 * the top rows never carry over to other rows. refresh and more replace the array the list reads.
 */
package com.dalrarel.samecitycard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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

public class paihangAdapter extends BaseAdapter {
	private JSONArray data;
	private Context context;

	private DisplayImageOptions options;
	private ImageLoader mImageLoader;
	private TextView title, title2, pid, jine;
	ImageView img;
	
	public paihangAdapter(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
		this.mImageLoader = ImageLoader.getInstance();
		// Loading, caching and RGB_565 decoding settings shared by every avatar in the list.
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
		if (data != null) {

			// A null array is stored, but no change notification is sent for it.
			notifyDataSetChanged();
		}
	}

	@SuppressLint({"NewApi", "ViewHolder"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated for every position and convertView is ignored.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.itempaihang, null);
		pid = (TextView) convertView.findViewById(R.id.pid);
		title = (TextView) convertView.findViewById(R.id.title);
		title2 = (TextView) convertView.findViewById(R.id.title2);
		jine = (TextView) convertView.findViewById(R.id.jine);
		img = (ImageView) convertView.findViewById(R.id.img);
		try {
			JSONObject jsonObj = (JSONObject) data.get(position);
			if (data != null) {
			// An empty avatar skips the image loader, so the row keeps the layout's default image.
			if(!jsonObj.getString("avatar").equals("")){	
				final String u = jsonObj.getString("avatar");
				if(!u.equals("")){				
				mImageLoader.displayImage(u, img, options);
				}
			}
			
				// 前三名显示奖牌图标
				if (position == 0) {
					Drawable topDrawable = context.getResources().getDrawable(R.drawable.p1);   
				// setCompoundDrawables draws a drawable using the bounds already set on it, so the
				// bounds are set first, to the drawable's minimum size.
				topDrawable.setBounds(0,0,topDrawable.getMinimumWidth(),topDrawable.getMinimumHeight());      
					pid.setCompoundDrawables(null, topDrawable	,null, null);   
					// Margins of 30 left and 40 top, in pixels, take effect only if pid's layout
					// params support margins.
					margin(pid,30,40,0,0);
				}else if(position == 1){
					Drawable topDrawable = context.getResources().getDrawable(R.drawable.p2);   
					topDrawable.setBounds(0,0,topDrawable.getMinimumWidth(),topDrawable.getMinimumHeight());      
					pid.setCompoundDrawables(null, topDrawable	,null, null);   
					margin(pid,30,40,0,0);
				}else if(position == 2){
					Drawable topDrawable = context.getResources().getDrawable(R.drawable.p3);   
					topDrawable.setBounds(0,0,topDrawable.getMinimumWidth(),topDrawable.getMinimumHeight());      
					pid.setCompoundDrawables(null, topDrawable	,null, null);   
					margin(pid,30,40,0,0);
				}else{
				// The integer addition happens before the string concatenation, so position 3
				// shows "4", not "31".
				pid.setText(position + 1 + "");
				}
				// The two location values are joined with no separator.
				title.setText(jsonObj.getString("areacity") + jsonObj.getString("areacountry"));
				title2.setText(jsonObj.getString("nickname"));
				jine.setText(jsonObj.getString("money") );
			}
			
		} catch (JSONException e1) {
			// A missing key is logged and the row is returned with whatever was set before it.
			e1.printStackTrace();
		}

		return convertView;

	}

	public void margin(View s, int a, int v, int x, int y) {
		// Margins are in pixels; views whose layout params lack margin support are left unchanged.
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
