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
 * 周边地点列表: one row per place {title, address, lat, lng} (built by zhoubian from the map
 * search's POIs), showing the place's title and its address. lat/lng are read by the screen.
 */
public class fenleiAdapter2 extends BaseAdapter {
	private JSONArray data;
	private Context context;

	public fenleiAdapter2(Context context, JSONArray data) {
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fenleiadapter2_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.fenlei2_title);
			holder.address = (TextView) convertView.findViewById(R.id.fenlei2_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject jsonObj = data.optJSONObject(position);
		if (jsonObj != null) {
			holder.title.setText(jsonObj.optString("title"));
			// A POI without an address keeps the line empty instead of showing "null".
			String address = jsonObj.isNull("address") ? "" : jsonObj.optString("address");
			holder.address.setText(address);
			holder.address.setVisibility(address.length() > 0 ? View.VISIBLE : View.GONE);
		} else {
			holder.title.setText("");
			holder.address.setText("");
		}
		return convertView;
	}

	static class ViewHolder {
		TextView title, address;
	}
}
