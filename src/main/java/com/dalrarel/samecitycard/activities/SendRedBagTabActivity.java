/*
 * Shows a full-width menu panel whose height follows its layout. Each option opens a screen or
 * sends a broadcast, then calls back(). back() returns the host's bottom bar to the first tab and
 * closes the panel. The hardware back key takes the same route, so every way out leaves the first
 * tab selected.
 */
package com.dalrarel.samecitycard.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;

import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.fenlei;

public class SendRedBagTabActivity extends Activity {
    private static final int SCANNIN_GREQUEST_CODE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_red_bag_tab);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Tapping the root layout, outside the option icons, dismisses the panel.
        findViewById(R.id.rl_boot).setOnClickListener(view -> back());

        findViewById(R.id.iv_send).setOnClickListener(v -> {
            startActivity(new Intent(this, SendRedBagMemuActivity.class));
            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            // back() runs after the new screen is started, so the panel closes while that screen
            // slides in.
            back();
        });

        findViewById(R.id.iv_hexiao).setOnClickListener(v -> {
            // Only the broadcast is sent here; any receiver registered for this action does the
            // work.
            Intent intent = new Intent("com.send.hexiao");
            sendBroadcast(intent);
            back();

        });
        SharedPreferences sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        String p = sharedPreferences.getString("mobile", "");

        findViewById(R.id.iv_ruzhu).setOnClickListener(v -> {
                Intent i = new Intent(this, fenlei.class);
                i.putExtra("ppp", "1");
                startActivity(i);
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                back();

        });
    }

    /**
     * Calls a static method of TabHostMainActivity, which uses that class's static tab host and
     * buttons, so TabHostMainActivity.onCreate must already have run.
     */
    private void back() {
        TabHostMainActivity.selectcurrent(0);
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

}
