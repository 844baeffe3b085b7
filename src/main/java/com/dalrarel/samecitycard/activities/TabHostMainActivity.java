/*
 * Hosts four tabs in a TabActivity and switches them from a RadioGroup bottom bar. Two of the
 * buttons require a non-empty "currentuser" preference and open LoginActivity if it is missing.
 * Each resume fetches user info on a worker thread. A main-thread Handler then copies the result
 * into preferences and static fields of my. The tab host, buttons and bar container are static so
 * other screens can switch tabs or hide the bar, but they stay null until onCreate has run.
 */
package com.dalrarel.samecitycard.activities;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.dalrarel.samecitycard.AboutUs;
import com.dalrarel.samecitycard.DefaultWindow;
import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.VideoActivity;
import com.dalrarel.samecitycard.base.ActivityCommonListener;
import com.dalrarel.samecitycard.my;
import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabHostMainActivity extends TabActivity implements ActivityCommonListener {

    /**
     * Shared through selectcurrent, so other activities can change the tab.
     */
    public static TabHost tabHost;
    private SharedPreferences preferences;
    /**
     * Static. refreshOpenId sets it, but getUserInfo reloads it from preferences, so a value set
     * that way lasts only until the next resume.
     */
    private static String id = "";
    static RadioButton main_tab_addExam, main_tab_myExam, main_tab_video, main_tab_message;
    public static FrameLayout fl_container;
    public static final String TAG = TabHostMainActivity.class.getSimpleName() + "====>";

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabhostmain);
        preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        id = preferences.getString("currentuser", "");

        tabHost = getTabHost();
        // The tabs are added in this order, so indices 0 to 3 are 名片夹, 发广告, 视频 and 我的, and
        // selectcurrent relies on that order.
        tabHost.addTab(tabHost.newTabSpec("名片夹")
                .setIndicator("名片夹")
                .setContent(new Intent(this, DefaultWindow.class)));

        tabHost.addTab(tabHost.newTabSpec("发广告")
                .setIndicator("发广告")
                .setContent(new Intent(this, AboutUs.class)));
        tabHost.addTab(tabHost.newTabSpec("视频")
                .setIndicator("视频")
                .setContent(new Intent(this, VideoActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("我的")
                .setIndicator("我的")
                .setContent(new Intent(this, my.class)));

        fl_container = findViewById(R.id.fl_container);
        main_tab_addExam = findViewById(R.id.main_tab_addExam);
        main_tab_myExam = findViewById(R.id.main_tab_myExam);
        main_tab_video = findViewById(R.id.main_tab_video);
        main_tab_message = findViewById(R.id.main_tab_message);
        RadioGroup main_tab_group = findViewById(R.id.main_tab_group);

        main_tab_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group,
                                         int checkedId) {
                // The preference is read on every change, so a login made elsewhere takes effect
                // at once. When no user is stored, only addExam and message get through.
                if (TextUtils.isEmpty(preferences.getString("currentuser", ""))
                        && checkedId != R.id.main_tab_addExam && checkedId != R.id.main_tab_message) {
                    startActivity(new Intent(TabHostMainActivity.this,
                            LoginActivity.class));
                } else
                    switch (checkedId) {
                        case R.id.main_tab_addExam:
                            tabHost.setCurrentTabByTag("名片夹");
                            break;
                        case R.id.main_tab_myExam:
                            // This button does not switch tabs; it opens a separate activity over
                            // the host.
                            startActivity(new Intent(TabHostMainActivity.this,
                                    com.dalrarel.samecitycard.SendRedBagTabActivity.class));
                            break;
                        case R.id.main_tab_video:
                            tabHost.setCurrentTabByTag("视频");
                            break;
                        case R.id.main_tab_message:
                            tabHost.setCurrentTabByTag("我的");
                            break;
                        default:
                            break;
                    }
            }
        });
    }

    private CustomProgressDialog progDialog = null;

    /**
     * Creates the dialog once, then reuses it and shows it non-cancelable. Any exception from
     * show() is ignored.
     */
    private void showProgressDialog() {
        try {
            if (progDialog == null)
                progDialog = CustomProgressDialog.createDialog(this);
            progDialog.setCancelable(false);
            progDialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the flags are refreshed after the user returns, for example
        // from LoginActivity.
        getUserInfo();
    }

    /**
     * Written by the worker thread in getUserInfo and read by the handler after message 2 arrives.
     */
    private JSONArray data2;
    private String mobile = "";
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    if (data2 != null) {
                        try {
                            // Only the first element is used. A missing key throws midway, and
                            // fields already assigned keep their new values while preferences stay
                            // unwritten.
                            JSONObject obj = data2.getJSONObject(0);
                            mobile = obj.getString("usertype");
                            my.rmobile = obj.getString("rmobile");
                            String freerelease = obj.getString("freerelease");
                            my.freerelease = freerelease;
                            // "loc" becomes "0" only when usertype is exactly "0"; any other
                            // value, such as "2", stores "1".
                            preferences.edit().putString("freerelease", freerelease)
                                    .putString("loc", TextUtils.equals(mobile, "0") ? "0" : "1")
                                    .apply();

                        } catch (JSONException e) {
                        }
                    }
                    break;
            }
        }
    };
    private JSONArray data4;

    //     获取用户信息
    private void getUserInfo() {
        // Network work runs off the main thread, and the result is handed over through the shared
        // field and message 2.
        new Thread(() -> {
            id = preferences.getString("currentuser", "");
            Map<String, String> map2 = new HashMap<String, String>();
            // The stored "currentuser" value is sent under the key "wxopenid".
            map2.put("wxopenid", id);
            data2 = HttpUtil.doPost(getApplicationContext(),
                    "GetUserInfo", map2);
            handler.sendEmptyMessage(2);

        }).start();
    }

    public static void refreshOpenId(String openid) {
        id = openid;
    }

    /**
     * Also checks the matching button, which fires the group listener. For example,
     * selectcurrent(1) opens the separate activity, while selectcurrent(2) needs a logged-in user.
     * Any position other than 0 to 3 checks the first button.
     */
    public static void selectcurrent(int position) {
        tabHost.setCurrentTab(position);
        switch (position) {
            case 0:
                main_tab_addExam.setChecked(true);
                break;
            case 1:
                main_tab_myExam.setChecked(true);
                break;
            case 2:
                main_tab_video.setChecked(true);
                break;
            case 3:
                main_tab_message.setChecked(true);
                break;
            default:
                main_tab_addExam.setChecked(true);
                break;
        }
    }


    @Override
    public void loadingActivity() {
        // Only logs the class name.
        Log.e(this.getClass().getSimpleName().toString() + "=====>" + "进入了", "");

    }

    /**
     * Takes a View visibility constant and applies it to the bottom bar container.
     */
    public static void hideBottomBar(int visibility) {
        fl_container.setVisibility(visibility);


    }

}
