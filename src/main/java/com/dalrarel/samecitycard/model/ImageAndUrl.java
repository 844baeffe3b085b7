/*
 * Plain holder for one banner item's card id, target type and image URL, with no parsing or checks
 * of its own.
 */
package com.dalrarel.samecitycard.model;

/**
 * 焦点图（banner）一项："bid,type,imageurl"。
 * type "1" 打开个人详情，其他打开企业详情；bid 为空表示不可点击。
 */
public class ImageAndUrl {
	private String bid;
	private String type;
	private String imageurl;

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
}
