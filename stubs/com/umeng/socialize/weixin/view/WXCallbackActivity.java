// Stand-in for the Umeng social SDK's com.umeng.socialize.weixin.view.WXCallbackActivity (not served
// by any registry). WeChat starts the app's WXEntryActivity to hand back a result; the stand-in SDK
// never sends the user to WeChat, so there is no result to take and the screen closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
