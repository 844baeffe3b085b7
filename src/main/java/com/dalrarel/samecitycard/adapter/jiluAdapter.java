/*
 * Binds a JSONArray of record objects to ListView rows, one object per row, each showing an avatar
 * loaded through the shared Universal Image Loader instance plus time, nickname, amount and an
 * earnings label. The list reads the current array through getCount and getItem, and getView turns
 * one element into a freshly inflated row. refresh and more swap the array and trigger a redraw.
 * The view fields hold only the views of the row bound most recently, so they carry nothing from
 * one row to the next.
 */
package com.dalrarel.samecitycard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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

public class jiluAdapter extends BaseAdapter {
	/**
	 * Current rows; may be null, in which case getCount reports zero.
	 */
	private JSONArray data;
	private Context context;

	private DisplayImageOptions options;
	private ImageLoader mImageLoader;
	private TextView title, title2, pid, jine,zhuanqian;
	ImageView img, avatar;
	
	public jiluAdapter(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
		this.mImageLoader = ImageLoader.getInstance();
		// Shared display settings: stub while loading, placeholder for an empty URI, error image
		// on failure, caching in memory and on disk, and RGB_565 decoding, which takes two bytes
		// per pixel instead of four.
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
		// An index outside the array makes JSONArray.get throw; that is logged and the item
		// becomes null.
		try {
			return data.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay tied to a row only while the array is
		// unchanged.
		return position;
	}

	/**
	 * Passing null clears data and notifies, so the list drops to zero rows.
	 */
	public void refresh(JSONArray data) {
		this.data = data;
		if (data != null) {

			notifyDataSetChanged();
		} else {
			notifyDataSetChanged();
		}
	}

	@SuppressLint({"NewApi", "ViewHolder", "InflateParams"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is discarded, so the styles set by
		// one branch below never reach another row.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.itemjilu, null);
		pid = (TextView) convertView.findViewById(R.id.pid);
		title = (TextView) convertView.findViewById(R.id.title);
		title2 = (TextView) convertView.findViewById(R.id.title2);
		jine = (TextView) convertView.findViewById(R.id.jine);
		img = (ImageView) convertView.findViewById(R.id.img);
		zhuanqian = (TextView) convertView.findViewById(R.id.zhuanqian);
		avatar = (ImageView) convertView.findViewById(R.id.avatar);
		try {
			JSONObject jsonObj = (JSONObject) data.get(position);
			if (data != null) {

				final String u = jsonObj.getString("avatar");
				
				mImageLoader.displayImage(u, avatar, options);
				title.setText(jsonObj.getString("time"));
				title2.setText(jsonObj.getString("nickname"));
				jine.setText(jsonObj
						.getString("money"));
				
				// When makemoney is exactly "赚了0元", the label is replaced by the fixed text "当前城主"
				// in opaque red and img gets the pmai background.
				if(jsonObj.getString("makemoney").equals("赚了0元")){
					zhuanqian.setText("当前城主");
					zhuanqian.setTextColor(Color.argb(255, 232, 57, 40));
					img.setBackgroundResource(R.drawable.pmai);
				}else{
				// Any other makemoney text is shown as given, in white over the ppbjc background,
				// with 17 dp of left padding converted to pixels by dp2px.
				img.setBackgroundResource(R.drawable.pmaii);
				zhuanqian.setText(jsonObj.getString("makemoney"));
				zhuanqian.setTextColor(Color.argb(255, 255, 255, 255));
				zhuanqian.setBackgroundResource(R.drawable.ppbjc);
				zhuanqian.setPadding(this.dp2px(this.context, 17.0f), 0, 0,
						0);
				}
			}

		} catch (JSONException e1) {
			// A missing key stops binding at that field; the row is still returned with whatever
			// was set before it.
			e1.printStackTrace();
		}

		return convertView;

	}

	private int dp2px(Context context, float dpVal) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 17 dp at density 2.0 gives
		// 34.0 + 0.5 = 34.5, which becomes 34.
		return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public void margin(View s, int a, int v, int x, int y) {
		// Margins are in pixels and are applied only when the view's layout params support
		// margins; otherwise nothing changes. requestLayout makes the new margins take effect.
		ViewGroup.LayoutParams params = s.getLayoutParams();
		if (params instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) s.getLayoutParams()).setMargins(a, v, x, y);
			s.requestLayout();
		}
	}

	/**
	 * Like refresh, this notifies even when data is null.
	 */
	public void more(JSONArray data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public String substr(String text, int a, int b) {
		// Texts shorter than b come back unchanged; otherwise the slice [a, b) gets "..."
		// appended, so ("abcdef", 0, 4) gives "abcd...". a must lie between 0 and b, or substring
		// throws.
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
