/*
 * Lets the user pick an address on a map. The map starts at the location held in
 * LocationApplication. A keyword search forward-geocodes within LocationApplication.city and
 * recentres through locateAndSearch, a nearby-place screen returns coordinates through
 * onActivityResult, and each finished camera move reverse-geocodes the new centre through
 * searchAddressAtCamera. A successful reverse lookup refreshes the shared province, city and
 * district fields, the two address views and the coordinates on fabu (and, after camera moves, on
 * zhuce). Submit copies the region and the detail text onto fabu and zhuce before closing.
 */
package com.dalrarel.samecitycard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.samecitycard.base.LocationApplication;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Address2GeoParam;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Address2GeoResultObject;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

public class SelectAdd extends Activity {
	private TencentMap tencentMap;
	Button request;
	TextView add01, submitView;
	EditText add02;
	EditText keyword;
	private final int REQUESTCODE = 1;		// 返回的请求码
	String city = "", district = "", province = "";
	/**
	 * Holds the latest reverse-geocoding result from either lookup; being static, it is shared by
	 * all instances and outlives this activity.
	 */
	public static Geo2AddressResultObject oobj;
	MapView mapview = null;
	/**
	 * The address of the first POI from the latest lookup, written in both lookup callbacks.
	 */
	String dizhi = "";

