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

/**
 * 行业分类格子: one grid cell per category object {classid, classname} (a "class" or
 * "subclassname" array), showing its classname. fenlei reads classid from the same array by
 * position.
 */
public class typeAdapter4 extends BaseAdapter {
	private JSONArray data;
	private Context context;

	public typeAdapter4(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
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
		if (data != null) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Takes the whole list to show, not just the new cells.
	 */
	public void more(JSONArray data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.typeadapter4_item, null);
			holder = new ViewHolder();
			holder.classname = (TextView) convertView.findViewById(R.id.type4_classname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			JSONObject jsonObj = data.getJSONObject(position);
			holder.classname.setText(jsonObj.getString("classname"));
		} catch (JSONException e) {
			holder.classname.setText("");
			e.printStackTrace();
		}
		return convertView;
	}

	static class ViewHolder {
		TextView classname;
	}
}
