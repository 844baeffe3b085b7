/*
 * Holds mutable static share data for inviting friends: the link, logo and description, with
 * defaults built on AppConst.SERVER_URL. set() rebuilds the link with the current user's mobile
 * and openid as query parameters, and rewrites the description around the nickname.
 */
package com.dalrarel.samecitycard;

import android.text.TextUtils;

import com.dalrarel.samecitycard.base.AppConst;

/**
 * 邀请好友的分享数据。CopyRight4 用 shareurl 打开邀请页，并把 shareurl、sharelogo、sharedescription
 * 分享到微信/朋友圈。my 拿到 GetUserInfo 后调用 set() 填入当前用户：邀请页带上邀请人的手机号
 * (好友注册时填的推荐人 rmobile) 和 wxopenid。
 */
public class yaoqing {

	/** 邀请页地址，未填时是不带邀请人的邀请页 */
	public static String shareurl = AppConst.SERVER_URL + "invite.php";
	/** 分享缩略图：应用 logo */
	public static String sharelogo = AppConst.SERVER_URL + "logo.png";
	/** 分享标题和描述 */
	public static String sharedescription = "同城名片——本地商家名片、红包、卡券，一个App全搞定，快来加入吧！";

	/**
	 * 按当前用户填写邀请数据。mobile 为空（如微信登录未绑定手机）时只带 wxopenid。
	 */
	public static void set(String mobile, String wxopenid, String nickname) {
		// The separator starts as ? and becomes & after the first parameter. With both values the
		// link is invite.php?rmobile=…&wxopenid=…; with neither it is the bare invite.php.
		StringBuilder url = new StringBuilder(AppConst.SERVER_URL).append("invite.php");
		String sep = "?";
		if (!TextUtils.isEmpty(mobile)) {
			url.append(sep).append("rmobile=").append(mobile);
			sep = "&";
		}
		if (!TextUtils.isEmpty(wxopenid)) {
			// Only the openid is URI-encoded; the mobile is appended as given.
			url.append(sep).append("wxopenid=").append(android.net.Uri.encode(wxopenid));
		}
		shareurl = url.toString();
		// An empty nickname restores the default description, so an earlier user's name does not
		// stay in it.
		if (!TextUtils.isEmpty(nickname)) {
			sharedescription = nickname + "邀请您加入同城名片——本地商家名片、红包、卡券，一个App全搞定！";
		} else {
			sharedescription = "同城名片——本地商家名片、红包、卡券，一个App全搞定，快来加入吧！";
		}
	}
}
