/*
 * Holds one short video's detail: video and merchant ids, media addresses, merchant title, cover
 * and intro, like and favourite flags and counts, share path, image, title and description, QR
 * image and phone. Every field is a String behind a plain getter and setter, so flags and counts
 * arrive as text and must be compared or parsed by the caller.
 */
package com.dalrarel.samecitycard.entity;

public class GetVideoInfoResponse {



    /**
     * vid : 小视频 ID
     * videopic : 视频缩略图
     * videofile : 视频播放地址
     * bid : 商家 id
     * title : 商家名称
     * picurl : 首图
     * content : 简介
     * islike : 是否点赞 1 点赞 -1 没有
     * isfavorite : 是否收藏 1 收藏 -1 没收藏
     * likecounts : 点赞数
     * favoritecounts : 收藏数
     * shareurl : 微信小程序分享路径
     * sharelogo : 分享内容图片
     * sharetitle : 分享标题
     * sharedec : 分享描述
     * imgurl : 二维码图片
     * tel : 电话号码
     */

    String vid;
    /**
     * These fields have no access modifier, so code in the same package can read or assign them
     * directly and bypass the setters; outside the package only the accessors work.
     */
    String videopic;
    String videofile;
    String bid;
    String title;
    String picurl;
    String content;
    /**
     * islike and isfavorite hold "1" or "-1" as text, so a check must use "1".equals(islike),
     * which also returns false for null; == compares references and can fail even when the text is
     * equal.
     */
    String islike;
    String isfavorite;
    /**
     * A numeric count stored as text: Integer.parseInt("12") gives 12, but null, an empty string
     * or non-digit text throws NumberFormatException, so guard before doing arithmetic.
     */
    String likecounts;
    String sharetitle;
    String tel;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVideopic() {
        return videopic;
    }

    public void setVideopic(String videopic) {
        this.videopic = videopic;
    }

    public String getVideofile() {
        return videofile;
    }

    public void setVideofile(String videofile) {
        this.videofile = videofile;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIslike() {
        return islike;
    }

    public void setIslike(String islike) {
        this.islike = islike;
    }

    public String getIsfavorite() {
        return isfavorite;
    }

    public void setIsfavorite(String isfavorite) {
        this.isfavorite = isfavorite;
    }

    public String getLikecounts() {
        return likecounts;
    }

    public void setLikecounts(String likecounts) {
        this.likecounts = likecounts;
    }

    public String getFavoritecounts() {
        return favoritecounts;
    }

    public void setFavoritecounts(String favoritecounts) {
        this.favoritecounts = favoritecounts;
    }
    /**
     * Declared after its own accessors, which is allowed because field scope covers the whole
     * class; the same parse-before-arithmetic rule as likecounts applies.
     */
    String favoritecounts;
    String shareurl;		//微信小程序分享路径
    String sharelogo;	//分享内容图片
    String sharedec;		//分享描述
    String imgurl;		//二维码图片

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getSharelogo() {
        return sharelogo;
    }

    public void setSharelogo(String sharelogo) {
        this.sharelogo = sharelogo;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public String getSharedec() {
        return sharedec;
    }

    public void setSharedec(String sharedec) {
        this.sharedec = sharedec;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

}
