/*
 * Lets the user switch city. The left list shows provinces and the right list shows the cities of
 * the selected province. Both come from string-array resources whose rows must line up by index.
 * On open it preselects the province that holds LocationApplication.city. Tapping a province swaps
 * the city list. Tapping a city stores it, clears the district when the city changed, then closes
 * this screen and opens SelectDistrict.
 */
package com.dalrarel.samecitycard;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrarel.samecitycard.adapter.ChildAdapter;
import com.dalrarel.samecitycard.adapter.GroupAdapter;
import com.dalrarel.samecitycard.base.LocationApplication;

/**
 * 选择城市（SelectDistrict 的"切换城市"打开，SelectDistrict 打开本页前已经关闭了自己）。左边省份、
 * 右边该省的城市（与 wanshan 相同的 R.array 省市表）。选中城市后写入 LocationApplication.city，
 * 清空当前区县，再打开 SelectDistrict 让用户在新城市里选区县。
 */
public class SelectArea extends Activity {

	/**
	 * Both lists and their adapters live in fields because the click handlers below update them
	 * after onCreate returns.
	 */
	private ListView groupListView;
	private ListView childListView;
	private GroupAdapter groupAdapter;
	private ChildAdapter childAdapter;
	/** 省、直辖市或者自治区 */
	private String[] GroupNameArray;
	/** 每个省的城市，行号与 GroupNameArray 对应 */
	private String[][] childNameArray;
	/** 当前选中的省 */
	private int parentID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectarea);
		findViewById(R.id.selectarea_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		TextView currentTV = (TextView) findViewById(R.id.selectarea_current);
		// An empty or null city shows the "not located" text instead of a blank.
		currentTV.setText("当前城市：" + (TextUtils.isEmpty(LocationApplication.city) ? "未定位" : LocationApplication.city));

		Resources res = getResources();
		GroupNameArray = res.getStringArray(R.array.province_item);
		// Row i holds the cities of province i in province_item, so this order must match that
		// array. 34 rows are built here.
		childNameArray = new String[][] {
				res.getStringArray(R.array.beijin_province_item),
				res.getStringArray(R.array.heibei_province_item),
				res.getStringArray(R.array.shandong_province_item),
				res.getStringArray(R.array.shanghai_province_item),
				res.getStringArray(R.array.guangdong_province_item),
				res.getStringArray(R.array.anhui_province_item),
				res.getStringArray(R.array.fujian_province_item),
				res.getStringArray(R.array.gansu_province_item),
				res.getStringArray(R.array.guangxi_province_item),
				res.getStringArray(R.array.guizhou_province_item),
				res.getStringArray(R.array.hainan_province_item),
				res.getStringArray(R.array.henan_province_item),
				res.getStringArray(R.array.heilongjiang_province_item),
				res.getStringArray(R.array.hubei_province_item),
				res.getStringArray(R.array.hunan_province_item),
				res.getStringArray(R.array.jilin_province_item),
				res.getStringArray(R.array.jiangsu_province_item),
				res.getStringArray(R.array.jiangxi_province_item),
				res.getStringArray(R.array.liaoning_province_item),
				res.getStringArray(R.array.neimenggu_province_item),
				res.getStringArray(R.array.ningxia_province_item),
				res.getStringArray(R.array.qinghai_province_item),
				res.getStringArray(R.array.shanxi1_province_item),
				res.getStringArray(R.array.shanxi2_province_item),
				res.getStringArray(R.array.sichuan_province_item),
				res.getStringArray(R.array.tianjin_province_item),
				res.getStringArray(R.array.xizang_province_item),
				res.getStringArray(R.array.xinjiang_province_item),
				res.getStringArray(R.array.yunnan_province_item),
				res.getStringArray(R.array.zhejiang_province_item),
				res.getStringArray(R.array.chongqing_province_item),
				res.getStringArray(R.array.taiwan_province_item),
				res.getStringArray(R.array.hongkong_province_item),
				res.getStringArray(R.array.aomen_province_item), };

		// 先选中当前城市所在的省
		for (int i = 0; i < childNameArray.length && i < GroupNameArray.length; i++) {
			// The scan does not stop at a match, so a name listed under two provinces selects the
			// later one. A city that is null, empty or not found leaves parentID at 0, the first
			// province.
			for (String c : childNameArray[i]) {
				if (c.equals(LocationApplication.city)) {
					parentID = i;
				}
			}
		}

		groupListView = (ListView) findViewById(R.id.selectarea_province);
		childListView = (ListView) findViewById(R.id.selectarea_city);
		groupAdapter = new GroupAdapter(this, GroupNameArray);
		// Highlighting and scrolling to parentID, and loading that province's cities, makes both
		// lists agree before any tap.
		groupAdapter.setSelectedPosition(parentID);
		groupListView.setAdapter(groupAdapter);
		groupListView.setSelection(parentID);
		childAdapter = new ChildAdapter(this);
		childAdapter.setChildData(childNameArray[parentID]);
		childListView.setAdapter(childAdapter);

		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// This must be updated here because the city handler indexes
				// childNameArray[parentID]. setSelection(0) scrolls the new city list back to its
				// top.
				parentID = position;
				groupAdapter.setSelectedPosition(position);
				childAdapter.setChildData(childNameArray[position]);
				childAdapter.notifyDataSetChanged();
				childListView.setSelection(0);
			}
		});
		childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// position indexes the cities of the province currently shown, which is the same
				// array the child adapter was given.
				String city = childNameArray[parentID][position];
				// Picking the same city again keeps the chosen district. Only a new city clears
				// LocationApplication.dist and the text of DefaultWindow.areatv, if that view
				// exists.
				if (!city.equals(LocationApplication.city)) {
					// 换了城市，原来的区县不再适用
					LocationApplication.city = city;
					LocationApplication.dist = "";
					if (DefaultWindow.areatv != null) {
						DefaultWindow.areatv.setText("");
					}
				}
				// This screen finishes before SelectDistrict starts, so it does not stay behind it
				// on the back stack. A fade replaces the slide that close() uses.
				finish();
				// SelectDistrict 按 LocationApplication.city 重新取区县
				Intent intent = new Intent();
				intent.setClass(SelectArea.this, SelectDistrict.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	/**
	 * Shared by the back button and the system back key, so both leave with the same slide
	 * animation.
	 */
	private void close() {
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}

	@Override
	public void onBackPressed() {
		close();
	}
}
