/*
 * Holds one merchant's detail record as private fields with plain getter/setter pairs: identity,
 * categories, location, contact, images, sharing paths and red-packet ids, help-spend statistics
 * and a card-voucher list. The setters only assign and the getters only return, so the object
 * keeps whatever was last set, with no checks or conversion. Until a setter runs, String fields
 * read null, int flags read 0 and the list reads null. GetShopInfoResponse carries nearly the same
 * fields, but several have different types or name casing, so moving values between the two needs
 * explicit conversion.
 */
package com.dalrarel.samecitycard.domain;

import java.util.List;

/**
 * BaseModel declares no fields or methods, so extending it adds no behaviour; it only lets this
 * object be passed wherever a BaseModel is expected.
 */
public class QiyeXiangxiShopInfoModel extends BaseModel {
    /**
     * An int cannot be null, so before setIsshare runs this reads 0, which is neither 1 nor -1; a
     * test like isshare == 1 treats that as off, while isshare != -1 treats it as on.
     */
    private int isshare;			//是否开启分享 1是 -1否
    /**
     * The same 0-before-set case as isshare applies here, so tests against 1 and against -1
     * disagree on an unset value.
     */
    private int isopen;  					//是否开起帮我花 1是 -1否
    private String imgurl;
    /**
     * Stored as a String here, while GetShopInfoResponse stores redshare as an int; converting
     * from there with String.valueOf turns an unset 0 into "0", never null.
     */
    private String redshare;
    /**
     * The camel-cased getter makes the JavaBeans property "shareDec", whereas
     * GetShopInfoResponse's getSharedec gives "sharedec"; anything that pairs properties by exact
     * name will not match the two.
     */
    private String shareDec;   //分享描述
    private String shareurl;  //微信小程序分享路径
    private String yshareurl;  //已领完红包-微信小程序分享路径
    private String sshareurl;  //未领红包-微信小程序分享路径
    /**
     * rpid, srpid and yrpid are Strings here but ints in GetShopInfoResponse, so copying needs a
     * conversion, e.g. String.valueOf(42) gives "42"; in the other direction Integer.parseInt
     * throws NumberFormatException on null or non-digit text.
     */
    private String rpid;              //所有白分享红包id
    private String srpid;             //未领白分享红包id
    private String yrpid;             //已领白分享红包id
    private String bid;					//商家id
    private String wxopenid;		//商家微信openid
    private String title;				//商家名称
    private String bigclassname;//商家一级分类
    private String subclassname;//商家二级分类
    private String classid; 			//商家分类id
    private String city; 					//城市
    private String areaprov; 	//省
    private String areacity;		//市
    private String areacountry; 	//县
    private String address;			//详细地址
    private String address1;		//关键字街道
    private String address2;		//关键字商圈
    /**
     * Coordinates are kept as text; numeric use needs parsing, e.g. Double.parseDouble("116.4")
     * gives 116.4, while null throws NullPointerException and non-numeric text throws
     * NumberFormatException.
     */
    private String lng;					//经度
    private String lat;					//纬度
    private String tel;						//电话
    private String discount;	//折扣信息
    private String jobinfo;				//招聘
    private String content;				//简介
    /**
     * Like the other int flags, this reads 0 until setIsfavorite runs, a value outside the 1/-1
     * pair in the comment.
     */
    private int isfavorite;					//是否收藏 1收藏 -1没收藏
    private String picarr;				//商家图
    private String picearr;     //商家轮播二维码图
    private String picfarr;     //商家缩略图
    private String slidepicarr; //商家首页轮播图
    private String slidepicarrmore; //商家首页轮播用户id
    /**
     * A count held as text here but as an int in GetShopInfoResponse; arithmetic needs
     * Integer.parseInt, e.g. "12" gives 12, and a null or empty value throws
     * NumberFormatException.
     */
    private String peoples;       //开启了帮花的用户总人数
    private String moreavatar;  //帮商家花的用户
    private String receivetime; //领取多少次
    private String receivemoney; //已经领取总金额
    private String nickname; //领取微信呢称
    private String avatar; //领取微信头像

    /**
     * The wildcard leaves the element type open: elements can be read only as Object and must be
     * cast, and nothing but null can be added through this reference.
     */
    private List<?> cardvoucher;

    public String getShareDec() {
        return shareDec;
    }

    public void setShareDec(String shareDec) {
        this.shareDec = shareDec;
    }

    public String getRpid() {
        return rpid;
    }

    public void setRpid(String rpid) {
        this.rpid = rpid;
    }

    public String getSrpid() {
        return srpid;
    }

    public void setSrpid(String srpid) {
        this.srpid = srpid;
    }

    public String getYrpid() {
        return yrpid;
    }

    public void setYrpid(String yrpid) {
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

    public String getRedshare() {
        return redshare;
    }

    public void setRedshare(String redshare) {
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

    public String getPeoples() {
        return peoples;
    }

    public void setPeoples(String peoples) {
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

    /**
     * 分享内容图片
     */
    public String getSharelogo() {
        return sharelogo;
    }

    public void setSharelogo(String sharelogo) {
        this.sharelogo = sharelogo;
    }

    /**
     * 二维码图片
     */
    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    /**
     * Returns the stored list itself, so changes made through the returned reference also change
     * this object's list.
     */
    public List<?> getCardvoucher() {
        return cardvoucher;
    }

    /**
     * Keeps the caller's list reference as given, without copying; later changes the caller makes
     * to that list show up here, and passing null clears it.
     */
    public void setCardvoucher(List<?> cardvoucher) {
        this.cardvoucher = cardvoucher;
    }

    /**
     * Declared after the accessors that use it; a field's scope is the whole class body, so where
     * it sits does not change how getSharelogo and setSharelogo behave.
     */
    private String sharelogo;
}
