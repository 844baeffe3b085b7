/*
 * Turns the city-lord info response into screen updates on CityLordActivity.
 * receiveGetCitylordInfoData reads the first JSON object, passes city, country, lord id, nickname
 * and avatar to the activity, then picks one path from the lord flag and level. The two level "11"
 * cases redirect to a detail page and stop. Every other case shows the lord button, the
 * can-be-lord state, city info and money, and ends with the agent check. The object keeps the
 * parsed response and the raw lord flag between calls.
 */
package com.dalrarel.samecitycard.activityHelpers;

import android.content.Context;
import android.util.Log;

import com.dalrarel.samecitycard.activities.CityLordActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityLordActivityModel {

	// 此会话的cityLordObj
	private JSONObject initObj;
	/**
	 * The constructor's Context cast to CityLordActivity; every UI step below is delegated to it.
	 */
	private CityLordActivity mCxt;
	/**
	 * Raw "citylorduser" string from the last response; null until receiveGetCitylordInfoData has
	 * run, and getCityLordUser returns it as is.
	 */
	private String isCityLord;

	public String getCityLordUser(){
		return isCityLord;
	}

	public CityLordActivityModel(Context cxt){
		// Throws ClassCastException if the model is built from any Context other than
		// CityLordActivity.
		mCxt = (CityLordActivity) cxt;
	}

	/**
	 * Only element 0 is read. A missing key throws JSONException, which is printed; steps that
	 * already ran keep their effect, so the screen can be left partly updated.
	 */
	public void receiveGetCitylordInfoData(JSONArray data1){
		Log.e("ZhuCheng===>",data1.toString());
		try {
			initObj = data1.getJSONObject(0);
			// 是否是城主
			// 1是
			isCityLord = initObj.getString("citylorduser");
			// 是否是钻石城主
			//11是
			String citylordLevel = initObj.getString("citylordlevel");
			// The boolean result is dropped; the parse still runs, and non-numeric text raises
			// NumberFormatException, which the JSONException catch below does not handle.
			checkCityLordId(isCityLord);
			// 是否拥有钻石城主资格
			boolean isCityLordAuthority = checkLordLeve(citylordLevel);

			String cityName = initObj.getString("areacity");
			String country = initObj.getString("areacountry");
			String citylordid = initObj.getString("citylordid");
			String nickname = initObj.getString("nickname");
			String headIconUrl = initObj.getString("avatar");
			// Runs before the branch, so both redirect cases still get city, country, lord id,
			// nickname and avatar.
			mCxt.setCityAndCountryAndCitylordid(cityName,country,citylordid);
			showNickName(nickname,headIconUrl);
			// 如果自己是城主
			if(isCityLord.equals("1")&&isCityLordAuthority){
				turn2CityLorderPage();
				return;
			}

			// 如果是钻石阶段且自己不是城主
			if(isCityLord.equals("0")&&isCityLordAuthority){
				turn2CityLorderCanBuyPage();
				return;
			}

			// 是否购买了城主代理
			initObj.getString("citylordagent");
			// A lord id above zero means the city has a lord, e.g. "12" shows the lord button and
			// reports true, while "0" reports false.
			if(checkCityLordId(citylordid)){
				showCityLordBtn(true);
				checkCityLordIsUser(initObj.getString("citylorduser"));
				mCxt.changeIsHaveCityLordStatus(true);
			}else{
				checkCityLordIsUser(initObj.getString("citylorduser"));
				mCxt.changeIsHaveCityLordStatus(false);
			}
			String myMoney = initObj.getString("money");
			showCityInfo();
			showMoneyInfo(myMoney);
			// Called last, after city info and money are on screen.
			mCxt.checkCityLordAgentEvent();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void turn2CityLorderCanBuyPage() {
		turn2MyChengZhuDetailActivity();
	}


	/**
	 * Parsed as an int: only 1 disables becoming lord; any other number, e.g. 0 or 2, enables it.
	 */
	private void checkCityLordIsUser(String s) {
		int cityLordUser = Integer.parseInt(s);
		if(cityLordUser == 1){
			mCxt.setCanBeCityLord(false);
		}else{
			mCxt.setCanBeCityLord(true);
		}
	}

	// 检验是否拥有钻石城主资格
	private boolean checkLordLeve(String citylordLevel) {
		// Exact match on "11"; null gives false rather than throwing.
		return ("11".equals(citylordLevel));
	}

	private void turn2CityLorderPage() {
		mCxt.turn2MyZhuChengDetailActivity();
	}

	private void turn2MyChengZhuDetailActivity() {
		mCxt.turn2MyZhuChengDetailActivityCanBuy();
	}


	private void showCityLordBtn(boolean Boolean) {
		mCxt.showCityLordBtn(Boolean);
	}

	private boolean checkCityLordId(String citylordid) {
		// Strictly above zero; "0" and negatives give false, and null or non-numeric text throws
		// NumberFormatException.
		return Integer.parseInt(citylordid)>0;
	}

	private void showNickName(String nickname, String headIconUrl) {
		mCxt.showNickNameAndAva(nickname,headIconUrl);
	}

	private void showMoneyInfo(String myMoney) {
		mCxt.showMoneyInfo(myMoney);
	}

	private void showCityInfo() {
		mCxt.showCityInfoView();
	}
}
