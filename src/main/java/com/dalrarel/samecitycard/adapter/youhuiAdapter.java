/*
 * Binds a JSONArray of listing records to rows inflated from R.layout.item29, showing each
 * record's picurl image, title, tel, address and a pinned label driven by tops. Images go through
 * the shared ImageLoader with options built once in the constructor, caching in memory and on
 * disk. refresh and more swap in a new array, and the view fields are overwritten on every getView
 * call, so they only point at the last bound row.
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

public class youhuiAdapter extends BaseAdapter{

	private Context context;
	private JSONArray data;
	ImageView  avatar;
	private TextView itemTitle,itemTel,address,topLabel;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	public youhuiAdapter(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
		mImageLoader = ImageLoader.getInstance();
		// Built once per adapter and reused for every row, so each image load shares the same
		// placeholder, cache and decoding settings.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub) // 加载的时候展示一个图片
				.showImageForEmptyUri(R.drawable.ic_empty) // 空Uri模式
				.showImageOnFail(R.drawable.ic_error) // 失败的时候
				.cacheInMemory(true) // 内存缓存
				.cacheOnDisc(true) // 硬盘缓存
				.considerExifParams(true) // 考虑照片的方向
				.bitmapConfig(Bitmap.Config.RGB_565).build(); // 设置图片编码的类型为RGB_565
	}

	public int getCount() {
		// A null array counts as an empty list.
		if (data != null) {
			return data.length();
		} else {
			return 0;
		}
	}

	public Object getItem(int position) {
		try {
			// An index with no value makes get throw JSONException, returned here as null.
			return data.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public long getItemId(int position) {
		return position;
	}

	public void refresh(JSONArray data) {
		this.data = data;
		// A null array is stored without a notify; the list sees zero rows at its next layout.
		if (data != null) {
			notifyDataSetChanged();
		}
	}

	@SuppressLint({ "NewApi", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// A recycled row keeps its previous label text and background until the tops check
			// below overwrites them.
			view = LayoutInflater.from(context).inflate(R.layout.item29, null);
		}
		topLabel=(TextView) view.findViewById(R.id.lev);
		itemTitle=(TextView) view.findViewById(R.id.nn);
		itemTel=(TextView) view.findViewById(R.id.n2);
		address=(TextView) view.findViewById(R.id.address);
		avatar = (ImageView) view.findViewById(R.id.avatar);
		try {
			JSONObject obj = (JSONObject) this.data.get(position);
			// An empty picurl starts no load; the avatar shows the empty-Uri image instead.
			if(data!=null&&!obj.getString("picurl").equals(""))
			{
				String imgurl = obj.getString("picurl");
				if (!imgurl.equals("")) {
					mImageLoader.displayImage(imgurl, avatar, options);
				}
			}
			else
			{
				mImageLoader.displayImage("", avatar, options);
			}
			itemTitle.setText(obj.getString("title"));
			itemTel.setText(obj.getString("tel"));
			address.setText(obj.getString("address"));
			// Only tops "1" shows the "置顶" label. Any other value hides it by setting its width to
			// 0, not by changing its visibility; a reused row gets its width back when pinned.
			if(obj.getString("tops").equals("1"))
			{
				topLabel.setText("置顶");
				topLabel.setMaxWidth(Integer.MAX_VALUE);
				topLabel.setBackgroundResource(R.drawable.qiye_bg);
			}else{
				topLabel.setWidth(0);
			}
		} catch (JSONException e) {
			// A missing key makes getString throw, leaving the row with only the fields set before
			// the failure.
			e.printStackTrace();
		}

		return view;
	}


	/**
	 * Unlike refresh, this notifies even when the new array is null.
	 */
	public void more(JSONArray data) {
		this.data = data;
		notifyDataSetChanged();
	}



	/**
	 * Returns str as is when shorter than length; otherwise the part from start to index length
	 * plus "...", e.g. substr("hello world", 0, 5) gives "hello...".
	 */
	public String substr(String str, int start, int length) {
		if (str.length() < length) {
			return str;
		}
		String result = str.substring(start, length);
		if (str.length() >= length) {
			result += "...";
		}
		return result;
	}

}