	ImageView centerPinIcon;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectaddress);

		// 地图上覆盖的标注掉落图片
		centerPinIcon = (ImageView) findViewById(R.id.ddd);

		// 地图
		mapview = (MapView) findViewById(R.id.bmapView);

		// 关键字搜索输入框
		keyword = (EditText) findViewById(R.id.keyword);
		add02 = (EditText) findViewById(R.id.add02);
		request = (Button) findViewById(R.id.request);
		// Recentres on the stored device location and reverse-geocodes it, replacing any place
		// picked since.
		request.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				double latitude = LocationApplication.latitude;
				double lontitude = LocationApplication.lontitude;
				locateAndSearch(latitude, lontitude);
			}
		});

		// 地址1
		add01 = (TextView) findViewById(R.id.add01);
		add01.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SelectAdd.this, zhoubian.class);
				// The chosen place comes back in onActivityResult under REQUESTCODE.
				startActivityForResult(intent, REQUESTCODE);
				overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
			}
		});

		// 提交
		submitView = (TextView) findViewById(R.id.tijiao);
		submitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each block writes the picked region and the detail text into the static fields
				// of one form screen. An exception in the first block is swallowed, and the second
				// block still runs for zhuce.
				try {
					fabu.provid = province;
					fabu.cityid = city;
					fabu.qu = district;
					fabu.xiangxi.setText(add02.getText().toString());
					finish();
					overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
				} catch (Exception e) {

				}
				try {
					zhuce.provid = province;
					zhuce.cityid = city;
					zhuce.qu = district;
					zhuce.xiangxi.setText(add02.getText().toString());
					finish();
					overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
				} catch (Exception e) {

				}
			}
		});

		// 搜索输入框绑定地址回车事件
		keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is consumed by returning true; other actions
				// return false and get default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String address = v.getText().toString();
					if (!address.equals(""))
						geocoder(address);
					else
						Toast.makeText(SelectAdd.this, "请输入搜索信息", Toast.LENGTH_SHORT).show();
					// The keyboard is hidden whether or not a search was started.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(keyword.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});

		// 初始地区在用户定位地点
		tencentMap = mapview.getMap();
		// The zoom is set before the first centring, so the initial view opens at level 18.
		tencentMap.setZoom(18);
		// The first lookup starts here, before the camera listener is attached on the next step.
		locateAndSearch(LocationApplication.latitude, LocationApplication.lontitude);

		// 地图移动完成监听
		tencentMap.setOnMapCameraChangeListener(mapChange);
	}

	// 搜索定位
	protected void geocoder(String address) {
		TencentSearch tencentSearch = new TencentSearch(this);
		
		// The region limits matching to the app's current city, so the same keyword can resolve to
		// a different place after the city changes.
		Address2GeoParam geo = new Address2GeoParam().address(address)
				.region(LocationApplication.city);

		tencentSearch.address2geo(geo, new HttpResponseListener() {
			@Override
			public void onSuccess(int arg0, BaseObject arg1) {
				// A null body is ignored and onFailure is empty, so a failed search leaves the map
				// where it was.
				if (arg1 == null) {
					return;
				}
				Address2GeoResultObject resultObject = (Address2GeoResultObject) arg1;
				float latitude = resultObject.result.location.lat;
				float lontititude = resultObject.result.location.lng;
				// The float coordinates are widened to double; locateAndSearch both moves the map
				// to them and reverse-geocodes them.
				locateAndSearch(latitude, lontititude);
			}

			@Override
			public void onFailure(int arg0, String arg1, Throwable arg2) {

			}
		});
	}

	// 地图移动完成后，根据中心坐标获取地址
	private void searchAddressAtCamera(double latitude, double lontitude) {

		// Unlike locateAndSearch, this does not move the map, since the camera is already at the
		// given point.
		tencentMap.setTrafficEnabled(true);

		// Location takes floats, so the coordinates are narrowed from double before the request.
		Location latLng = new Location((float) latitude, (float) lontitude);
		TencentSearch tencentSearch = new TencentSearch(this);
		
		// get_poi(true) asks for nearby POIs; only the first of them is used below.
		Geo2AddressParam geo = new Geo2AddressParam().location(latLng)
				.get_poi(true);
		tencentSearch.geo2address(geo, new HttpResponseListener() {
			@Override
			public void onSuccess(int arg0, BaseObject arg1) {
				if (arg1 == null) {
					return;
				} else {
					oobj = (Geo2AddressResultObject) arg1;
					// These fields are what submit later copies to the form screens.
					city = oobj.result.ad_info.city;
					district = oobj.result.ad_info.district;
					province = oobj.result.ad_info.province;
                    
					// Coordinates come from ad_info.location, the area's point, not the camera
					// centre. Each write is guarded separately, so a failure for fabu does not
					// stop the write for zhuce.
					try {
					fabu.latitude = oobj.result.ad_info.location.lat;
					fabu.longitude = oobj.result.ad_info.location.lng;}catch(Exception c){}
					try {
					zhuce.latitude = oobj.result.ad_info.location.lat;
					zhuce.longitude = oobj.result.ad_info.location.lng;}catch(Exception c){}
					// The loop stops after the first POI. With an empty list, the views and dizhi
					// keep their previous values.
					for (Geo2AddressResultObject.ReverseAddressResult.Poi poi : oobj.result.pois) {
						add01.setText(poi.title);
						add02.setText(poi.address);
						dizhi = poi.address;
						break;
					}
				}
			}

			@Override
			public void onFailure(int arg0, String arg1, Throwable arg2) {
			}
		});
	}

	// 根据给定坐标获得地址
	private void locateAndSearch(double latitude, double lontitude) {

		// TRUE 显示实时路况
		tencentMap.setTrafficEnabled(true);
		// 地图移动到定位点
		tencentMap.setCenter(new LatLng(latitude, lontitude));

		Location latLng = new Location((float) latitude, (float) lontitude);
		TencentSearch tencentSearch = new TencentSearch(this);
		
		Geo2AddressParam geo = new Geo2AddressParam().location(latLng)
				.get_poi(true);
		tencentSearch.geo2address(geo, new HttpResponseListener() {
			@Override
			public void onSuccess(int arg0, BaseObject arg1) {
				if (arg1 == null) {
					return;
				} else {
					oobj = (Geo2AddressResultObject) arg1;
					city = oobj.result.ad_info.city;
					district = oobj.result.ad_info.district;
					province = oobj.result.ad_info.province;
                    
					// Unlike searchAddressAtCamera, only fabu receives coordinates here, and the
					// writes are not guarded.
					fabu.latitude = oobj.result.ad_info.location.lat;
					fabu.longitude = oobj.result.ad_info.location.lng;
					for (Geo2AddressResultObject.ReverseAddressResult.Poi poi : oobj.result.pois) {
						add01.setText(poi.title);
						add02.setText(poi.address);
						dizhi = poi.address;
						break;
					}
				}
			}

			@Override
			public void onFailure(int arg0, String arg1, Throwable arg2) {
			}
		});
	}

	// 返回周边检索新选中地点
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE && data != null) {
			// Any result for REQUESTCODE that carries an intent re-centres the map, whatever the
			// resultCode. A missing "lat" or "lng" extra gives 0.
			locateAndSearch((double) data.getFloatExtra("lat", 0),
					(double) data.getFloatExtra("lng", 0));

		}
	}

	@Override
	protected void onDestroy() {
		// MapView has to receive the activity's lifecycle calls; this and the next two overrides
		// forward them.
		mapview.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mapview.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapview.onResume();
		super.onResume();
	}

	public void goback(View view) {
		// Closes with the same reverse slide animation that submit and the back key use.
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}

	@Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
    }
	/**
	 * As a field initializer, this listener exists before onCreate registers it.
	 */
	private final TencentMap.OnMapCameraChangeListener mapChange = new TencentMap.OnMapCameraChangeListener() {
		@Override
		public void onCameraChangeFinish(CameraPosition arg0) {
			// onCameraChange is left empty, so no lookups run while the camera is still moving,
			// only once a move finishes.
			double latitude = arg0.getTarget().getLatitude();
			double longitude = arg0.getTarget().getLongitude();
			searchAddressAtCamera(latitude, longitude);
		}

		@Override
		public void onCameraChange(CameraPosition arg0) {

		}
	};
}
