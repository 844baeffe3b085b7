/*
 * Shows text-only rows from a JSONArray, writing each element's time, title, type and money values
 * into four TextViews of a recycled row. No images are loaded. refresh and more replace the array
 * that getCount, getItem and getView read.
 */
package com.dalrarel.samecitycard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrarel.samecitycard.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class shouyiAdapter extends BaseAdapter {
	private JSONArray data;
	private Context context;

	private TextView txt01,txt02,txt03,txt04;
	public shouyiAdapter(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
	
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
		// convertView is reused when given; all four text views are rewritten for each row.
		if(convertView==null){
		convertView = LayoutInflater.from(context).inflate(
				R.layout.item37, null);
		}	
		txt01 = (TextView) convertView.findViewById(R.id.txt01);
		txt02 = (TextView) convertView.findViewById(R.id.txt02);
		txt03 = (TextView) convertView.findViewById(R.id.txt03);
		txt04 = (TextView) convertView.findViewById(R.id.txt04);
		
		
		try {
			// A missing key is logged and the row is returned with the text views set before it.
			JSONObject jsonObj = (JSONObject) data.get(position);

				txt01.setText(jsonObj.getString("time"));
				txt02.setText(jsonObj.getString("title"));
				txt03.setText(jsonObj.getString("type"));
				txt04.setText(jsonObj.getString("money"));
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return convertView;

	}

	public void more(JSONArray data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public String substr(String text, int a, int b) {
		// Texts shorter than b are returned whole; otherwise the slice [a, b) with "..." appended,
		// so ("abcdef", 0, 4) gives "abcd...".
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
	
	public interface Callback {
		public void click(View v);
	}
}
