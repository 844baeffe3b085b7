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
 * 发出的红包: one row per sent red packet from GetRedPackList's "data" rows, showing the shop
 * logo (picurl), the shop title, the total money, the packet count (redpacks), the received text
 * (receive) and the send time. fachuhongbao opens the packet by the row's rpid.
 */
public class fachuPlugAdapter extends BaseAdapter {
	private JSONArray data;
	private Context context;

	private DisplayImageOptions options;
	private ImageLoader mImageLoader;

	public fachuPlugAdapter(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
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
	 * fachuhongbao appends each new page to its own array and passes that whole array here, so the
	 * array is taken as it is (replaced, not appended to).
	 */
	public void more(JSONArray data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fachuplugadapter_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.fachu_img);
			holder.title = (TextView) convertView.findViewById(R.id.fachu_title);
			holder.jine = (TextView) convertView.findViewById(R.id.fachu_jine);
			holder.num = (TextView) convertView.findViewById(R.id.fachu_num);
			holder.receive = (TextView) convertView.findViewById(R.id.fachu_receive);
			holder.time = (TextView) convertView.findViewById(R.id.fachu_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject jsonObj = data.optJSONObject(position);
		if (jsonObj == null) {
			jsonObj = new JSONObject();
		}
		// Every field is set on each bind, so a recycled row never keeps another packet's text.
		mImageLoader.displayImage(text(jsonObj, "picurl"), holder.img, options);
		holder.title.setText(text(jsonObj, "title"));
		String money = text(jsonObj, "money");
		holder.jine.setText(money.length() > 0 ? money + "元" : "");
		String redpacks = text(jsonObj, "redpacks");
		holder.num.setText(redpacks.length() > 0 ? "共" + redpacks + "个红包" : "");
		holder.receive.setText(text(jsonObj, "receive"));
		String time = text(jsonObj, "time");
		holder.time.setText(time.length() > 0 ? "发包时间：" + time : "");
		return convertView;
	}

	/**
	 * A missing or null key reads as "" instead of "null".
	 */
	private String text(JSONObject o, String key) {
		return o.isNull(key) ? "" : o.optString(key);
	}

	static class ViewHolder {
		ImageView img;
		TextView title, jine, num, receive, time;
	}
}
