package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

/**
 * 手机号注册（从登录页打开）：手机号、密码、确认密码，推荐人手机号选填。校验与登录页相同；
 * 校验通过后先取微信授权（与忘记密码页相同），账号绑定该微信的 openid，找回密码时用同一微信验证。
 * 注册成功提示服务器的 message 并回到登录页。
 */
public class RegisteredActivity extends BaseActivity {

    private static final int REGISTER = 0;

    private ImageView img_back;
    private EditText ed_account;//账号
    private EditText ed_pass;//密码
    private EditText ed_confirm;//确认密码
    private EditText ed_rmobile;//推荐人手机号
    private TextView tv_confirm;//注册
    private InputMethodManager manager;
    private JSONArray array_register;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dissProgressDialog();
            if (msg.what == REGISTER) {
                if (array_register != null && array_register.optJSONObject(0) != null) {
                    JSONObject json = array_register.optJSONObject(0);
                    String message = json.optString("message");
                    if (json.optString("result").equals("1")) {
                        showToastShort(TextUtils.isEmpty(message) ? "注册成功" : message);
                        finishCurrentActivityAndAnim();
                    } else {
                        showToastShort(TextUtils.isEmpty(message) ? "注册失败" : message);
                    }
                } else {
                    showToastShort("请求数据失败");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registeredactivity);
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        img_back = (ImageView) findViewById(R.id.registered_back);
        img_back.setOnClickListener(v -> finishCurrentActivityAndAnim());
        ed_account = (EditText) findViewById(R.id.registered_account);
        ed_pass = (EditText) findViewById(R.id.registered_pass);
        ed_confirm = (EditText) findViewById(R.id.registered_confirm);
        ed_rmobile = (EditText) findViewById(R.id.registered_rmobile);
        tv_confirm = (TextView) findViewById(R.id.registered_confirm_btn);
        tv_confirm.setOnClickListener(v -> {
            hideKeyboard();
            String account = ed_account.getText().toString();
            String pass = ed_pass.getText().toString();
            String confirm = ed_confirm.getText().toString();
            String rmobile = ed_rmobile.getText().toString().trim();
            // 与登录页相同的校验，只提示第一个不合格的项
            if (account.length() != 11) {
                showToastShort("请填入11位手机号码");
            } else if (pass.length() < 8 || pass.length() > 16) {
                showToastShort("请填入8~16位密码");
            } else if (ConventionalUtils.isPass(pass) || ConventionalUtils.checkPunctuation(pass)) {
                showToastShort("密码中不能包含中文、标点符号、表情或空格");
            } else if (TextUtils.isEmpty(confirm)) {
                showToastShort("请填写确认密码");
            } else if (!pass.equals(confirm)) {
                showToastShort("两次密码输入不一致");
            } else if (rmobile.length() != 0 && rmobile.length() != 11) {
                showToastShort("请填入11位推荐人手机号码");
            } else if (rmobile.equals(account)) {
                showToastShort("推荐人不能是自己");
            } else {
                getWeChatData(account, pass, rmobile);
            }
        });
    }

    /**
     * 取微信授权，拿到 openid 后注册；授权失败或取消时不注册
     */
    private void getWeChatData(String username, String password, String rmobile) {
        showProgressDialog();
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                register(username, password, rmobile, map.get("openid"));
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

    /**
     * 注册
     */
    private void register(String username, String password, String rmobile, String wxopenid) {
        new Thread(() -> {
            HashMap<String, String> map = new HashMap<>();
            map.put("username", username);
            map.put("password", password);
            map.put("rmobile", rmobile);
            map.put("wxopenid", wxopenid);
            array_register = HttpUtil.doPost(RegisteredActivity.this, "Register", map);
            handler.sendEmptyMessage(REGISTER);
        }).start();
    }

    private void hideKeyboard() {
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //点击空白处取消输入法键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideKeyboard();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        finishCurrentActivityAndAnim();
    }
}
