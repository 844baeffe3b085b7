package com.dalrarel.samecitycard.adapter;

import android.content.Context;

import com.dalrarel.samecitycard.R;

import org.json.JSONArray;

/**
 * 行业分类格子: one grid cell per category object {classid, classname} (a "class" or
 * "subclassname" array), showing its classname. fenlei reads classid from the same array by
 * position.
 */
public class typeAdapter4 extends fenleiAdapter {

	public typeAdapter4(Context context, JSONArray data) {
		super(context, data, R.layout.typeadapter4_item, R.id.type4_classname);
	}
}
