/*
 * Binds a JSONArray of card entries to recycled list rows, each showing an image, title, a
 * background chosen by cardtype, name, description, validity range and the card, received and
 * redeemed counts. Rows whose cards nobody has received get delete and edit buttons. Clicks on
 * those buttons come to this adapter's onClick, which hands the view to the Callback given at
 * construction. Each button's tag carries the card id and the action, so the callback can tell
 * which row and which button was pressed. refresh and more replace the array that getCount,
 * getItem and getView read.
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
import com.dalrarel.samecitycard.util.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class kaquanjiluAdapter extends BaseAdapter implements View.OnClickListener{
	private JSONArray data;
	private Context context;

	private DisplayImageOptions options;
	private ImageLoader mImageLoader;
	private TextView shangjia, miaoshu, time, title, hexiao, yiling, chakan,
			del, edit;
	ImageView avatar, bg;

	/**
	 * The callback is stored here and used for every button click this adapter receives.
	 */
	public kaquanjiluAdapter(Context context, JSONArray data, Callback mCallback) {
		this.context = context;
		this.data = data;
		this.mCallback = mCallback;
		this.mImageLoader = ImageLoader.getInstance();
		
		// Same loading, caching and decoding settings as the other list adapters, with a
		// CircleBitmapDisplayer added as the displayer for every image.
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
				.displayer(new CircleBitmapDisplayer())// 圆形显示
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
		// convertView is reused when given, so every field below must be set on each call, or
		// values from the row that used this view before stay visible.
		if(convertView==null){
		convertView = LayoutInflater.from(context).inflate(
				R.layout.item34, null);
		}
		shangjia = (TextView) convertView.findViewById(R.id.shangjia);
		miaoshu = (TextView) convertView.findViewById(R.id.miaoshu);
		title = (TextView) convertView.findViewById(R.id.title);
		time = (TextView) convertView.findViewById(R.id.time);
		chakan = (TextView) convertView.findViewById(R.id.chakan);
		yiling = (TextView) convertView.findViewById(R.id.yiling);
		hexiao = (TextView) convertView.findViewById(R.id.hexiao);
		edit = (TextView) convertView.findViewById(R.id.edit);
		del = (TextView) convertView.findViewById(R.id.del);
		avatar = (ImageView) convertView.findViewById(R.id.avatar);
		bg = (ImageView) convertView.findViewById(R.id.bg);
		try {
			JSONObject jsonObj = (JSONObject) data.get(position);
			// An empty picurl still goes through displayImage, with an empty URI, so a recycled
			// row swaps its old picture for the empty-URI placeholder.
			if (data != null && !jsonObj.getString("picurl").equals("")) {
				final String u = jsonObj.getString("picurl");
			if(!u.equals("")){	
				mImageLoader.displayImage(u, avatar, options);
			}
			
			} else {
				mImageLoader.displayImage("", avatar, options);
			}
			shangjia.setText(jsonObj.getString("title"));
			// cardtype "1" to "4" selects the k11 to k44 backgrounds; any other value sets no
			// background here.
			if(jsonObj.getString("cardtype").equals("1")){
				bg.setBackgroundResource(R.drawable.k11);	
			}else if(jsonObj.getString("cardtype").equals("2")){
				bg.setBackgroundResource(R.drawable.k22);
			}else if(jsonObj.getString("cardtype").equals("3")){
				bg.setBackgroundResource(R.drawable.k33);
			}else if(jsonObj.getString("cardtype").equals("4")){
				bg.setBackgroundResource(R.drawable.k44);
			}
			title.setText(jsonObj.getString("cardname"));
			miaoshu.setText(jsonObj.getString("carddescription"));
			chakan.setText("卡券个数："+jsonObj.getString("cardnumber")+"个");
			time.setText(jsonObj.getString("startdatetime")+"至"+jsonObj.getString("enddatetime"));
			yiling.setText("已领取："+jsonObj.getString("receivenumber")+"个");
			hexiao.setText("已核销："+jsonObj.getString("usenumber")+"个");
					
			
			// Delete and edit stay visible only while receivenumber is "0"; once any card has been
			// received, both are hidden.
			if(!(jsonObj.getString("receivenumber").equals("0"))){
				del.setVisibility(View.GONE);
				edit.setVisibility(View.GONE);
	
			}else{
				del.setVisibility(View.VISIBLE);
				edit.setVisibility(View.VISIBLE);
				
			}
			// Tags take the form id,action, so a cardid of "12" yields "12,del" and "12,edit". The
			// char ',' joins as text because the left operand is already a String.
			del.setTag(jsonObj.getString("cardid")+',' +"del");
			edit.setTag(jsonObj.getString("cardid")+',' +"edit");
			del.setOnClickListener(this);
			edit.setOnClickListener(this);

		} catch (JSONException e1) {
			// A missing key is logged and the row is returned partly bound.
			e1.printStackTrace();
		}

		return convertView;

	}

	public void more(JSONArray data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public String substr(String text, int a, int b) {
		// Texts shorter than b come back whole; longer ones are cut to [a, b) and end in "...", so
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
	 * Receiver of delete and edit clicks; it must be non-null before either button is tapped,
	 * since onClick calls it directly.
	 */
	private Callback mCallback;
	public interface Callback {
		public void click(View v);
	}

	@Override
	public void onClick(View v) {
		// Each click is passed on unchanged; the receiver reads the view's tag to learn the card
		// id and the action.
		mCallback.click(v);	
		
	}
}
