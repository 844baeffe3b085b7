/*
 * Registers the WeChat callback screen by inheriting all behavior from WXCallbackActivity.
 */
package com.dalrarel.samecitycard.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
