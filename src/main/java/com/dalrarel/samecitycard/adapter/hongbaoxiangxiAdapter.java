/*
 * Binds a JSONArray of JSON objects to rows inflated from itemxiangxi, each showing an avatar,
 * nickname, receive time and amount. The type chosen in the constructor decides whether the
 * tv_looked label is visible. The listener passed in handles taps on tv_looked, whose tag holds
 * the row's reid. getView inflates a new row on every call and reassigns the shared view fields to
 * it; refresh and more replace the whole array.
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

public class hongbaoxiangxiAdapter extends BaseAdapter{

	private Context context;
	private JSONArray data;
	private TextView title, time, jine,shouqi;
	private TextView tvLook;
	private View.OnClickListener listener;
	/**
	 * A type of 1 or 2 shows tv_looked; any other value, including 0, hides it.
	 */
	private int type;
	
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private ImageLoader mImageLoader;
	ImageView img;
	
	/**
	 * The listener is attached to every row's tv_looked. The options set drawables for loading, an
	 * empty URI and failure, and decode to RGB_565.
	 */
	public hongbaoxiangxiAdapter(Context context, JSONArray data,int type,View.OnClickListener listener) {
		this.context = context;
		this.data = data;
		this.type = type;
		this.listener = listener;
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
		// A null array gives zero rows.
		if(data!=null){
			return data.length();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		
		// An out-of-range position makes JSONArray.get throw JSONException, so null is returned.
		try {
			return data.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
	/**
	 * A null argument is stored but does not request a redraw.
	 */
	public void  refresh(JSONArray jsonObject){
		this.data = jsonObject;
		if(jsonObject!=null){
			notifyDataSetChanged();
		}
		
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id.
		return position;
	}
	

	@SuppressLint({"NewApi", "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so nothing bound to an
		// earlier row carries over.
		convertView = LayoutInflater.from(context).inflate(R.layout.itemxiangxi, null);  

		title = (TextView) convertView.findViewById(R.id.title);
		jine = (TextView) convertView.findViewById(R.id.jine);
		time = (TextView) convertView.findViewById(R.id.time);
		img = (ImageView)convertView.findViewById(R.id.img);
		tvLook = (TextView)convertView.findViewById(R.id.tv_looked);
		// For example, type 2 shows tv_looked and type 0 hides it.
		if(this.type==1||this.type==2){
			tvLook.setVisibility(View.VISIBLE);
		}else{
			tvLook.setVisibility(View.GONE);
		}
		
		try {
			JSONObject jsonObject = (JSONObject) data.get(position);
			if(data!=null){
				
				// Both branches read reid, avatar, nickname, receivetime and receivemoney the same
				// way, whatever the type.
				if(this.type==0){
					String reid = jsonObject.getString("reid");
					mImageLoader.displayImage(jsonObject.getString("avatar"),img,options);	
					// The reid travels on the view's tag, so the listener gets it from the view it
					// receives.
					tvLook.setTag(reid);
					tvLook.setOnClickListener(listener);
					
					title.setText(jsonObject.getString("nickname"));
					time.setText(jsonObject.getString("receivetime"));
					jine.setText(jsonObject.getString("receivemoney"));
				}else{
					String reid = jsonObject.getString("reid");
					mImageLoader.displayImage(jsonObject.getString("avatar"),img,options);	
					tvLook.setTag(reid);
					tvLook.setOnClickListener(listener);
					
					title.setText(jsonObject.getString("nickname"));
					time.setText(jsonObject.getString("receivetime"));
					jine.setText(jsonObject.getString("receivemoney"));
				}
			}
			
		} catch (JSONException e) {
			// A missing key stops the binding at that point; because the row is freshly inflated,
			// the unset fields show the layout's defaults.
			e.printStackTrace();
		}

		return convertView;
	}
	
	
	
	/** 
     * 设置单个view的margin值 
     * @param view 
     * @param leftMargin 
     * @param topMargin 
     * @param rightMargin 
     * @param bottomMargin 
     */  
    public  void margin(View view, int leftMargin, int topMargin, int rightMargin, int bottomMargin){  
          
        // Only layout params that carry margins are changed; for any other kind the call does
        // nothing.
        if(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){  
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)view.getLayoutParams();  
            params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);  
            // requestLayout is needed because changing the params object alone does not trigger a
            // new layout pass.
            view.requestLayout();  
        }  
    }  
	

	public void more(JSONArray jsonObject) {
		// Replaces the array rather than appending to it, and redraws even when the new array is
		// null.
		this.data = jsonObject;
		this.notifyDataSetChanged(); // 通知界面数据有变
	}
	
	public String substr(String text,int max,int min){
		// Text shorter than min is returned as is; substr("abcdef", 0, 4) gives "abcd...".
		if(text.length() < min) return text;
		String newText = text.substring(max, min);
		if(text.length() >= min){
			newText += "...";
		}
		return newText;
	}

	


}
