/*
 * Holds a short-video list response: a phone number and a list of DataBean entries, each carrying
 * one video's ids, media addresses, merchant title, cover, like and favourite flags, and share
 * fields. Both levels are plain mutable holders with getter/setter pairs. data stays null until
 * setData runs, so a caller must check for null before iterating, and an empty list then means "no
 * videos".
 */
package com.dalrarel.samecitycard.entity;

import java.util.List;

public class GetVideoListResponse {

    /**
     * vid : //小视频 ID
     * videopic //视频缩略图
     * videofile //视频播放地址
     * bid //商家 id
     * title //商家名称
     * picurl //首图
     * islike //是否点赞 1 点赞 -1 没有
     * isfavorite //是否收藏 1 收藏 -1 没收藏
     * shareurl //小视频网站分享路径
     * sharelogo //分享内容图片
     * sharetitle //分享标题
     * sharedec //分享描述
     */
    private String tel;
    private List<DataBean> data;

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Keeps the caller's list reference without copying; later changes to that list are visible
     * through getData.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static, so an entry can be created without an outer response object; it is a separate type
     * from VideoActivityDataResponse.DataBean even where the fields match, so one cannot be
     * assigned to the other.
     */
    public static class DataBean {
        private String vid;
        private String videopic;  //视频缩略图
        private String videofile;
        private String bid;
        private String title;
        private String picurl;
        /**
         * islike and isfavorite are "1"/"-1" text; test them with "1".equals(...), which returns
         * false for null instead of throwing.
         */
        private String islike;
        private String isfavorite;
        private String shareurl;  //小视频网站分享路径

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

        public String getPicurl() {
            return picurl;
        }

        public void setPicurl(String picurl) {
            this.picurl = picurl;
        }

        public String getBid() {
            return bid;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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

        /**
         * Declared after the accessors that use them; their position in the class body has no
         * effect.
         */
        private String sharelogo;
        private String sharetitle;
        private String sharedec;
    }
}
