/*
 * Reads one account record from the first element of a JSON array into public string fields and
 * pushes part of it to the activity. receiveData throws JSONException if the array is empty or any
 * of the twelve keys is missing. In that case, fields read before the missing key keep their new
 * values and setViews is not called.
 */
package com.dalrarel.samecitycard.activityHelpers;

import com.dalrarel.samecitycard.activities.ZhuChengUpdateInfoActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhuChengUpdateInfoActivityModel {

    public String city;
    public String mobile;
    public String content;
    public String cityagent;
    public String issell;
    public String citylorduser;
    public String citylordlevel;
    public String citylordid;
    public String country;
    public String money;
    public String nickname;
    public String picarr;

    private ZhuChengUpdateInfoActivity cxt;
    private JSONObject data;

    public ZhuChengUpdateInfoActivityModel(ZhuChengUpdateInfoActivity ac){
        cxt = ac;
    }

    /**
     * The JSON keys "areacity" and "areacountry" fill the fields city and country. The other keys
     * match their field names.
     */
    public void receiveData(JSONArray array) throws JSONException {
        JSONObject data = array.getJSONObject(0);
        this.data = data;

        city = data.getString("areacity");
        country = data.getString("areacountry");
        mobile = data.getString("mobile");
        content = data.getString("content");
        cityagent = data.getString("cityagent");
        issell = data.getString("issell");
        citylorduser = data.getString("citylorduser");
        citylordlevel = data.getString("citylordlevel");
        citylordid = data.getString("citylordid");
        money = data.getString("money");
        nickname = data.getString("nickname");
        picarr = data.getString("picarr");
        // Passes eight of the twelve values, in setViews' own order. citylorduser, citylordlevel,
        // citylordid and nickname stay only in fields.
        cxt.setViews(city,country ,issell ,money ,cityagent ,mobile ,picarr ,content);
    }

    public void update() {

    }

}
