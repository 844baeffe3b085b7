/*
 * A wallet screen showing the user's balance and a paged revenue ranking. Each request runs on its
 * own thread and posts its JSONArray reply to handler with a code. Code 0 is the balance from
 * GetUserInfo, 1 is a fresh first page of GetRevenueRank and 2 is the next page. Pull-to-refresh
 * resets page to 0 and replaces the list, and load-more raises page and appends. onResume reloads
 * the balance when the user returns from the linked screens.
 */
package com.dalrarel.samecitycard.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.adapter.HonorRankingAdapter;
import com.dalrarel.samecitycard.base.BaseActivity;
import com.dalrarel.samecitycard.entity.GetRevenueRankBean;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout re_back;
    private SmartRefreshLayout refresh;
    private RecyclerView recyclerview_honor_ranking;
    private TextView tv_recharge, tv_withdrawal, tv_details, tv_amount, tv_honor_ranking;
    private SharedPreferences preferences;
    /**
     * The ranking reply handled last: each request sends its own reply with its message, and the
     * handler keeps ranking replies here.
     */
    private JSONArray postData;
    /**
     * False until the first onResume; it decides whether a balance load shows the progress dialog
     * and whether onResume reloads.
     */
    private boolean isFirst = false;
    /**
     * Backing list shared with the adapter; code 1 replies replace its contents and code 2 replies
     * append to it.
     */
    private List<GetRevenueRankBean> list = new ArrayList<>();
    private HonorRankingAdapter honorRankingAdapter;
    /**
     * Index of the last ranking page requested; a failed load-more rolls it back.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        preferences = getSharedPreferences("login", MODE_PRIVATE);
        init();
        initData();
        // The first ranking page uses code 1, so it replaces the list just as a pull-to-refresh
        // does.
        onData("0",1);
    }

    private void init() {
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        tv_recharge = (TextView) findViewById(R.id.tv_recharge);
        refresh = findViewById(R.id.refresh);
        tv_recharge.setOnClickListener(this);
        tv_withdrawal = (TextView) findViewById(R.id.tv_withdrawal);
        tv_withdrawal.setOnClickListener(this);
        tv_details = (TextView) findViewById(R.id.tv_details);
        tv_details.setOnClickListener(this);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_honor_ranking = findViewById(R.id.tv_honor_ranking);
        tv_honor_ranking.setOnClickListener(this);
        recyclerview_honor_ranking = findViewById(R.id.recyclerview_honor_ranking);
        recyclerview_honor_ranking.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 0;
                onData(String.valueOf(page),1);
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // A null postData means no ranking reply has arrived yet, so there is no page to
                // follow. An empty last reply means the server has no more rows, so the top-20
                // notice shows instead of a new request.
                if (postData == null) {
                    refresh.finishLoadmore();
                } else if (postData.length() == 0){
                    showToastShort("只显示前" + 20 + "名收益");
                    refresh.finishLoadmore();
                }else {
                    // Example: after pages 0 and 1 the counter is 1, so this requests page 2.
                    page++;
                    onData(String.valueOf(page),2);
                }
            }
        });
        honorRankingAdapter = new HonorRankingAdapter(this,list);
        recyclerview_honor_ranking.setAdapter(honorRankingAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate has already loaded the balance, so the first resume only sets the flag. Later
        // resumes, such as returning from RechargeActivity or WithdrawalActivity, reload it
        // without the progress dialog.
        if (isFirst == true) {
            initData();
        } else {
            isFirst = true;
        }
    }

    private void initData() {
        if (isFirst == false) {
            showProgressDialog();
        }
        new Thread(() -> {
            // The stored currentuser value is sent as wxopenid; it is empty when none is saved.
            id = preferences.getString("currentuser", "");
            Map<String, String> values = new HashMap<String, String>();
            values.put("wxopenid", id);
            JSONArray reply = HttpUtil.doPost(getApplicationContext(), "GetUserInfo", values);
            handler.obtainMessage(0, reply).sendToTarget();
        }).start();
    }
    /**
     * what tells the handler how to apply the reply: 1 replaces the list and 2 appends to it.
     */
    private void onData(String page,int what) {
        new Thread(() -> {
            Map<String, String> values = new HashMap<String, String>();
            values.put("page", page);
            JSONArray reply = HttpUtil.doPost(getApplicationContext(), "GetRevenueRank", values);
            handler.obtainMessage(what, reply).sendToTarget();
        }).start();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONArray reply = (JSONArray) msg.obj;
            // A null reply only ends the matching dialog or spinner. For a load-more the page
            // counter is rolled back so the next pull retries the same page: if page 2 fails, the
            // counter returns to 1.
            if (reply == null) {
                if (msg.what == 0) {
                    dissProgressDialog();
                } else if (msg.what == 1) {
                    refresh.finishRefresh();
                } else if (msg.what == 2) {
                    page--;
                    refresh.finishLoadmore();
                }
                return;
            }
            // Balance replies are kept out of postData so they can't change the load-more decision
            // in onLoadmore.
            if (msg.what != 0) {
                postData = reply;
            }
            switch (msg.what) {
                case 0:
                    dissProgressDialog();
                    try {
                        // Only the first object's money is shown; an empty array or a missing key
                        // is logged and the old amount stays.
                        JSONObject json = reply.getJSONObject(0);
                        String money = json.getString("money");
                        tv_amount.setText(money);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    // Clearing before refilling keeps a refresh from repeating rows already shown.
                    list.clear();
                    for (int i = 0;i < postData.length();i++){
                        JSONObject object = postData.optJSONObject(i);
                        GetRevenueRankBean item = new GetRevenueRankBean();
                        item.avatar = object.optString("avatar");
                        item.nickname = object.optString("nickname");
                        item.money = object.optString("money");
                        list.add(item);
                    }
                    honorRankingAdapter.setList(list);
                    refresh.finishRefresh();
                    break;
                case 2://加载更多，最多显示前20名
                    // An empty page shows the top-20 notice and leaves the list as it is; the next
                    // load-more then stops in onLoadmore without sending a request.
                    if (postData.length() == 0){
                        showToastShort("只显示前" + 20 + "名收益");
                    }else {
                        for (int i = 0;i < postData.length();i++){
                            JSONObject object = postData.optJSONObject(i);
                            GetRevenueRankBean item = new GetRevenueRankBean();
                            item.avatar = object.optString("avatar");
                            item.nickname = object.optString("nickname");
                            item.money = object.optString("money");
                            list.add(item);
                        }
                        honorRankingAdapter.setList(list);
                    }
                    refresh.finishLoadmore();
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {
        // Recharge opens RechargeActivity with type "0"; details and withdrawal open their screens
        // with an empty intent.
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.tv_details:
                turn2Target(WalletDetailsActivity.class, new Intent());
                break;
            case R.id.tv_recharge:
                turn2Target(RechargeActivity.class, new Intent().putExtra("type","0"));
                break;
            case R.id.tv_withdrawal:
                turn2Target(WithdrawalActivity.class, new Intent());
                break;
        }
    }
}
