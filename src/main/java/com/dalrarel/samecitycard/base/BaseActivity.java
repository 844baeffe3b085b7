/*
 * Base Activity that other screens extend. onCreate builds a log tag from the concrete class name,
 * calls the initViews hook, then reads the current user id from the "login" preferences. It also
 * offers toasts, logging, a background file-log writer, a dialer shortcut, navigation helpers that
 * pair startActivity with finish and slide transitions, and a lazily created progress dialog.
 * Subclasses share state through the protected id and progressDialog fields.
 */
package com.dalrarel.samecitycard.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.log.FileUtil;
import com.dalrarel.samecitycard.util.CustomProgressDialog;

import java.io.IOException;

/**
 * 基类Activity
 */
public class BaseActivity extends Activity implements ActivityCommonListener {


    //微信第三方登陆AppID
    public static String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String RSA_PRIVATE = "";
    public static final String RSA2_PRIVATE = "YOUR_RSA2_PRIVATE_KEY";
    public static final String APPID = "YOUR_ALIPAY_APP_ID";
    public static final String PID = "YOUR_ALIPAY_PID";
    public static final String TARGET_ID = "";
    /**
     * Set in onCreate to the simple class name plus a marker suffix; empty before that.
     */
    public String TAG = "";

    protected CustomProgressDialog progressDialog;
    /**
     * The stored user id, or "" when none is saved; it is only assigned after initViews returns.
     */
    protected String id;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag has to exist before the first Log call, which hands it to android.util.Log.
        TAG = this.getClass().getSimpleName() + "===========>";
        Log("e", TAG);
        // initViews runs before the preferences are read, so an override still sees id as null.
        initViews();
        preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        id = preferences.getString("currentuser", "");
    }


    //初始化布局
    protected void initViews() {
    }

    /**
     * @param level 日志级别，只输出 "i" 和 "e"
     * @param logs
     */
    public void Log(String level, String logs) {
        switch (level) {
            case "i":
                Log.e(TAG, logs);
                break;
            case "e":
                Log.e(TAG, logs);
                break;
        }
    }

    /**
     * @param msg 要写入文件的内容
     * @param strFilePath  要写入的文件的路径
     * 写入日志到文件
     */
    public void Log2File(String msg,String strFilePath) {
        final String content = msg;
        final String filePath =  strFilePath;
        // The write runs on its own thread so file I/O stays off the main thread; true appends to
        // any existing content.
        new Thread(new Runnable() {
            public void run() {
                try {
                    boolean success = FileUtil.writeFile(content, filePath, true);
                    if (success) {
                        // Toast 只能在主线程显示
                        runOnUiThread(new Runnable() {
                            public void run() {
                                showToast("Log打印完成",Toast.LENGTH_SHORT);
                            }
                        });
                    }
                } catch (IOException e) {
                    // A failed write is only logged; no toast is shown.
                    e.printStackTrace();
                    Log("e", "写入文件出现错误");
                }
            }
        }).start();

    }

    /**
     * @param msg
     * @param flag 提示长短
     */
    protected void showToast(String msg, int flag) {
        // Any flag other than LENGTH_LONG, such as 0 or an arbitrary int, gives a short toast.
        if (flag == Toast.LENGTH_LONG) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param msg 短时间提示框
     */
    protected void showToastShort(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * @param msg 长时间提示框
     */
    protected void showToastLong(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void loadingActivity() {
        Log("d", getClass().getSimpleName().toString() + "=====>进入了");
    }

    /*打电话*/
    public void callTel(String number)
    {
        // ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        return;
    }


    /**
     * @param cls  跳转目标地址
     * @param data 跳转携带的数据
     * 跳转页面
     */
    public void turn2Target(Class cls, Intent data) {
        // setClass changes the caller's own Intent, so data must be non-null and afterwards
        // targets cls.
        data.setClass(this, cls);
        startActivity(data);
    }

    /**
     * @param cls  跳转目标地址
     * @param data 跳转携带的数据
     * 跳转页面
     */
    public void turn2TargetWithAnim(Class cls, Intent data) {
        data.setClass(this, cls);
        startActivity(data);
        // The transition override follows startActivity so it applies to this switch.
        pageLeft2RightAnim();
    }

    /**
     * @param cls  跳转目标地址
     * @param data 跳转携带的数据
     * 跳转页面 并关闭本页面
     */
    public void turn2TargetWithFinish(Class cls, Intent data) {
        data.setClass(this, cls);
        startActivity(data);
        // Closes this page with the right-to-left slide pair.
        finishCurrentActivityAndAnim();
    }

    /**
     * @param cls  跳转目标地址
     * @param data 跳转携带的数据
     * 跳转页面
     */
    public void turn2TargetWithAnimAndFinish(Class cls, Intent data) {
        data.setClass(this, cls);
        startActivity(data);
        // Finishes first, then applies the left-to-right slide to the combined transition.
        finish();
        pageLeft2RightAnim();
    }

    //自定义进度条
    protected void showProgressDialog() {
        Log.e(TAG, "显示进度条");
        try {
            // Created once and reused, so later calls only show the same dialog again.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createDialog(this);
            }
            // Not cancelable, so only dissProgressDialog closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
        }

    }

    public void dissProgressDialog() {
        // Dismissing keeps the instance so showProgressDialog can reuse it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 结束当前页面跳转动画
     */
    protected void finishCurrentActivityAndAnim() {
        finish();
        pageRight2LeftAnim();
    }

    /**
     * 右侧跳入页面切换动画
     */
    protected void pageRight2LeftAnim() {
        overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
    }

    /**
     * 右侧跳出页面切换动画
     */
    protected void pageLeft2RightAnim() {
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
    }

    public Context getCxt(){
        // Returns the activity itself, useful inside anonymous classes where this means the inner
        // object.
        return this;
    }

}
