/*
 * Runs the login screen, which offers a phone number and password login and a WeChat login. Each
 * login runs as a background HTTP POST; the JSON array it returns is stored in a field and then
 * passed to the main-thread handler. On a result code of "1", the handler writes the returned open
 * id and user type to the "login" shared preferences, refreshes TabHostMainActivity with the id,
 * selects its first tab and closes this screen. The progress dialog is shown before a request and
 * dismissed when the handler runs. Tapping a button or blank space hides the soft keyboard first.
 */
package com.dalrarel.samecitycard.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.RegisteredActivity;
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

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for the handler; the WeChat thread sends the literal 0, which has to stay
     * equal to WECHAT_SUCCESS.
     */
    private static final int WECHAT_SUCCESS = 0;
    private static final int LOGIN = 1;

    private TextView tv_registered;//注册
    private TextView tv_forget_pass;//忘记密码
    private ImageView img_wechat;//微信登录
    private InputMethodManager manager;
    private EditText ed_account;//账号
    private EditText ed_pass;//密码
    private TextView tv_confirm;//确认登录

    /**
     * Each request thread writes its field before posting its message, and the handler reads these
     * fields rather than msg.obj.
     */
    private JSONArray array_wechat;
    private JSONArray array_login;

    private String usertype;
    /**
     * Created with no Looper argument while the activity is constructed on the main thread, so
     * handleMessage runs on the main thread and may touch views and preferences.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed first so the dialog closes for every outcome, including a null response.
            dissProgressDialog();
            switch (msg.what) {
                case WECHAT_SUCCESS:
                    if (array_wechat != null) {
                        JSONObject obj = array_wechat.optJSONObject(0);
                        // Only the first object of the returned array is read, and its "result"
                        // string picks the branch; any value other than "1", "2" or "3" just
                        // closes the dialog with no toast.
                        if (obj.optString("result").equals("1")) {
                            id = obj.optString("wxopenid");
                            usertype = obj.optString("usertype");
                            // loc is derived from usertype: "0" gives "0", and any other value
                            // gives "1", including the empty string optString returns for a
                            // missing key; for example, usertype "2" stores loc "1".
                            getSharedPreferences("login", Context.MODE_PRIVATE)
                                    .edit()
                                    .putString("currentuser", id)
                                    .putString("mobile", usertype)
                                    .putString("loc", TextUtils.equals(usertype, "0")?"0":"1")
                                    .apply();
                            // The main tab screen gets the new id and switches to tab 0 before
                            // this activity finishes, so the user lands on the first tab.
                            TabHostMainActivity.refreshOpenId(id);
                            TabHostMainActivity.selectcurrent(0);
                            showToastShort("登录成功");
                            finish();
                        } else if (obj.optString("result").equals("2")) {
                            showToastShort("登录失败");
                        }else if (obj.optString("result").equals("3")) {
                            showToastShort("审核中[审核期为1-3个工作日]");
                        }

                    } else {
                        showToastShort("请求数据失败");
                    }

                    break;
                case LOGIN:
                    if (array_login != null) {
                        JSONObject obj = array_login.optJSONObject(0);
                        // Same success handling as the WeChat branch, but without the fixed
                        // success toast.
                        if (obj.optString("result").equals("1")) {
                            id = obj.optString("wxopenid");
                            usertype = obj.optString("usertype");
                            getSharedPreferences("login", Context.MODE_PRIVATE)
                                    .edit()
                                    .putString("currentuser", id)
                                    .putString("mobile", usertype)
                                    .putString("loc", TextUtils.equals(usertype, "0")?"0":"1")
                                    .apply();
                            TabHostMainActivity.refreshOpenId(id);
                            TabHostMainActivity.selectcurrent(0);
                            finish();
                        }
                        // Runs for every result, success included, so the server's message is the
                        // only feedback this login shows.
                        showToastShort(obj.optString("message"));
                    } else {
                        showToastShort("请求数据失败");
                    }
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar combined with fitsSystemWindows keeps the content from being
        // drawn under the status bar.
        getWindow().getDecorView().setFitsSystemWindows(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_login);
        initView();
        // initView has to run first, because it assigns ed_account and ed_pass.
        SpannableString ss = new SpannableString(ed_account.getHint().toString());
        SpannableString ss1 = new SpannableString(ed_pass.getHint().toString());

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));

        // Colors characters 0 and 1 of each hint, so a hint shorter than two characters would make
        // setSpan throw; one span object is shared by both strings.
        ss.setSpan(foregroundColorSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss1.setSpan(foregroundColorSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        ed_account.setHint(ss);
        ed_pass.setHint(ss1);
    }

    private void initView() {
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        tv_registered = (TextView) findViewById(R.id.tv_registered);
        tv_registered.setOnClickListener(this);
        tv_forget_pass = (TextView) findViewById(R.id.tv_forget_pass);
        tv_forget_pass.setOnClickListener(this);
        img_wechat = (ImageView) findViewById(R.id.img_wechat);
        img_wechat.setOnClickListener(this);
        ed_account = (EditText) findViewById(R.id.ed_account);
        ed_pass = (EditText) findViewById(R.id.ed_pass);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //收起键盘
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            // HIDE_NOT_ALWAYS hides the keyboard unless it was explicitly forced open.
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        switch (v.getId()) {
            case R.id.tv_registered:
                startActivity(new Intent(LoginActivity.this, RegisteredActivity.class));
                break;
            case R.id.tv_forget_pass:
                startActivity(new Intent(LoginActivity.this, ForgetPassActivity.class));
                break;
            case R.id.img_wechat:
                weChatLogin();
                break;
            case R.id.tv_confirm:
                String username = ed_account.getText().toString();
                String password = ed_pass.getText().toString();
                // Checks run in order and the first failure wins: the username must be exactly 11
                // characters, the password at least 8, and then come the two ConventionalUtils
                // checks. For example, a 10-character username reports the phone error even when
                // the password is also too short.
                if (username.length() != 11) {
                    showToastShort("请填入11位手机号码");
                } else if (password.length() < 8) {
                    showToastShort("请填入8~16位密码");
                } else if (ConventionalUtils.isPass(password) || ConventionalUtils.checkPunctuation(password)) {
                    showToastShort("密码中不能包含中文、标点符号、表情或空格");
                } else {
                    login(username, password);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any dialog still showing when the activity returns to the foreground.
        dissProgressDialog();
    }

    private void weChatLogin() {
        UMShareAPI mShareAPI = UMShareAPI.get(this);
        // Removes any earlier WeChat authorization before the profile is requested. If removal
        // errors or is cancelled, the empty callbacks below end the flow with no message.
        mShareAPI.deleteOauth(LoginActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        // The dialog appears when the profile request starts, not when the button
                        // is tapped.
                        showProgressDialog();
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        // The network call runs off the main thread; the profile map from this
                        // callback supplies openid, name, iconurl and unionid as the POST fields.
                        new Thread(() -> {
                            Map<String, String> dataMap = new HashMap<>();
                            dataMap.put("wxopenid", map.get("openid"));
                            dataMap.put("wxname", map.get("name"));
                            dataMap.put("wxface", map.get("iconurl"));
                            dataMap.put("userunionid", map.get("unionid"));
                            array_wechat = HttpUtil.doPost(LoginActivity.this.getApplicationContext(), "WeChatLogin", dataMap);
                            Message msg = new Message();
                            msg.obj = array_wechat;
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }).start();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        // Error and cancel post no handler message, so the dialog is dismissed
                        // here directly.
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

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    /**
     * 登录
     */
    private void login(String username, String password) {
        // The credentials go out as the "username" and "password" fields of a POST to "Login", and
        // the result reaches the handler under LOGIN.
        showProgressDialog();
        new Thread(() -> {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put("username", username);
            dataMap.put("password", password);
            array_login = HttpUtil.doPost(this, "Login", dataMap);
            Message msg = new Message();
            msg.what = LOGIN;
            msg.obj = array_login;
            handler.sendMessage(msg);
        }).start();
    }
    //可以点击空白处取消输入法软键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs only for touches that no view consumed, so an ACTION_DOWN on blank space hides the
        // keyboard; the event still goes on to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
