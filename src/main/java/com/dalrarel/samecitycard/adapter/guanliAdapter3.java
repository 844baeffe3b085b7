/*
 * Binds a JSONArray of JSON objects to list rows inflated from item33. Each row shows a picture,
 * title, phone and address, plus a zhiding label that reads 个人 when releasetype is "1" and 企业
 * otherwise. getView fetches the object at its position and loads picurl through the shared
 * ImageLoader, then tags zhiding with the Integer position and routes its taps to the
 * constructor's Callback. The row view fields are overwritten on every getView call, and refresh
 * and more both replace the whole array and redraw.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrarel.samecitycard.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class guanliAdapter3 extends BaseAdapter implements View.OnClickListener {

	LinearLayout dontaiTable;
	LinearLayout title;
	private Context context;
	private JSONArray data;
	private TextView nn, n2, address, time, shenhe, zhiding;
	ImageView del, avatar;
	private Callback mCallback;
	RelativeLayout rll;
	
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private ImageLoader mImageLoader;
	
	

	/**
	 * The callback is the single receiver of zhiding taps. The options give every row the same
	 * placeholder, empty-URI and error drawables, memory and disk caching, and RGB_565 decoding.
	 */
	public guanliAdapter3(Context context, JSONArray data, Callback mCallback) {
		this.context = context;
		this.data = data;
		this.mCallback = mCallback;
		
		// 获取图片加载器实例
		mImageLoader = ImageLoader.getInstance();
		// 获取到设置
		options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)		// 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_empty)	// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_error)		// 设置图片加载或解码过程中发生错误显示的图片    
                .cacheInMemory(true)						// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)							// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)  
                .bitmapConfig(Bitmap.Config.RGB_565)  
                .build();

	}

	@Override
	public int getCount() {
		// With a null array the list is empty.
		if(data!=null){
			return data.length();
		}else{
			return 0;
		}
		
	}

	@Override
	public Object getItem(int position) {
		
		// JSONArray.get throws JSONException for a position with no value; it is caught and null
		// is returned.
		try {
			return data.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
	/**
	 * The array is replaced even when it is null, and the list always redraws.
	 */
	public void  refresh(JSONArray jsonObject){
		this.data = jsonObject;
		notifyDataSetChanged();
		
	}

	@Override
	public long getItemId(int position) {
		
		// The id is just the position, so it changes meaning when the array is replaced.
		return position;
	}

	/**
	 * 得到Item的类型，这里分两种
	 */
	public int getItemViewType(int position) {
		// Only positions 0 and 1 are type 0; all later positions are type 1, out of the two types
		// reported by getViewTypeCount.
		if(position == 0){
			return 0;
		}
		if(position == 1){
			return 0;
		}
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and given a holder; a recycled row reuses its holder from the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);   
			convertView = inflater.inflate(R.layout.item33, null); 

			holder.lev = (TextView) convertView.findViewById(R.id.lev);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		nn = (TextView) convertView.findViewById(R.id.nn);
		n2 = (TextView) convertView.findViewById(R.id.n2);
		address = (TextView) convertView.findViewById(R.id.address);
		avatar =  (ImageView) convertView.findViewById(R.id.avatar);
		time = (TextView) convertView.findViewById(R.id.time);
		shenhe = (TextView) convertView.findViewById(R.id.shenhe);
		zhiding = (TextView) convertView.findViewById(R.id.zhiding);
		rll = (RelativeLayout) convertView.findViewById(R.id.rll);
		
		try {
			JSONObject jsonObject = (JSONObject) data.get(position);
			// A non-empty picurl loads into avatar; an empty one takes the else branch.
			if(data!=null && !jsonObject.getString("picurl").equals("")  ){
				String url = jsonObject.getString("picurl");
				
				if(!url.equals("")){
					mImageLoader.displayImage(url,avatar,options);	
				}
			}else{
				// An empty URI shows ic_empty, so a recycled row does not keep the previous
				// picture.
				mImageLoader.displayImage("",avatar,options);
			}
			
			nn.setText(jsonObject.getString("title"));
			n2.setText(jsonObject.getString("tel"));
			address.setText(jsonObject.getString("address"));	
		
			// Any releasetype other than "1", including "0" or "2", shows 企业.
			if(jsonObject.getString("releasetype").equals("1")){
				zhiding.setText("个人");
			}else{
				zhiding.setText("企业");
			}
			zhiding.setOnClickListener(this);
			// The Integer position in the tag is how the Callback tells which row's zhiding was
			// tapped.
			zhiding.setTag(position);
			
		} catch (JSONException e) {
			// A missing key ends the binding there, so later labels keep their earlier text; the
			// row is still returned.
			e.printStackTrace();
		}

		return convertView;
	}
	
	public class ViewHolder {  
		public TextView lev;
    }  
	

	public void more(JSONArray jsonObject) {
		// Replaces the array instead of adding to it and always redraws.
		this.data = jsonObject;
		this.notifyDataSetChanged(); // 通知界面数据有变
	}
	
	/**
	 * Returns text as is when shorter than min; substr("abcd", 1, 3) gives "bc...".
	 */
	public String substr(String text,int max,int min){
		if(text.length() < min) return text;
		String newText = text.substring(max, min);
		if(text.length() >= min){
			newText += "...";
		}
		return newText;
	}

	@Override
	public void onClick(View v) { 
		// Passes the tapped zhiding view on to the Callback unchanged.
		mCallback.click(v);
	}
	public interface Callback {
		public void click(View v);
	}


}
