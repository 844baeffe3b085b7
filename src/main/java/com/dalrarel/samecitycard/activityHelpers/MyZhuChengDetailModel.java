/*
 * Reads the first object of the lord-detail response into fields and hands city, country, mobile,
 * content, agent and lord pictures to MyZhuChengDetailActivity. It then picks one follow-up from
 * the lord flag, the level and the sell flag.
 */
package com.dalrarel.samecitycard.activityHelpers;

import com.dalrarel.samecitycard.MyZhuChengDetailActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyZhuChengDetailModel {
	MyZhuChengDetailActivity mContext;
	private String country;
	private String city;
	private String mobile;
	private String content;
	private String cityagent;
	private String issell;
	private String citylorduser;
	private String citylordlevel;
	private String picarr;
	private String citylordpicarr;

	public MyZhuChengDetailModel(MyZhuChengDetailActivity myZhuChengDetailActivity) {
		mContext = myZhuChengDetailActivity;
	}

	/**
	 * JSONException goes to the caller; a missing key stops before anything is shown.
	 */
	public void receiveInitData(JSONArray data) throws JSONException {
		JSONObject result = data.getJSONObject(0);
		city = result.getString("areacity");
		country = result.getString("areacountry");
		mobile = result.getString("mobile");
		content = result.getString("content");
		cityagent = result.getString("cityagent");
		issell = result.getString("issell");
		citylorduser = result.getString("citylorduser");
		citylordlevel = result.getString("citylordlevel");
		picarr = result.getString("picarr");
		citylordpicarr = result.getString("citylordpicarr");
		// Shown before the branch, so each of the three outcomes starts with this data on screen.
		mContext.showCityAndCountryInfoAndTelAndAgent(city,country,mobile,content,cityagent,citylordpicarr);
		//如果自己是钻石城主
		if(citylorduser.equals("1")&&citylordlevel.equals("11")){
			showIsProxy();
			//如果自己不是城主且有个钻石城主
		}else if(citylordlevel.equals("11")&&!citylorduser.equals("1")){
			checkIsSell(issell);
		}else{
			turn2CityLordPage();
		}
	}


	private void turn2CityLordPage() {
		mContext.turn2CityLordPage();
	}

	private void showIsProxy() {
		mContext.showIsProxy();
	}


	private void checkIsSell(String issell) {
		// Only "0" means not for sale; any other value, e.g. "1", shows the become-agent option.
		if(issell.equals("0")){
			mContext.setNotSell();
		}else{
			mContext.setIWantBeAgent();
		}
	}
}
