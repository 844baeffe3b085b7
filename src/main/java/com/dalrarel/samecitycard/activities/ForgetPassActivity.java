/*
 * Lets a user reset a password: the form checks an 11-character account, a password of at least 8
 * characters that passes two ConventionalUtils checks, and a matching confirmation. It then asks
 * the share SDK for the WeChat platform info and posts account, password and the returned openid
 * to "ForgetPassword" on a background thread. The reply is stored in array_forgetpassword, and the
 * handler reads it on the main thread: it shows the reply's message and closes the screen when
 * result is "1".
 */
package com.dalrarel.samecitycard.activities;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.base.BaseActivity;
import com.dalrarel.samecitycard.util.ConventionalUtils;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForgetPassActivity extends BaseActivity {
    private EditText ed_account;
    private EditText ed_pass;
    private EditText ed_confirm;
    private TextView tv_sure;
    private InputMethodManager manager;
    /**
     * Written by the worker thread in forgetpassword and read by the handler, which uses this
     * field rather than msg.obj.
     */
    private JSONArray array_forgetpassword;
    private static final int FORGETPASSWORD = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        getWindow().getDecorView().setFitsSystemWindows(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_forget_pass);
        initView();
        //修改输入框提示信息颜色
        SpannableString ss = new SpannableString(ed_account.getHint().toString());
        SpannableString ss1 = new SpannableString(ed_pass.getHint().toString());
        SpannableString ss2 = new SpannableString(ed_confirm.getHint().toString());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
        ss.setSpan(foregroundColorSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss1.setSpan(foregroundColorSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss2.setSpan(foregroundColorSpan, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ed_account.setHint(ss);
        ed_pass.setHint(ss1);
        ed_confirm.setHint(ss2);
    }

    private void initView(){
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        ed_account = (EditText) findViewById(R.id.ed_account);
        ed_pass = (EditText) findViewById(R.id.ed_pass);
        ed_confirm = (EditText) findViewById(R.id.ed_confirm);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(v -> {
            // hideSoftInputFromWindow needs a window token, so the keyboard is hidden only when a
            // focused view has one.
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken()!= null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
            String account = ed_account.getText().toString();
            String pass = ed_pass.getText().toString();
            String confirm = ed_confirm.getText().toString();
            // Checks run in order and only the first failure is shown. For example, a 10-character
            // account stops here whatever the passwords are. Only the length is checked, not that
            // the characters are digits.
            if (account.length() != 11){
                showToastShort("请填写11位手机号码");
            } else if(pass.length() < 8){
                showToastShort("请设置8~16位密码");
            } else if(ConventionalUtils.isPass(pass) || ConventionalUtils.checkPunctuation(pass)){
                showToastShort("密码中不能包含中文、标点符号、表情或空格");
            } else if(TextUtils.isEmpty(confirm)){
                showToastShort("请填写确认密码");
            } else if(!pass.equals(confirm)){
                showToastShort("两次密码输入不一致");
            } else {
                // The reset request is sent only after WeChat authorization completes in
                // onComplete.
                getWeChatData(account,pass);
            }
        });
    }
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message, so the dialog closes even when the reply is null.
            dissProgressDialog();
            if(msg.what == FORGETPASSWORD){
                // A null reply leaves the screen open and shows no toast.
                if(array_forgetpassword != null){
                    JSONObject json = array_forgetpassword.optJSONObject(0);
                    // finish() does not return early, so the server's message is shown for success
                    // and failure alike.
                    if(json.optString("result").equals("1")){
                        finish();
                    }
                    showToastShort(json.optString("message"));
                }
            }

        }
    };
    private void getWeChatData(String username,String pass){
        showProgressDialog();
        UMShareAPI.get(ForgetPassActivity.this).getPlatformInfo(ForgetPassActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            // If the map has no "openid" key, map.get returns null and that null is posted as
            // wxopenid.
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                //调用后台，忘记密码
                forgetpassword(username,pass,map.get("openid"));
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                dissProgressDialog();
                showToastShort("授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                dissProgressDialog();
                showToastShort("授权取消");
            }
        });
    }
    private void forgetpassword(String username, String pass, String id){
        showProgressDialog();
        // The network call runs off the main thread, and its result comes back through the
        // handler.
        new Thread(() -> {
            HashMap<String ,String> map = new HashMap<>();
            map.put("username",username);
            map.put("password",pass);
            map.put("wxopenid",id);
            array_forgetpassword = HttpUtil.doPost(ForgetPassActivity.this,"ForgetPassword",map);
            Message msg = new Message();
            msg.what = FORGETPASSWORD;
            msg.obj = array_forgetpassword;
            handler.sendMessage(msg);
        }).start();
    }
    /**
     * Receives touches that no child view consumed. On ACTION_DOWN it hides the keyboard, then
     * falls through to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //点击空白处取消输入法键盘
        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken()!= null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
