/*
 * Holds a short-video activity response: a phone number and a list of DataBean entries, each
 * carrying one video's ids, media addresses, merchant title, cover, like and favourite flags with
 * their counts, and share fields. The shape follows GetVideoListResponse, with added likecounts
 * and favoritecounts per entry. Both levels are plain mutable holders; every field is a String or
 * a list, with no validation or conversion.
 */
package com.dalrarel.samecitycard.entity;

import java.util.List;

public class VideoActivityDataResponse {


    private String tel;
    /**
     * Null until setData runs, and setData keeps the caller's list reference without copying, so
     * callers must check for null before iterating and should treat the list as shared.
     */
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

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * A static nested type of its own; even though most fields match
     * GetVideoListResponse.DataBean, the two are unrelated types, so code written for one cannot
     * take the other without copying field by field.
     */
    public static class DataBean {

        private String vid;
        private String videopic;
        private String videofile;
        private String bid;
        private String title;
        private String picurl;
        /**
         * The flags are "1"/"-1" text; compare with "1".equals(islike) so that null yields false
         * instead of an exception.
         */
        private String islike;
        /**
         * likecounts and favoritecounts are counts held as text: Integer.parseInt("7") gives 7,
         * and null, empty or non-digit text throws NumberFormatException.
         */
        private String likecounts;
        private String isfavorite;
        private String favoritecounts;
        private String shareurl;
        private String sharelogo;
        private String sharetitle;
        private String sharedec;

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

        public String getLikecounts() {
            return likecounts;
        }

        public void setLikecounts(String likecounts) {
            this.likecounts = likecounts;
        }

        public String getIsfavorite() {
            return isfavorite;
        }

        public void setIsfavorite(String isfavorite) {
            this.isfavorite = isfavorite;
        }

        public String getFavoritecounts() {
            return favoritecounts;
        }

        public void setFavoritecounts(String favoritecounts) {
            this.favoritecounts = favoritecounts;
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
    }
}
