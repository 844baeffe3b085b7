/*
 * Carries one video's fields between lists and click handlers: vid, opt, bid, the media and share
 * URLs, the like and playing state, a list index and an optional DataBean. Only vid and opt go
 * through the Parcelable path, so every other field is back at its default after unparcelling.
 */
package com.dalrarel.samecitycard;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalrarel.samecitycard.entity.VideoActivityDataResponse;

public class VideoModel implements Parcelable {
    /**
     * The media and share strings start as "" rather than null, while vid, opt and bid start as
     * null.
     */
    private String videopic = "", videofile = "",shareurl="",sharelogo="",sharetitle="",sharedec="";
    private VideoActivityDataResponse.DataBean dataBean = null;

    public VideoActivityDataResponse.DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(VideoActivityDataResponse.DataBean dataBean) {
        this.dataBean = dataBean;
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<VideoModel> CREATOR = new Creator<VideoModel>() {
        @Override
        public VideoModel createFromParcel(Parcel in) {
            return new VideoModel(in);
        }

        @Override
        public VideoModel[] newArray(int size) {
            return new VideoModel[size];
        }
    };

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

    private boolean isLike = false, isPlaying = false;;
    /**
     * -1 means no list position has been assigned.
     */
    private int index = -1;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    private String bid;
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
     * Returns the same static CREATOR instance.
     */
    public static Creator<VideoModel> getCREATOR() {
        return CREATOR;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    private String vid;

    public String getOpt() {
        return opt;
    }

    public void setOpt(String opt) {
        this.opt = opt;
    }

    private String opt;

    public VideoModel() {
    }

    /**
     * Sets only bid; every other field keeps its default.
     */
    public VideoModel(String bid) {
        this.bid = bid;
    }

    public VideoModel(String vid, String opt) {
        this.vid = vid;
        this.opt = opt;
    }

    /**
     * Must read in the same order that writeToParcel writes, so a new parcelled field has to be
     * added to both places.
     */
    protected VideoModel(Parcel in) {
        vid = in.readString();
        opt = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vid);
        dest.writeString(opt);
    }
}
