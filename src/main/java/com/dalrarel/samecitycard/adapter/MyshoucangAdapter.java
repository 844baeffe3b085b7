/*
 * Feeds a ListView from a JSONArray of JSON objects, each row showing a picture, title, tel and
 * address plus a delete icon. The adapter is the click listener for every delete icon and forwards
 * each click to the caller's Callback with the clicked view. That view's tag carries the item's
 * fid when flag is "0" and its lid otherwise. Rows are reused through convertView, so every bind
 * rewrites all shown fields.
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

public class MyshoucangAdapter extends BaseAdapter implements View.OnClickListener{
	private Context context;
	private JSONArray data;
	/**
	 * Chooses which id goes into each delete icon's tag. The constructor overwrites this default,
	 * and getView calls equals on it, so callers must pass a non-null flag.
	 */
	String flag = "0";
	/** 图片缓存的全局配置 */
	private ImageLoader mImageLoader;
	/** 图片显示选项的全局配置 */
	private DisplayImageOptions options;
	private TextView nn;
	private TextView n2;
	LinearLayout dontaiTable;
	private TextView lev;
	LinearLayout title;
	private TextView address;
	ImageView avatar;
	ImageView del;

	private Callback mCallback;

	public MyshoucangAdapter(Context context, JSONArray data,Callback mCallback,String flag) {
		this.context = context;		
		this.data = data;
		this.mCallback = mCallback;
		this.mImageLoader = ImageLoader.getInstance();
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.flag=flag;
	}

	@Override
	public int getCount() {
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

	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// An existing convertView is reused, so each view below is rewritten on every bind to
		// replace the previous row's data.
		View view = convertView;
		if (view == null) {			
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.item30, null);		
		}

		lev=(TextView) view.findViewById(R.id.lev);
		nn = (TextView)view.findViewById(R.id.nn);
		n2= (TextView)view.findViewById(R.id.n2);
		address= (TextView)view.findViewById(R.id.address);
		avatar= (ImageView)view.findViewById(R.id.avatar);
		del= (ImageView)view.findViewById(R.id.del);
		
		try {
			JSONObject d = (JSONObject) data.get(position);
			if (data != null && !d.getString("picurl").equals("")) {
		    	String recommendImgUrl = d.getString("picurl");
		    	if (!recommendImgUrl.equals("")) {
		    		mImageLoader.displayImage(recommendImgUrl,avatar,options);
				}
			} else {
				// An empty picurl still calls displayImage with null, so the loader shows the
				// empty-URI placeholder instead of an image left in a reused view.
				mImageLoader.displayImage(null, avatar, options);
			}
			nn.setText(d.getString("title"));
			n2.setText(d.getString("tel"));
			address.setText(d.getString("address"));
			if (d.getString("releasetype").equals("0")) {
				lev.setVisibility(View.GONE);
			}else {
				lev.setVisibility(View.GONE);
			}		
			
			// One shared listener serves every row, and the tapped row is identified only by the
			// tag set just below, so the tag must be set on every bind.
			del.setOnClickListener(this);
			if (this.flag.equals("0")) {
				del.setTag(d.getString("fid"));
			}else {
				del.setTag(d.getString("lid"));
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}

	public void more(JSONArray d) {
		this.data = d;

		notifyDataSetChanged();
	}
	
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

	/**
	 * Implemented by the owner to act on delete taps. The passed view is the delete icon, and its
	 * tag holds the fid or lid string.
	 */
	public interface Callback{

		void click(View v);
	}

	@Override
	public void onClick(View v) {
		mCallback.click(v);

	}
}
