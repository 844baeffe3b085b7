/*
 * Holds one favourited short-video entry: favourite, video and merchant ids, thumbnail and
 * playback address, avatar, nickname, favourite time, cover image, title, and a boolean that
 * starts false. All fields are private and reached through plain getters and setters.
 */
package com.dalrarel.samecitycard.entity;

public class GetFavariteVideoList {


    /**
     * flid : 收藏 id
     * vid : 小视频 id
     * bid : 商家 id
     * videopic : 视频缩略图
     * videofile : 视频播放地址
     */

    private String flid;
    private String vid;
    private String bid;
    private String videopic;
    private String videofile;
    private String avatar;
    private String nickname;
    private String sharetime; //本条视频收藏的时间
    /**
     * Set to false explicitly, which is also Java's default for boolean; because the accessors are
     * isOpen and setOpen, the JavaBeans property name is "open", not "isOpen".
     */
    private boolean isOpen = false;
    public String getFlid() {
        return flid;
    }
    public boolean isOpen() {
        return isOpen;
    }
    public void setOpen(boolean open) {
        isOpen = open;
    }
    public void setFlid(String flid) {
        this.flid = flid;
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

    public String getSharetime() {
        return sharetime;
    }

    public void setSharetime(String sharetime) {
        this.sharetime = sharetime;
    }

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
    /**
     * picurl and title are declared partway down, after other accessors; position in the class
     * body has no effect on access.
     */
    private String picurl;			 //首图

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }
    private String title;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
