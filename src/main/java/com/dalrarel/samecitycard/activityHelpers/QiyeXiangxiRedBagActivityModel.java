/*
 * Drives QiyeXiangxiRedBagActivity from the shop-info response and builds its requests. The
 * activity fills the public id, bid, rpid, city and country fields. checkFirstInterfaceIsNull
 * confirms they are set, and getGetShopInfoRequest sends them. receiveGetShopInfoData keeps the
 * "cardvoucher" array for getData2, maps the first object into a QiyeXiangxiShopInfoModel, always
 * fills the common views, and then picks at most one red-bag mode. The share builders reuse that
 * stored model.
 */
package com.dalrarel.samecitycard.activityHelpers;

import android.app.Activity;

import com.dalrarel.samecitycard.activities.QiyeXiangxiRedBagActivity;
import com.dalrarel.samecitycard.domain.QiyeXiangxiShopInfoModel;
import com.dalrarel.samecitycard.timeselector.Utils.TextUtil;
import com.dalrarel.samecitycard.util.Json2Obj;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiyeXiangxiRedBagActivityModel{
    /**
     * Public fields filled by the activity; tel and suolv are not read anywhere in this class.
     */
    public String id;
    public String tel;
    public String bid;
    public String country;
    public String city;
    public String rpid;
    public String suolv;
    private QiyeXiangxiShopInfoModel qiyeXiangxiShopInfoModel;
    /**
     * The "cardvoucher" array of the last response; null until one arrives.
     */
    private JSONArray data2;
    private QiyeXiangxiRedBagActivity mContext;
    public QiyeXiangxiRedBagActivityModel(Activity cxt) {
        mContext = (QiyeXiangxiRedBagActivity) cxt;
    }


    public void receiveGetShopInfoData(JSONArray arr) {
        if (arr == null) {
            return;
        }
        try {
            JSONObject data1 = arr.getJSONObject(0);
            // Read before mapping, so a missing or non-array "cardvoucher" throws JSONException
            // and nothing is shown.
            data2= arr.getJSONObject(0).getJSONArray("cardvoucher");
            qiyeXiangxiShopInfoModel = Json2Obj.JsonObj2Obj(data1,QiyeXiangxiShopInfoModel.class);
            dealCommonData();
            // Checked in this order: non-empty receivemoney shows instant-received info; otherwise
            // isopen 3 means all taken; otherwise rpid matching yrpid or srpid picks Y or S.
            // Example: receivemoney "", isopen 1, rpid "7", yrpid "7" gives the Y view; matching
            // neither shows only the common data. A null rpid throws NullPointerException.
            if(!TextUtil.isEmpty(qiyeXiangxiShopInfoModel.getReceivemoney())){
                dealJishRedBag();
            }else if(qiyeXiangxiShopInfoModel.getIsopen()==3){
                mContext.showRedBagOver();
                mContext.showToastText("红包已领完");
                // Shows the taken state and the toast before starting the back event.
                mContext.doWillBackEvent();
            }else if(qiyeXiangxiShopInfoModel.getRpid().equals(qiyeXiangxiShopInfoModel.getYrpid())){
                dealYRedbagEvent();
            }else if(qiyeXiangxiShopInfoModel.getRpid().equals(qiyeXiangxiShopInfoModel.getSrpid())){
                dealSRedbagEvent();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void dealSRedbagEvent() {
        mContext.showShareInfo(qiyeXiangxiShopInfoModel.getSshareurl(),qiyeXiangxiShopInfoModel.getTitle(),
                qiyeXiangxiShopInfoModel.getSharelogo(),qiyeXiangxiShopInfoModel.getShareDec());
    }

    private void dealYRedbagEvent() {
        mContext.showYRedbagInfo(qiyeXiangxiShopInfoModel.getYshareurl(),qiyeXiangxiShopInfoModel.getTitle(),
                qiyeXiangxiShopInfoModel.getSharelogo(),qiyeXiangxiShopInfoModel.getShareDec());
    }

    private void dealJishRedBag() {
        mContext.showJishiInfo(qiyeXiangxiShopInfoModel.getReceivemoney(),qiyeXiangxiShopInfoModel.getPeoples(),
                qiyeXiangxiShopInfoModel.getMoreavatar());
    }

    private void dealCommonData() {
        String title = qiyeXiangxiShopInfoModel.getTitle();
        // Comma-separated picture list; a null value throws NullPointerException.
        String[] slidepicarr = qiyeXiangxiShopInfoModel.getSlidepicarr().split(",");
        // Built as "big - sub"; a null part appears as the text "null".
        String tagStr = qiyeXiangxiShopInfoModel.getBigclassname() + " - " + qiyeXiangxiShopInfoModel.getSubclassname();
        String address = qiyeXiangxiShopInfoModel.getAddress();
        String tel = qiyeXiangxiShopInfoModel.getTel();
        String sharelogo = qiyeXiangxiShopInfoModel.getSharelogo();
        String shareurl = qiyeXiangxiShopInfoModel.getShareurl();
        String avatar = qiyeXiangxiShopInfoModel.getAvatar();
        String nickname = qiyeXiangxiShopInfoModel.getNickname();
        String jobinfo = qiyeXiangxiShopInfoModel.getJobinfo();
        String isfavorite = qiyeXiangxiShopInfoModel.getIsfavorite()+"";
        String imgurl = qiyeXiangxiShopInfoModel.getImgurl();
        String receivemoney = qiyeXiangxiShopInfoModel.getReceivemoney();
        String content = qiyeXiangxiShopInfoModel.getContent();
        double lng = Double.valueOf(qiyeXiangxiShopInfoModel.getLng());
        double lat = Double.valueOf(qiyeXiangxiShopInfoModel.getLat());
        // Title and tel are read again and passed a second time into separate parameter slots of
        // setCommonViewsData.
        String title1 = qiyeXiangxiShopInfoModel.getTitle();
        String shareDec = qiyeXiangxiShopInfoModel.getShareDec();
        String shareTel = qiyeXiangxiShopInfoModel.getTel();
        mContext.setCommonViewsData(title,slidepicarr,tagStr,address,tel,sharelogo,shareurl,avatar,nickname,jobinfo,
                isfavorite,imgurl,receivemoney,content,lng,lat,title1,shareDec,shareTel);
    }

    public JSONArray getData2() {
        return data2;
    }

    /**
     * Unlike the activity-based builder in QiyeXiangxiActivityModel, city and country here always
     * come from the shop model.
     */
    public HashMap<String, String> getShareRequestEntity() {
        HashMap<String, String> entity1 = new HashMap<>();
        entity1.put("wxopenid", mContext.getUserId_2());
        entity1.put("bid", qiyeXiangxiShopInfoModel.getBid());
        entity1.put("shopedit", "0");
        entity1.put("rpid", qiyeXiangxiShopInfoModel.getRpid());
        entity1.put("srpid", qiyeXiangxiShopInfoModel.getSrpid());
        entity1.put("isshare", String.valueOf(qiyeXiangxiShopInfoModel.getIsshare()));
        entity1.put("areacity", qiyeXiangxiShopInfoModel.getAreacity());
        entity1.put("areacountry", qiyeXiangxiShopInfoModel.getAreacountry());
        return entity1;
    }

    public HashMap<String, String> getYRequestEntity() {
        HashMap<String, String> entity1 = new HashMap<>();
        entity1.put("wxopenid", mContext.getUserId_2());
        entity1.put("bid", qiyeXiangxiShopInfoModel.getBid());
        entity1.put("shopedit", "0");
        entity1.put("rpid", qiyeXiangxiShopInfoModel.getRpid());
        entity1.put("yrpid", qiyeXiangxiShopInfoModel.getYrpid());
        entity1.put("isshare", String.valueOf(qiyeXiangxiShopInfoModel.getIsshare()));
        entity1.put("areacity", qiyeXiangxiShopInfoModel.getAreacity());
        entity1.put("areacountry", qiyeXiangxiShopInfoModel.getAreacountry());
        return entity1;
    }

    /**
     * True only when country, city, id, bid and rpid are all non-null; empty strings pass, and tel
     * and suolv are not checked.
     */
    public boolean checkFirstInterfaceIsNull() {
        if(this.country==null){
            return false;
        }
        if(this.city==null){
            return false;
        }
        if(this.id==null){
            return false;
        }
        if(this.bid==null){
            return false;
        }
        if(this.rpid==null){
            return false;
        }
        return true;
    }

    /**
     * Meant to run after checkFirstInterfaceIsNull returns true; otherwise null values go into the
     * map, which HashMap accepts.
     */
    public HashMap<String, String> getGetShopInfoRequest() {
        HashMap<String, String> entity = new HashMap<>();
        entity.put("wxopenid", id);
        entity.put("bid", bid);
        entity.put("rpid", rpid);
        entity.put("areacity", city);
        entity.put("areacountry", country);
        return entity;
    }

}
