/*
 * Holds a merchant detail response in private fields with getter/setter pairs that only assign and
 * return. Its fields largely match QiyeXiangxiShopInfoModel, but redshare, the three red-packet
 * ids and peoples are ints here, and the share description is named sharedec. Because int fields
 * cannot be null, a value never set and an explicit 0 read the same. Nothing converts between this
 * class and the model, so a caller moving data across must convert each of those fields.
 */
package com.dalrarel.samecitycard.entity;

import java.util.List;

public class GetShopInfoResponse {
    /**
     * isshare, isopen and redshare read 0 until their setters run; unlike the model's String
     * fields, none of them can be null, so 0 is the only value showing "never set".
     */
    private int isshare;
    private int isopen;
    /**
     * An int here but a String in the model; copying across gives String.valueOf(redshare), so an
     * unset 0 arrives as "0".
     */
    private int redshare;

    /**
     * The red-packet ids are ints, limited to Integer.MAX_VALUE (2147483647), and read 0 when
     * unset; the model keeps them as Strings, so copying needs String.valueOf one way and
     * Integer.parseInt the other.
     */
    private int rpid;
    private int srpid;
    private int yrpid;

    /**
     * The lower-case name gives the JavaBeans property "sharedec", which does not match the
     * model's "shareDec" when properties are paired by exact name.
     */
    private String sharedec;

    private String shareurl;  //微信小程序分享路径
    private String yshareurl;  //已领完红包-微信小程序分享路径
    private String sshareurl;  //未领红包-微信小程序分享路径
    private String bid;
    private String wxopenid;
    private String title;
    private String bigclassname;
    private String subclassname;
    private String classid;
    private String city;
    private String areaprov;
    private String areacity;
    private String areacountry;
    private String address;
    private String address1;
    private String address2;
    private String lng;
    private String lat;
    private String tel;
    private String discount;
    private String jobinfo;
    private String content;
    /**
     * Reads 0 until setIsfavorite runs; the model documents only 1 and -1 for this flag, so an
     * unset 0 fits neither.
     */
    private int isfavorite;
    private String picarr;//商家图
    private String picearr;  //商家轮播二维码图
    private String picfarr;   //商家缩略图
    private String slidepicarr;//商家首页轮播图
    private String slidepicarrmore;//商家首页轮播用户id
    /**
     * Already numeric here, so it can be used in arithmetic directly; the model's peoples is a
     * String, so copying across means String.valueOf, e.g. 12 becomes "12".
     */
    private int peoples;         //开启了帮花的用户总人数
    private String moreavatar;  //帮商家花的用户
    private String receivetime; //领取多少次
    private String receivemoney; //已经领取总金额
    private String nickname; //领取微信呢称
    private String avatar; //领取微信头像

    /**
     * Same wildcard list as in the model: elements can be read only as Object, and setCardvoucher
     * stores the caller's reference without copying.
     */
    private List<?> cardvoucher;

    public String getSharedec() {
        return sharedec;
    }

    public void setSharedec(String sharedec) {
        this.sharedec = sharedec;
    }

    public int getRpid() {
        return rpid;
    }

    public void setRpid(int rpid) {
        this.rpid = rpid;
    }

    public int getSrpid() {
        return srpid;
    }

    public void setSrpid(int srpid) {
        this.srpid = srpid;
    }

    public int getYrpid() {
        return yrpid;
    }

    public void setYrpid(int yrpid) {
        this.yrpid = yrpid;
    }

    public int getIsopen() {
        return isopen;
    }

    public void setIsopen(int isopen) {
        this.isopen = isopen;
    }

    public int getIsshare() {
        return isshare;
    }

    public void setIsshare(int isshare) {
        this.isshare = isshare;
    }

    public int getRedshare() {
        return redshare;
    }

    public void setRedshare(int redshare) {
        this.redshare = redshare;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getReceivemoney() {
        return receivemoney;
    }

    public void setReceivemoney(String receivemoney) {
        this.receivemoney = receivemoney;
    }

    public String getReceivetime() {
        return receivetime;
    }

    public void setReceivetime(String receivetime) {
        this.receivetime = receivetime;
    }

    public String getMoreavatar() {
        return moreavatar;
    }

    public void setMoreavatar(String moreavatar) {
        this.moreavatar = moreavatar;
    }

    public int getPeoples() {
        return peoples;
    }

    public void setPeoples(int peoples) {
        this.peoples = peoples;
    }

    public String getSlidepicarr() {
        return slidepicarr;
    }

    public void setSlidepicarr(String slidepicarr) {
        this.slidepicarr = slidepicarr;
    }

    public String getSlidepicarrmore() {
        return slidepicarrmore;
    }

    public void setSlidepicarrmore(String slidepicarrmore) {
        this.slidepicarrmore = slidepicarrmore;
    }

    public String getPicfarr() {
        return picfarr;
    }

    public void setPicfarr(String picfarr) {
        this.picfarr = picfarr;
    }

    public String getPicearr() {
        return picearr;
    }

    public void setPicearr(String picearr) {
        this.picearr = picearr;
    }

    public String getPicarr() {
        return picarr;
    }

    public void setPicarr(String picarr) {
        this.picarr = picarr;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getWxopenid() {
        return wxopenid;
    }

    public void setWxopenid(String wxopenid) {
        this.wxopenid = wxopenid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBigclassname() {
        return bigclassname;
    }

    public void setBigclassname(String bigclassname) {
        this.bigclassname = bigclassname;
    }

    public String getSubclassname() {
        return subclassname;
    }

    public void setSubclassname(String subclassname) {
        this.subclassname = subclassname;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAreaprov() {
        return areaprov;
    }

    public void setAreaprov(String areaprov) {
        this.areaprov = areaprov;
    }

    public String getAreacity() {
        return areacity;
    }

    public void setAreacity(String areacity) {
        this.areacity = areacity;
    }

    public String getAreacountry() {
        return areacountry;
    }

    public void setAreacountry(String areacountry) {
        this.areacountry = areacountry;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getJobinfo() {
        return jobinfo;
    }

    public void setJobinfo(String jobinfo) {
        this.jobinfo = jobinfo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsfavorite() {
        return isfavorite;
    }

    public void setIsfavorite(int isfavorite) {
        this.isfavorite = isfavorite;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getSshareurl() {
        return sshareurl;
    }

    public void setSshareurl(String sshareurl) {
        this.sshareurl = sshareurl;
    }

    public String getYshareurl() {
        return yshareurl;
    }

    public void setYshareurl(String yshareurl) {
        this.yshareurl = yshareurl;
    }

    public String getSharelogo() {
        return sharelogo;
    }

    public void setSharelogo(String sharelogo) {
        this.sharelogo = sharelogo;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public List<?> getCardvoucher() {
        return cardvoucher;
    }

    public void setCardvoucher(List<?> cardvoucher) {
        this.cardvoucher = cardvoucher;
    }

    /**
     * sharelogo and imgurl are declared after the accessors that use them; field scope covers the
     * whole class, so their position does not matter.
     */
    private String sharelogo;
    private String imgurl;

}
