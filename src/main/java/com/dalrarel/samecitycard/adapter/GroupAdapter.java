package com.dalrarel.samecitycard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrarel.samecitycard.R;

/**
 * 省份列表 (left column of the area popup): one row per province name. The selected row is drawn
 * white with blue text, the others grey, so it reads as joined to the city column.
 */
public class GroupAdapter extends BaseAdapter {
	private Context context;
	private String[] groups;
	private int selectedPosition = 0;

	public GroupAdapter(Context context, String[] groups) {
		this.context = context;
		this.groups = groups;
	}

	/**
	 * Marks the row to highlight; the caller redraws through notifyDataSetChanged, which this
	 * also does.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return groups != null ? groups.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return groups[position];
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
			convertView = LayoutInflater.from(context).inflate(R.layout.groupadapter_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.group_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(groups[position]);
		if (position == selectedPosition) {
			convertView.setBackgroundColor(Color.WHITE);
			holder.name.setTextColor(Color.parseColor("#028EFD"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#F0F0F0"));
			holder.name.setTextColor(Color.parseColor("#333333"));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView name;
	}
}
