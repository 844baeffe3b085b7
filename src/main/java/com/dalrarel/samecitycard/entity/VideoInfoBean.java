/*
 * Plain data holder for one playable video: its identity, media locations, owning shop, like and
 * favourite state, and the text and image used when sharing it. It has no logic: every field is a
 * String with a matching getter and setter, and nothing is validated or defaulted, so any field
 * stays null until set. Callers fill it, for example from a parsed server response, and read it
 * back when showing or sharing the video.
 */
package com.dalrarel.samecitycard.entity;

/**
 * 类描述：视频播放的信息
 */
public class VideoInfoBean {
	
	private String vid; //视频ID
	private String videopic; //视频封面
	private String videofile; //视频文件
	private String picurl; //视频列表缩略图
	private String bid; //店铺ID
	private String title; //视频标题
	/**
	 * Kept as text, not as a boolean, so code that toggles it must compare and write the same
	 * string values the server uses.
	 */
	private String islike; //是否赞
	/**
	 * The count is stored as a string; updating it after a like means parsing it to a number and
	 * formatting it back.
	 */
	private String likecounts; //赞的数量
	private String isfavorite; //是否收藏
	private String favoritecounts; //收藏的数量
	/**
	 * The four share fields are read together when a share is built, so all should be set before
	 * sharing.
	 */
	private String shareurl; //分享链接
	private String sharelogo; //分享logo
	private String sharetitle; //分享title
	private String sharedec; //分享简介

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
