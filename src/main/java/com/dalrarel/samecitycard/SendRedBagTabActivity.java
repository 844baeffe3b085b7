/*
 * Presents a panel of three actions: send a red bag, write off a coupon, or open the fenlei screen
 * with the extra "ppp" set to "1". Every exit, including a tap on rl_boot and the back key, goes
 * through back(). back() switches TabHostMainActivity to tab 0 and finishes this activity.
 */
package com.dalrarel.samecitycard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager.LayoutParams;

import com.dalrarel.samecitycard.activities.SendRedBagMemuActivity;
import com.dalrarel.samecitycard.activities.TabHostMainActivity;

public class SendRedBagTabActivity extends Activity {

    // 二维码识别
    private static final int SCANNIN_GREQUEST_CODE = 10;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_red_bag_tab);

        // The window spans the full width but is only as tall as its content, so it shows as a
        // panel rather than a full screen.
        getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);


        this.findViewById(R.id.rl_boot).setOnClickListener(view -> back());

        this.findViewById(R.id.iv_send).setOnClickListener(view -> {
            // The new screen is started before back() finishes this one.
            startActivity(new Intent(SendRedBagTabActivity.this,SendRedBagMemuActivity.class));
            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            back();
        });

        this.findViewById(R.id.iv_hexiao).setOnClickListener(view -> {
            // The write-off is broadcast as "com.send.hexiao"; the home tab (DefaultWindow)
            // receives it and asks for the coupon's code.
            sendBroadcast(new Intent("com.send.hexiao"));
            back();
        });
        SharedPreferences sp = getSharedPreferences("login",Context.MODE_PRIVATE);
        String phoneno = sp.getString("mobile", "");
        this.findViewById(R.id.iv_ruzhu).setOnClickListener(view -> {
            Intent intent = new Intent(SendRedBagTabActivity.this, fenlei.class);
            intent.putExtra("ppp", "1");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            back();
        });
    }

    /**
     * 退出事件处理
     */
    public void onBackPressed() {
        // Replaces the default back handling without calling super; back() does the finishing.
        back();

    }

    private void back(){

        // Tab 0 of the main tab host is selected before finishing, whichever action led here.
        TabHostMainActivity.selectcurrent(0);
        finish();
    }


}
