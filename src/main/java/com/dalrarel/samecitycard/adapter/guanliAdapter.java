/*
 * Binds a JSONArray of JSON objects to list rows inflated from item31. Each row shows a picture,
 * title, phone and address, plus two action labels, shenhe and zhiding, whose text and visibility
 * follow the row's checkinfo, renew, paystatus and tops strings. The list calls getCount and
 * getView. getView reads the object at its position, loads picurl through the shared ImageLoader,
 * sets the labels, then tags shenhe and zhiding so the Callback given to the constructor can tell
 * which row and which label was tapped. refresh and more replace the whole array, and the row view
 * fields are scratch references overwritten on every getView call.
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

@SuppressLint("InflateParams")
public class guanliAdapter extends BaseAdapter implements View.OnClickListener {

	LinearLayout dontaiTable;
	LinearLayout title;
	private Context context;
	private JSONArray data;
	/**
	 * These view fields are reassigned at the top of every getView call, so between calls they
	 * point at the views of whichever row was bound last and carry no per-row state.
	 */
	private TextView nn, n2, address, time, shenhe, zhiding;
	ImageView del, avatar;
	private Callback mCallback;
	RelativeLayout rll;
	
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private ImageLoader mImageLoader;
	
	

	/**
	 * The callback receives every tap on shenhe and zhiding. The options built here are shared by
	 * all rows: they set one drawable each for loading, an empty URI and failure, and RGB_565
	 * stores two bytes per pixel instead of four.
	 */
	public guanliAdapter(Context context, JSONArray data, Callback mCallback) {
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
		// A null array, as stored by refresh(null), counts as an empty list.
		if(data!=null){
			return data.length();
		}else{
			return 0;
		}
		
	}

	@Override
	public Object getItem(int position) {
		
		// JSONArray.get throws JSONException when the index has no value, so an out-of-range
		// position returns null.
		try {
			return data.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
	/**
	 * The array is replaced, not appended to. A null argument is still stored, so getCount drops
	 * to 0, but no redraw is requested for it.
	 */
	public void  refresh(JSONArray jsonObject){
		this.data = jsonObject;
		if(jsonObject!=null){
			notifyDataSetChanged();
		}
		
	}

	@Override
	public long getItemId(int position) {
		
		// The position doubles as the id, so an id names a different object after refresh or more
		// reorders the array.
		return position;
	}

	/**
	 * 得到Item的类型，这里分两种
	 */
	public int getItemViewType(int position) {
		// Positions 0 and 1 report type 0 and every later position reports type 1. With
		// getViewTypeCount returning 2, the list keeps two recycle pools, while getView inflates
		// item31 for both.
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
	
	
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only lev is cached in the holder; the remaining row views are looked up again below on
		// every call, recycled or not.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item31, null); 
			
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
			if(data!=null && !jsonObject.getString("picurl").equals("")  ){
				String url = jsonObject.getString("picurl");
				
				if(!url.equals("")){
					mImageLoader.displayImage(url,avatar,options);	
				}
			}else{
				// An empty URI makes the loader show ic_empty, which also replaces any picture a
				// recycled row was still showing.
				mImageLoader.displayImage("",avatar,options);
			}
			nn.setText(jsonObject.getString("title"));
			n2.setText(jsonObject.getString("tel"));
			address.setText(jsonObject.getString("address"));
			
			// A recycled row may still carry the rules that renew "3" adds to zhiding.
			RelativeLayout.LayoutParams rules =(RelativeLayout.LayoutParams)zhiding.getLayoutParams();
			rules.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			rules.addRule(RelativeLayout.LEFT_OF, 0);
			zhiding.setLayoutParams(rules);
			// When checkinfo is "true": renew "2" shows the 续费 label with the end time, renew "3"
			// hides shenhe and pins zhiding to the right, and any other renew hides rll and
			// zhiding.
			if(jsonObject.getString("checkinfo").equals("true")){
				if(jsonObject.getString("renew").equals("2")){
					shenhe.setText("续费");
					time.setText("到期时间："+jsonObject.getString("endtime"));
					rll.setVisibility(View.VISIBLE);
					zhiding.setVisibility(View.VISIBLE);
					shenhe.setVisibility(View.VISIBLE);
					
				}else if(jsonObject.getString("renew").equals("3")){
					time.setText("到期时间："+jsonObject.getString("endtime"));
					rll.setVisibility(View.VISIBLE);
					// This label is overwritten by the tops check below, which runs for every
					// renew value.
					zhiding.setText("置顶");
					zhiding.setVisibility(View.VISIBLE);
					shenhe.setVisibility(View.GONE);
					RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams)zhiding.getLayoutParams();
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					params.addRule(RelativeLayout.LEFT_OF, R.id.zhiding);
					zhiding.setLayoutParams(params);
					
				}else{
					rll.setVisibility(View.GONE);
					zhiding.setVisibility(View.GONE);
				}
				// tops "1" gives lev the qiye_bg background and marks zhiding as already pinned;
				// any other value collapses lev to zero width.
				if(jsonObject.getString("tops").equals("1")){
					holder.lev.setBackgroundResource(R.drawable.qiye_bg);
					zhiding.setText("已置顶");
				}else{
					holder.lev.setWidth(0);
					zhiding.setText("置顶");
				}
				
			}else{
				// When checkinfo is not "true", all three action views are shown and shenhe
				// reflects paystatus.
				rll.setVisibility(View.VISIBLE);
				shenhe.setVisibility(View.VISIBLE);
				zhiding.setVisibility(View.VISIBLE);
				// paystatus "0" shows 支付 and "1" shows 审核中, both with the post time; any other
				// value leaves shenhe and time as the recycled row had them.
				if(jsonObject.getString("paystatus").equals("0")){
					shenhe.setText("支付");
					time.setText("发布时间："+jsonObject.getString("posttime"));
				}else if(jsonObject.getString("paystatus").equals("1")){
					shenhe.setText("审核中");
					time.setText("发布时间："+jsonObject.getString("posttime"));
				}
				
				// Only tops "0" collapses lev here; other values keep whatever width lev already
				// had.
				if(jsonObject.getString("tops").equals("0")){
					holder.lev.setWidth(0);
				}
			}
		
			// The tag is "row,button": row 4 gives shenhe "4,0" and zhiding "4,1", so one Callback
			// can tell both the row and the label from the tapped view.
			shenhe.setOnClickListener(this);
			shenhe.setTag(position+",0");
			zhiding.setOnClickListener(this);
			zhiding.setTag(position+",1");
			
		} catch (JSONException e) {
			// A missing key makes getString throw, so every label after it keeps its previous
			// text, and the row is still returned.
			e.printStackTrace();
		}

		return convertView;
	}
	
	public class ViewHolder {  
		public TextView lev;
    }  
	

	/**
	 * Like refresh, more replaces the array rather than appending to it, but it requests a redraw
	 * even for null.
	 */
	public void more(JSONArray jsonObject) {
		this.data = jsonObject;
		this.notifyDataSetChanged(); // 通知界面数据有变
	}
	
	/**
	 * Text shorter than min comes back unchanged; otherwise the characters from max up to min get
	 * "..." appended. For example, substr("abcdef", 0, 3): length 6 is at least 3, substring(0, 3)
	 * gives "abc", and the result is "abc...".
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
		// Each tap goes straight to the constructor's Callback with the tapped view; the tag set
		// in getView is what identifies the row.
		mCallback.click(v);
	}
	public interface Callback {
		public void click(View v);
	}


}
