package com.dalrarel.samecitycard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrarel.samecitycard.R;

/**
 * 城市列表 (right column of the area popup): one row per city of the chosen province. Empty until
 * setChildData is called.
 */
public class ChildAdapter extends BaseAdapter {
	private Context context;
	private String[] children;

	public ChildAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Swaps in the cities of another province; the caller then calls notifyDataSetChanged.
	 */
	public void setChildData(String[] children) {
		this.children = children;
	}

	@Override
	public int getCount() {
		return children != null ? children.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return children[position];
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
			convertView = LayoutInflater.from(context).inflate(R.layout.childadapter_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.child_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(children[position]);
		return convertView;
	}

	static class ViewHolder {
		TextView name;
	}
}
