/*
 * Holds city-lord payment data for CityLordCommonPayActivity in public fields. receiveData copies
 * profile and lord fields from the first JSON object without touching the UI. releaseData1 reads
 * money, agent flag, lord type and lord id, shows the money, and shows the free pay button when
 * there is neither agent nor lord.
 */
package com.dalrarel.samecitycard.activityHelpers;

import com.dalrarel.samecitycard.activities.CityLordCommonPayActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityLordCommonPayModel {

	/**
	 * All fields are public, so the activity reads and writes them directly.
	 */
	public CityLordCommonPayActivity cxt;
	public String isCityLord;
	public String cityLordLeve;
	public String city;
	public String country;
	public String citylordid;
	public String nickName;
	public String avatar;
	public String money;
	public String isagent;
	public String citylordtype;
	public boolean isCanClick = true;

	public CityLordCommonPayModel(CityLordCommonPayActivity cityLordCommonPayActivity) {
		cxt = cityLordCommonPayActivity;
	}


	/**
	 * JSONException goes to the caller; fields assigned before the failing key keep their new
	 * values.
	 */
	public void receiveData(JSONArray data) throws JSONException {
		JSONObject result = data.getJSONObject(0);
		isCityLord = (result.getString("citylorduser"));
		cityLordLeve = (result.getString("citylordlevel"));
		city = (result.getString("areacity"));
		country = (result.getString("areacountry"));
		citylordid = (result.getString("citylordid"));
		nickName = (result.getString("nickname"));
		avatar = (result.getString("avatar"));

	}

	public void releaseData1(JSONArray data1) throws JSONException {
		money = data1.getJSONObject(0).getString("money");
		// Money is shown before the other keys are read, so a later missing key still leaves it on
		// screen.
		cxt.showMoney(money);
		isagent = data1.getJSONObject(0).getString("isagent");
		citylordtype = data1.getJSONObject(0).getString("citylordtype");
		// Overwrites the citylordid set by receiveData with this response's value.
		citylordid = data1.getJSONObject(0).getString("citylordid");
		// Example: isagent "0" and citylordid "0" show the free pay button; isagent "1", or "0"
		// with citylordid "5", leave the screen unchanged.
		if(isagent.equals("0")&&citylordid.equals("0")){
			cxt.setFreePayBtnShow();
		}else if(isagent.equals("0")&&!citylordid.equals("0")){

		}
	}
}
