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
 * 分类列表: one row per category object {classid, classname[, parentid]}, showing its classname.
 * The screens read classid/parentid themselves from the same array by position.
 */
public class fenleiAdapter extends BaseAdapter {
	private JSONArray data;
	private Context context;
	private final int layout;
	private final int classnameId;

	public fenleiAdapter(Context context, JSONArray data) {
		this(context, data, R.layout.fenleiadapter_item, R.id.fenlei_classname);
	}

	/**
	 * For a list of the same rows in another layout: its row layout and the TextView for classname.
	 */
	protected fenleiAdapter(Context context, JSONArray data, int layout, int classnameId) {
		this.context = context;
		this.data = data;
		this.layout = layout;
		this.classnameId = classnameId;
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
			convertView = LayoutInflater.from(context).inflate(layout, null);
			holder = new ViewHolder();
			holder.classname = (TextView) convertView.findViewById(classnameId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			JSONObject jsonObj = data.getJSONObject(position);
			holder.classname.setText(jsonObj.getString("classname"));
		} catch (JSONException e) {
			// A row that cannot be read shows empty rather than a recycled name.
			holder.classname.setText("");
			e.printStackTrace();
		}
		return convertView;
	}

	static class ViewHolder {
		TextView classname;
	}
}
