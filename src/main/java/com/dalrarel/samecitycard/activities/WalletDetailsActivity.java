/*
 * Shows the user's wallet records, recharge or withdrawal, in a pull-to-refresh list fetched page
 * by page. postData captures type, page and a request generation, runs HttpUtil.doPost on a new
 * thread, and sends the reply to the main-thread handler with the flag as what and the generation
 * as arg1. The handler replaces the list for flag 0 and appends for flag 1, discarding any reply
 * whose generation is no longer current. Tab clicks and refresh reset page to 0 and load again;
 * load-more advances page first.
 */
package com.dalrarel.samecitycard.activities;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.adapter.WalletDetailsAdapter;
import com.dalrarel.samecitycard.base.BaseActivity;
import com.dalrarel.samecitycard.entity.GetRechargePostalListBean;
import com.dalrarel.samecitycard.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class WalletDetailsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout re_back;//返回键
    private RelativeLayout re_withdrawal;//提现按钮
    private RelativeLayout re_recharge;//充值按钮
    private TextView tv_recharge;
    private TextView tv_line_recharge;
    private TextView tv_withdrawal;
    private TextView tv_line_withdrawal;
    private XRecyclerView recyclerview_wallet_details;
    private WalletDetailsAdapter walletDetailsAdapter;
    private String open_id = "";
    /**
     * Record type sent as rptype: "1" for the recharge tab and "2" for withdrawal, switched by
     * onClick.
     */
    private String type = "1";
    /**
     * Zero-based page number. It is reset to 0 for a fresh load and incremented before each
     * load-more request.
     */
    private int page = 0;
    /**
     * The same list instance is given to the adapter, which is then told of each change through
     * setList.
     */
    private List<GetRechargePostalListBean> list = new ArrayList<GetRechargePostalListBean>();
    private SharedPreferences preferences;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is closed before the generation check, so a discarded reply also closes
            // it.
            dissProgressDialog();
            // Example: the screen opens with generation 1, and load-more sends page 1 under
            // generation 1. Tapping withdrawal raises the generation to 2, so when the page-1
            // reply arrives with arg1 1 it is dropped and never appended to the withdrawal list.
            if (msg.arg1 != requestGen) {
                return;
            }
            postData = (JSONArray) msg.obj;
            if (msg.what == 0) {
                // A fresh load clears before adding, so a null reply leaves an empty list plus a
                // message.
                list.clear();
                if (null != postData){
                    list.addAll(JSONObject.parseArray(postData.toString(), GetRechargePostalListBean.class));
                }else {
                    showToastShort("暂无数据");
                }
                walletDetailsAdapter.setList(list);
            } else if (msg.what == 1) {
                // For load-more, a null reply is taken as the end of the data, and the existing
                // rows stay.
                if (null != postData){
                    list.addAll(JSONObject.parseArray(postData.toString(), GetRechargePostalListBean.class));
                    walletDetailsAdapter.setList(list);
                }else {
                    showToastShort("已加载全部数据");
                }
            }
            // Both indicators are ended whichever kind of load this was, so neither spinner stays
            // on.
            recyclerview_wallet_details.refreshComplete();
            recyclerview_wallet_details.loadMoreComplete();
        }
    };
    /**
     * The reply handled last: each reply travels in its own message, and the handler keeps it
     * here.
     */
    private JSONArray postData = new JSONArray();
    private int requestGen = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detalis);
        init();
        // The user id is read after init but before the first request, so that request carries it;
        // an absent id is sent as an empty string.
        preferences = getSharedPreferences("login", MODE_PRIVATE);
        open_id = preferences.getString("currentuser", "");
        postData(0);
    }

    private void init() {
        re_back = findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        re_recharge = findViewById(R.id.re_recharge);
        re_recharge.setOnClickListener(this);
        re_withdrawal = findViewById(R.id.re_withdrawal);
        re_withdrawal.setOnClickListener(this);
        tv_recharge = findViewById(R.id.tv_recharge);
        tv_line_recharge = findViewById(R.id.tv_line_recharge);
        tv_withdrawal = findViewById(R.id.tv_withdrawal);
        tv_line_withdrawal = findViewById(R.id.tv_line_withdrawal);

        recyclerview_wallet_details = findViewById(R.id.recyclerview_wallet_details);
        recyclerview_wallet_details.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerview_wallet_details.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads the current tab from page 0 under a new generation.
                page = 0;
                postData(0);
            }

            @Override
            public void onLoadMore() {
                // Load-more keeps the generation, so its reply is still accepted unless a fresh
                // load starts first.
                page++;
                postData(1);
            }
        });
        recyclerview_wallet_details.setAdapter(walletDetailsAdapter = new WalletDetailsAdapter(this, list));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.re_recharge://充值
                type = "1";
                // Selected tab text is #028EFD and the other tab's is #959595; the underline shows
                // only under the selected tab.
                tv_recharge.setTextColor(Color.parseColor("#028EFD"));
                tv_withdrawal.setTextColor(Color.parseColor("#959595"));
                tv_line_recharge.setVisibility(View.VISIBLE);
                tv_line_withdrawal.setVisibility(View.GONE);
                page = 0;
                postData(0);
                break;
            case R.id.re_withdrawal://提现
                type = "2";
                tv_recharge.setTextColor(Color.parseColor("#959595"));
                tv_withdrawal.setTextColor(Color.parseColor("#028EFD"));
                tv_line_recharge.setVisibility(View.GONE);
                tv_line_withdrawal.setVisibility(View.VISIBLE);
                page = 0;
                postData(0);
                break;
        }
    }

    private void postData(int flag) {
        showProgressDialog();
        if (flag == 0) {
            // Only fresh loads start a new generation; a load-more shares whichever one is current
            // at the moment.
            requestGen++;
        }
        // Copying the generation now lets the handler compare it with the value current when the
        // reply lands.
        final int gen = requestGen;
        final String reqType = type;
        final int reqPage = page;
        new Thread(() -> {
            Map<String, String> map = new HashMap<String, String>();
            map.put("wxopenid", open_id);
            map.put("rptype", reqType);
            // type and page are read when the request was made, not when the thread runs.
            map.put("page", String.valueOf(reqPage));
            JSONArray reply = HttpUtil.doPost(getApplicationContext(), "GetRechargePostalList", map);
            // what carries the flag and arg1 the generation; the reply itself, possibly null,
            // travels as obj.
            handler.obtainMessage(flag, gen, 0, reply).sendToTarget();
        }).start();
    }
}
