/*
 * Builds parameter maps for three server calls (shop info, favourite toggle, card receipt) and
 * posts each through HttpUtil.doPost under an action name, returning the JSONArray it yields. The
 * shop-info call also copies the city and district from static fields on LocationApplication,
 * sending whatever they hold at call time.
 */
package com.dalrarel.samecitycard.http;

import android.content.Context;

import com.dalrarel.samecitycard.base.LocationApplication;
import com.dalrarel.samecitycard.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class RequestHelper {
	//商家信息请求
    public static JSONArray getShopInfoRquest(Context context,String openid,String businessId,String rpid,String exten){
    	Map<String,String> params = new HashMap<String,String>();
    	params.put("wxopenid", openid);
    	params.put("rpid", rpid);
    	params.put("areacity", LocationApplication.location_city);
    	params.put("areacountry", LocationApplication.location_dist);
    	params.put("bid", businessId);
        return HttpUtil.doPost(context, "GetShopInfo", params);
    }
    //商家优惠券收藏请求
    public static JSONArray getFavoriteRequest(Context context,String openid,String isFavorite,String businessId){
    	Map<String,String> params = new HashMap<String,String>();
    	params.put("wxopenid", openid);
    	// A value of "0" sends istype "1" and any other value sends "2"; a null isFavorite throws
    	// NullPointerException here.
    	if(isFavorite.equals("0")){//判断是否当前是否是收藏状态
    		params.put("istype", "1");
    	}else{
    		params.put("istype", "2");
    	}
    	params.put("bid", businessId);
        return HttpUtil.doPost(context, "Favorite", params);
    }
    //同城卡领取请求
    public static JSONArray getCardReceiveRequest(Context context,String openid,String cardId){
    	Map<String,String> params = new HashMap<String,String>();
    	params.put("wxopenid", openid);
    	params.put("cardid", cardId);
        return HttpUtil.doPost(context, "CardReceive", params);
    }
}
