/*
 * Binds a JSONArray of card records into list rows inflated from R.layout.item35. getView reads
 * each record's picurl, title, cardtype, status, cardname, carddescription, start and end times
 * and codeurl. It picks a background from cardtype and then status, and greys the avatar for any
 * status other than "0". The view fields are shared and overwritten on every getView call, so they
 * only point at the row bound last. Taps on each row's chakan view reach onClick and are passed on
 * to the Callback given to the constructor.
 */
package com.dalrarel.samecitycard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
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

public class woquanjiluAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private JSONArray data;
	private TextView shangjia,miaoshu,title,time,chakan,yiling,hexiao;
	ImageView avatar,bg;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private Callback mCallback;

	public woquanjiluAdapter(Context context, JSONArray data,Callback mCallback) {
		this.context = context;
		this.data = data;
		this.mCallback = mCallback;
		mImageLoader = ImageLoader.getInstance();
		// Options are built once and reused for every row; images load through the ImageLoader
		// singleton, which must already be initialised, are decoded as RGB_565 at two bytes per
		// pixel, and are shown through the project's CircleBitmapDisplayer.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new CircleBitmapDisplayer()).build();

	}

	public int getCount() {
		// A null array counts as an empty list, so the adapter reports zero rows instead of
		// throwing.
		if (data != null) {
			return data.length();
		} else {
			return 0;
		}
	}

	public Object getItem(int position) {
		try {
			// An index with no value makes get throw JSONException, which is turned into a null
			// return here.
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
		// A null array is stored but no change is announced; the list only sees the zero count at
		// its next layout.
		if (data != null) {
			notifyDataSetChanged();
		}
	}


	@SuppressLint({ "NewApi", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Rows are recycled, so a reused view keeps its earlier background and color filter unless
		// the steps below overwrite them.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item35, null);
		}
		shangjia=(TextView) view.findViewById(R.id.shangjia);
		miaoshu=(TextView) view.findViewById(R.id.miaoshu);
		title=(TextView) view.findViewById(R.id.title);
		time=(TextView) view.findViewById(R.id.time);
		chakan=(TextView) view.findViewById(R.id.chakan);
		yiling=(TextView) view.findViewById(R.id.yiling);
		hexiao=(TextView) view.findViewById(R.id.hexiao);
		this.avatar = (ImageView) view.findViewById(R.id.avatar);
		bg=(ImageView) view.findViewById(R.id.bg);
		try {
			JSONObject jobj = (JSONObject) data.get(position);
			if(data!=null&&!jobj.getString("picurl").equals(""))
			{
				String imgurl = jobj.getString("picurl");
				if (!imgurl.equals("")) {
					mImageLoader.displayImage(imgurl, avatar, options);
				}
			}else
			{
				// A null URI makes the loader show the ic_empty image, replacing whatever a
				// recycled row last displayed.
				mImageLoader.displayImage(null, avatar, options);
			}
			shangjia.setText(jobj.getString("title"));
			// cardtype "1" to "4" pick k11 to k44; any other value leaves the background a
			// recycled row already had.
			if(jobj.getString("cardtype").equals("1"))
			{
				bg.setBackgroundResource(R.drawable.k11);
			}else if(jobj.getString("cardtype").equals("2"))
			{
				bg.setBackgroundResource(R.drawable.k22);
			}else if(jobj.getString("cardtype").equals("3"))
			{
				bg.setBackgroundResource(R.drawable.k33);
			}else if(jobj.getString("cardtype").equals("4"))
			{
				bg.setBackgroundResource(R.drawable.k44);
			}
			
			// Status "1" or "2" is checked after cardtype and overrides it, e.g. cardtype "3" with
			// status "2" ends on k05.
			if(jobj.getString("status").equals("1"))
			{
				bg.setBackgroundResource(R.drawable.k55);
			}else if(jobj.getString("status").equals("2"))
			{
				bg.setBackgroundResource(R.drawable.k05);
			}
			if(!jobj.getString("status").equals("0"))
			{
				// 实现黑白的代码
		        ColorMatrix matrix = new ColorMatrix();
		        // Saturation 0 turns every color into its grey level.
		        matrix.setSaturation(0);
		        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		        avatar.setColorFilter(filter);
			}else
			{
				// Clearing the filter is needed for recycled rows that were greyed for an earlier
				// record.
				avatar.setColorFilter(null);
			}
			title.setText(jobj.getString("cardname"));
			miaoshu.setText(jobj.getString("carddescription"));
			time.setText(jobj.getString("startdatetime")+"至"+jobj.getString("enddatetime"));
			// The callback receives this view, whose tag carries the row's codeurl.
			chakan.setTag(jobj.getString("codeurl"));
			chakan.setOnClickListener(this);
		} catch (JSONException e) {
			// A missing key makes getString throw, leaving the row with only the values set before
			// the failure.
			e.printStackTrace();
		}

		return view;
	}

	public interface Callback {
		public void click(View v);
	}


	/**
	 * Unlike refresh, this always notifies the list, even when the new array is null.
	 */
	public void more(JSONArray data) {
		this.data = data;
		notifyDataSetChanged();
	}



	/**
	 * Returns str unchanged when it is shorter than length; otherwise the characters from start up
	 * to index length plus "...". Example: substr("abcdef", 0, 4) gives "abcd...", while
	 * substr("abc", 0, 4) gives "abc".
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

	@Override
	public void onClick(View v) {
		// Every click on any row's chakan view goes to the one callback passed to the constructor.
		mCallback.click(v);
	}
}
