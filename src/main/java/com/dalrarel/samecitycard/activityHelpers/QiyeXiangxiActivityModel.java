/*
 * Turns the shop-detail response into view updates on QiyeXiangxi and builds the request maps for
 * its two share events. receiveGetShopInfoData maps the first JSON object into a
 * QiyeXiangxiShopInfoModel, then sets red-bag info, received money, avatars and people count, and
 * the two share URLs in that order. The S and Y share flags are set when a URL is present and
 * cleared by the two "Over" methods, and isHaveOtherEvent reports when both are clear. The request
 * builders read the stored shop model, so they need a response first.
 */
package com.dalrarel.samecitycard.activityHelpers;

import android.app.Activity;

import com.dalrarel.samecitycard.QiyeXiangxi;
import com.dalrarel.samecitycard.domain.QiyeXiangxiShopInfoModel;
import com.dalrarel.samecitycard.util.Json2Obj;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class QiyeXiangxiActivityModel {
    /**
     * Set only by receiveGetShopInfoData; the request builders dereference it, so calling them
     * before a response throws NullPointerException.
     */
    private QiyeXiangxiShopInfoModel qiyeXiangxiShopInfoModel;
    private QiyeXiangxi mContext;
    /**
     * Each flag is true while its share URL exists and its event has not been marked over.
     */
    private boolean isHaveYshareUrl = false;
    private boolean isHaveSshareUrl = false;

    public QiyeXiangxiActivityModel(Activity cxt){
        mContext = (QiyeXiangxi) cxt;
    }

    public void receiveGetShopInfoData(JSONArray array) {
        // A null array returns at once, leaving the earlier shop model and flags as they were.
        if (array == null) {
            return;
        }
        try {
            qiyeXiangxiShopInfoModel = Json2Obj.JsonObj2Obj(array.getJSONObject(0), QiyeXiangxiShopInfoModel.class);
            mContext.setTvNoVisible();
            // Resets the people view to false first; dealReceiveMoneyBussniss switches it to true
            // when money above zero was received.
            mContext.dealPeoples(false);
            qiyeXiangxiShopInfoModel.getSrpid();
            qiyeXiangxiShopInfoModel.getYrpid();
            dealRpid();
            dealShareUrl();
            dealYShareUrl();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void dealRpid() {
        String rpid = qiyeXiangxiShopInfoModel.getRpid();
        if(rpid!=null&&!rpid.equals("")){
            // A non-empty rpid passes true and goes on to the received amount; null or empty
            // passes false and skips it.
            mContext.showNoRedBagInfo(true);
            dealReceiveMoneyBussniss();
        }else{
            mContext.showNoRedBagInfo(false);
        }
    }

    private void dealYShareUrl() {
        String yshareurl = qiyeXiangxiShopInfoModel.getYshareurl();
        if(checkNull(yshareurl)){
            isHaveYshareUrl = true;
            mContext.dealYshareUrl(true);
            mContext.setYUrl(yshareurl);
        }else{
            mContext.dealYshareUrl(false);
        }
    }

    private void dealShareUrl() {
        String sshareurl = qiyeXiangxiShopInfoModel.getSshareurl();
        if(checkNull(sshareurl)){
            isHaveSshareUrl = true;
            mContext.dealShareUrl(true);
            mContext.setSShareUrl(sshareurl);
        }else{
            mContext.dealShareUrl(false);
        }
    }

    private void dealReceiveMoneyBussniss() {
        String receiveMoney = qiyeXiangxiShopInfoModel.getReceivemoney();

        if(receiveMoney==null||receiveMoney.equals("")){
            mContext.showRedBagInfo(false);
            return;
        }
        // Non-numeric text throws NumberFormatException, not caught by the JSONException handler.
        // Example: "0.00" gives 0 and hides the info, "1.5" shows it along with avatars and
        // people.
        float f = Float.parseFloat(receiveMoney);
        if(f>0){
            mContext.dealReceiveMoney(f);
            mContext.showRedBagInfo(true);
            mContext.dealPeoples(true);
            dealMoreAvatar();
            dealPeoplesBussniss();
        }else{
            mContext.showRedBagInfo(false);
        }
    }

    private void dealMoreAvatar() {
        String moreavatar = qiyeXiangxiShopInfoModel.getMoreavatar();
        // Comma split: "a,b" gives two entries and an empty string gives one empty entry; a null
        // value throws NullPointerException.
        String[] split = moreavatar.split(",");
        mContext.dealMoreAvatar(split);
    }

    private void dealPeoplesBussniss() {
        String peoples = qiyeXiangxiShopInfoModel.getPeoples();
        mContext.dealPeoples(peoples);
    }

    /**
     * True only for a non-null, non-empty string.
     */
    private boolean checkNull(String str) {
        return str!=null&&!str.equals("");
    }


    /**
     * Request for the S share: city and country come from the activity, or from the shop model
     * when the activity's value is null.
     */
    public HashMap<String, String> getShareRequestEntity(){
        HashMap<String, String> entity1 = new HashMap<>();
        entity1.put("wxopenid",mContext.getUserId_2());
        entity1.put("bid",qiyeXiangxiShopInfoModel.getBid());
        entity1.put("shopedit","0");
        entity1.put("rpid",qiyeXiangxiShopInfoModel.getRpid());
        entity1.put("srpid",qiyeXiangxiShopInfoModel.getSrpid());
        entity1.put("isshare",String.valueOf(qiyeXiangxiShopInfoModel.getIsshare()));
        entity1.put("areacity",mContext.getCity()==null?qiyeXiangxiShopInfoModel.getAreacity():mContext.getCity());
        entity1.put("areacountry",mContext.getCountry()==null?qiyeXiangxiShopInfoModel.getAreacountry():mContext.getCountry());
        return entity1;
    }

    /**
     * Same as the S share map except that it sends yrpid instead of srpid.
     */
    public HashMap<String, String> getYRequestEntity(){
        HashMap<String, String> entity1 = new HashMap<>();
        entity1.put("wxopenid",mContext.getUserId_2());
        entity1.put("bid",qiyeXiangxiShopInfoModel.getBid());
        entity1.put("shopedit","0");
        entity1.put("rpid",qiyeXiangxiShopInfoModel.getRpid());
        entity1.put("yrpid",qiyeXiangxiShopInfoModel.getYrpid());
        entity1.put("isshare",String.valueOf(qiyeXiangxiShopInfoModel.getIsshare()));
        entity1.put("areacity",mContext.getCity()==null?qiyeXiangxiShopInfoModel.getAreacity():mContext.getCity());
        entity1.put("areacountry",mContext.getCountry()==null?qiyeXiangxiShopInfoModel.getAreacountry():mContext.getCountry());
        return entity1;
    }

    public void setShareEventOver() {
        isHaveSshareUrl = false;
    }

    public void setYshareEventOver(){
        isHaveYshareUrl = false;
    }

    /**
     * True only when neither share event is pending. Example: with both URLs present it stays
     * false until both setShareEventOver and setYshareEventOver have run.
     */
    public boolean isHaveOtherEvent(){
        return !isHaveSshareUrl&&!isHaveYshareUrl;
    }

}
