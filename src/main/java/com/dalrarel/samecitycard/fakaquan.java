/*
 * Edits a card voucher's details (merchant, type, name, description, count, start and end times)
 * and opens a preview screen once every field is filled. When the screen is opened with a cardid
 * extra, it first loads that voucher from the GetCardVoucherInfo endpoint on a worker thread. The
 * handler then copies the reply into the form on the main thread. The merchant and type rows open
 * other screens, and the two time rows open a TimeSelector that writes the picked value back. The
 * form views and loaded values are public static fields, reachable from other classes without a
 * reference to this activity.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.samecitycard.timeselector.TimeSelector;
import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HttpUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fakaquan extends Activity {

    private ImageView closelogin;
    /**
     * Being static, these outlive the instance and point at the views of the most recently created
     * fakaquan screen, because every onCreate reassigns them.
     */
    public static TextView shangjia, leixing, starttime, endtime;
    /**
     * bid and cardtype receive the merchant id and type code of a loaded voucher. They keep
     * earlier values unless a load overwrites them.
     */
    public static String bg = "", bid = "", cardtype = "";
    public static EditText mingcheng, neirong, geshu;
    LinearLayout ll01, ll02, ll03, ll05, ll06;
    private JSONArray data;
    public static String id = "";
    SharedPreferences preferences;
    String money = "1", num = "1";
    private TimeSelector timeSelector;
    public static TextView tijiao;

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fakaquan);
        SysApplication.getInstance().addActivity(this);
        closelogin = (ImageView) findViewById(R.id.closelogin);
        closelogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fakaquan.this.finish();
                overridePendingTransition(R.anim.slide_right2,
                        R.anim.slide_left2);

            }
        });
        tijiao = (TextView) findViewById(R.id.tijiao);
        tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in a fixed order, and the first empty one shows the same
                // toast and stops the submit. equals("") rejects only empty text, so a value made
                // of spaces passes.
                if (shangjia.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入完整的卡券信息", Toast.LENGTH_SHORT).show();
                } else if (leixing.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入完整的卡券信息", Toast.LENGTH_SHORT).show();
                } else if (mingcheng.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入完整的卡券信息", Toast.LENGTH_SHORT).show();
                } else if (neirong.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入完整的卡券信息", Toast.LENGTH_SHORT).show();
                } else if (geshu.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入完整的卡券信息", Toast.LENGTH_SHORT).show();
                } else if (starttime.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入完整的卡券信息", Toast.LENGTH_SHORT).show();
                } else if (endtime.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入完整的卡券信息", Toast.LENGTH_SHORT).show();
                } else {
                    // On success only the cardid extra is forwarded, and only when this screen
                    // received one; none of the form values go into the intent.
                    Intent intent = new Intent();
                    intent.setClass(fakaquan.this, showkaquan.class);
                    if (getIntent().getStringExtra("cardid") != null)
                        intent.putExtra("cardid", getIntent().getStringExtra("cardid"));
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right,
                            R.anim.slide_left);

                }
            }
        });

        ll01 = (LinearLayout) findViewById(R.id.ll01);
        ll05 = (LinearLayout) findViewById(R.id.ll05);
        ll02 = (LinearLayout) findViewById(R.id.ll02);
        ll02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(fakaquan.this, guanli4.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right,
                        R.anim.slide_left);
            }
        });
        ll03 = (LinearLayout) findViewById(R.id.ll03);
        ll06 = (LinearLayout) findViewById(R.id.ll06);

        starttime = (TextView) findViewById(R.id.starttime);
        endtime = (TextView) findViewById(R.id.endtime);

        shangjia = (TextView) findViewById(R.id.shangjia);
        leixing = (TextView) findViewById(R.id.leixing);

        mingcheng = (EditText) findViewById(R.id.mingcheng);
        neirong = (EditText) findViewById(R.id.neirong);
        geshu = (EditText) findViewById(R.id.geshu);
        // The formatter and timestamp are taken once, when the screen is created, so the earliest
        // time either selector offers is the creation time rather than the time the row is tapped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(System.currentTimeMillis());
        // ll01 opens guanli3 tagged with a kaquan extra, and ll02 opens guanli4 with no extras;
        // neither waits for a result here.
        ll01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(fakaquan.this, guanli3.class);
                intent.putExtra("kaquan", "kaquan");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right,
                        R.anim.slide_left);
            }
        });
        ll05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh TimeSelector bounded by that creation time and the fixed
                // upper bound, and its callback writes the chosen string straight into starttime.
                timeSelector = new TimeSelector(fakaquan.this, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        starttime.setText(time);
                    }
                }, sdf.format(date), "2040-12-31 00:00");
                timeSelector.show();
            }
        });
        ll06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the start row, but the chosen string goes into endtime.
                timeSelector = new TimeSelector(fakaquan.this, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        endtime.setText(time);
                    }
                }, sdf.format(date), "2040-12-31 00:00");
                timeSelector.show();
            }
        });
        preferences = getSharedPreferences("login", MODE_PRIVATE);
        id = preferences.getString("currentuser", "");
        // Without a cardid extra the form starts empty and no request is made.
        if (getIntent().getStringExtra("cardid") != null)
            getList();

    }

    /**
     * Shows the blocking dialog, then posts the intent's cardid on a new thread. The reply lands
     * in data, and message 0 tells the handler to fill the form.
     */
    public void getList() {
        showProgressDialog();
        new Thread(new Runnable() {

            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("cardid", getIntent().getStringExtra("cardid"));
                data = HttpUtil.doPost(getApplicationContext(), "GetCardVoucherInfo", params);
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @SuppressLint("InflateParams")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // A null reply leaves the form as it was but still closes the dialog below.
                    if (data != null) {
                        try {
                            // Only the first object of the reply is read.
                            JSONObject object = (JSONObject) data.get(0);
                            shangjia.setText(object.getString("title"));
                            bid = object.getString("bid");
                            cardtype = object.getString("cardtype");
                            // Type codes 1 to 4 each select a fixed label, so a cardtype of "3"
                            // shows the third label. Any other code leaves leixing's text
                            // unchanged, while the cardtype field still keeps the raw code.
                            if (object.getString("cardtype").equals("1")) {
                                leixing.setText("折扣券");
                            } else if (object.getString("cardtype").equals("2")) {
                                leixing.setText("满减券");
                            } else if (object.getString("cardtype").equals("3")) {
                                leixing.setText("直减券");
                            } else if (object.getString("cardtype").equals("4")) {
                                leixing.setText("卡券");
                            }
                            mingcheng.setText(object.getString("cardname"));
                            neirong.setText(object.getString("carddescription"));
                            geshu.setText(object.getString("cardnumber"));
                            starttime.setText(object.getString("startdatetime"));
                            endtime.setText(object.getString("enddatetime"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Dismissed whether or not the reply parsed, since the user cannot cancel this
                    // dialog.
                    if (progDialog != null)
                        progDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Creates the dialog once per activity and reuses it. Any exception while creating or showing
     * it is ignored, so loading continues without a spinner.
     */
    private void showProgressDialog() {
        try {
            if (progDialog == null)
                progDialog = CustomProgressDialog.createDialog(fakaquan.this);
            progDialog.setCancelable(false);
            progDialog.show();
        } catch (Exception e) {
        }
    }

    private CustomProgressDialog progDialog = null;

    @Override
    public void onBackPressed() {
        this.finish();
        overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
    }

}
