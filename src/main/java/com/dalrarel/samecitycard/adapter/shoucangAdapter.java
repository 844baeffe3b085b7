/*
 * Lists entries from a JSONArray in recycled rows, each with a picture, title, tel value, address
 * and a delete icon. The flag passed at construction decides which id becomes the delete icon's
 * tag: fid when it is "0", lid otherwise. Taps on the icon go to this adapter's onClick, which
 * passes the view to the Callback so the callback can read that id from the tag. refresh and more
 * replace the array the list reads.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrarel.samecitycard.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class shoucangAdapter extends BaseAdapter implements View.OnClickListener{
	private JSONArray data;
	private Context context;

	private DisplayImageOptions options;
	private ImageLoader mImageLoader;
	private TextView nn, n2, address, lev;
	ImageView avatar,del;
	LinearLayout dontaiTable,title;
	/**
	 * Must be non-null, because getView calls flag.equals on it.
	 */
	String flag="0";
	public shoucangAdapter(Context context, JSONArray data, Callback mCallback, String flag) {
		this.context = context;
		this.data = data;
		this.mCallback = mCallback;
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
	// The default "0" is replaced by whatever the caller passes, including null.
	this.flag =flag;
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

	@SuppressLint({"NewApi", "InflateParams"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is reused when given, so each field below has to be rewritten for every row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item30, null);
		}
		
		lev = (TextView) convertView.findViewById(R.id.lev);
		nn = (TextView) convertView.findViewById(R.id.nn);
		n2 = (TextView) convertView.findViewById(R.id.n2);
		address = (TextView) convertView.findViewById(R.id.address);
		avatar = (ImageView) convertView.findViewById(R.id.avatar);
		del = (ImageView) convertView.findViewById(R.id.del);
		try {
			JSONObject jsonObj = (JSONObject) data.get(position);
			// An empty picurl still calls displayImage with an empty URI, so a recycled row shows
			// the empty-URI placeholder instead of the previous picture.
			if (data != null && !jsonObj.getString("picurl").equals("")) {

				final String u = jsonObj.getString("picurl");
				if (!u.equals("")) {
					mImageLoader.displayImage(u, avatar, options);
				}
			} else {
				mImageLoader.displayImage("", avatar, options);
			}
			nn.setText(jsonObj.getString("title"));
			n2.setText(jsonObj.getString("tel"));
			address.setText(jsonObj.getString("address"));

			// Both branches hide lev, so releasetype does not change what is shown.
			if (jsonObj.getString("releasetype").equals("0")) {
				lev.setVisibility(View.GONE);
			} else {
				lev.setVisibility(View.GONE);
			}
			del.setOnClickListener(this);
			// flag "0" tags the icon with fid; any other flag uses lid.
			if(flag.equals("0")){
			del.setTag(jsonObj.getString("fid"));
			}else{
				del.setTag(jsonObj.getString("lid"));	
			}

		} catch (JSONException e1) {
			// Clearing the tag keeps a recycled row from handing the callback the previous row's
			// id when this row fails to bind.
			del.setTag(null);
			e1.printStackTrace();
		}

		return convertView;

	}

	public void more(JSONArray data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public String substr(String text, int a, int b) {
		// Texts shorter than b are returned whole; otherwise the [a, b) slice gets "...", so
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
	
	/**
	 * Receiver of delete clicks; it must be non-null before the icon is tapped.
	 */
	private Callback mCallback;
	public interface Callback {
		public void click(View v);
	}

	@Override
	public void onClick(View v) {
		mCallback.click(v);	
		
	}
}
