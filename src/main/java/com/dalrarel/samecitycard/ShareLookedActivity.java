/*
 * Lists, page by page, the users who shared a video. The video id comes from the "vid" intent
 * extra and the user id from "currentuser" in the "login" preferences. load() posts both, with the
 * current page, to GetVideoShareList on a worker thread and hands the resulting JSONArray to the
 * handler. Page 0 replaces the list, later pages append to adaptersData, and the count shown is
 * the number of rows loaded so far. Resume and pull-to-refresh restart at page 0, and reaching the
 * bottom of the list requests the next page.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.samecitycard.adapter.VideoShareLookedAdapter;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.util.LoadMoreListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ShareLookedActivity extends Activity {
    /**
     * The last response delivered to the handler; every message overwrites it.
     */
    private JSONArray data;
    private VideoShareLookedAdapter adapter;
    /**
     * Rows accumulated across pages; after a page-0 response it is the same array object as that
     * response.
     */
    private JSONArray adaptersData;
    private SwipeRefreshLayout refresh;
    private LoadMoreListView listView;
    private SharedPreferences preferences;
    private TextView tvShares;
    private int page = 0;
    private String id = "";
    private String vid = "";

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            data = (JSONArray) msg.obj;

            switch (msg.what){
                case 201: // Main
                    // A null first page leaves the current list and count untouched.
                    if (data != null) {
                        adaptersData = data;

                        // Counts the rows loaded, not a server total: 10 rows from page 0 plus 4
                        // from page 1 shows 14.
                        String sharesNum = "参与分享人数：" + adaptersData.length() + "人";
                        tvShares.setText(sharesNum);

                        adapter.setData(data);
                    }
                break;

                case 202: // more
                    // The load-more footer is released whether or not rows arrived.
                    listView.onLoadComplete();
                    if (data != null) {
                        try {
                            for (int i = 0; i < data.length(); i++) {
                                adaptersData.put(data.get(i));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String sharesNum = "参与分享人数：" + adaptersData.length() + "人";
                        tvShares.setText(sharesNum);

                        adapter.more(adaptersData);
                    } else {
                        // A null later page is taken as the end of the list.
                        Toast.makeText(getApplication(), "已经到底了~", Toast.LENGTH_SHORT).show();
                    }
                break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_looked);

        vid = getIntent().getStringExtra("vid");

        preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        id = preferences.getString("currentuser", "");

        findViewById(R.id.tl).setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
        });

        tvShares = findViewById(R.id.tv_share_num);

        refresh = findViewById(R.id.swip_share_look);
        refresh.setOnRefreshListener(() -> {
            page = 0;
            load();

            // The spinner is turned off as soon as the request starts, not when the response
            // arrives.
            if (refresh.isShown()) {
                refresh.setRefreshing(false);
            }
        });

        listView = findViewById(R.id.lml_share_look);
        listView.setLoadMoreListen(() -> {
            // page is advanced before load(), so the request asks for the next page.
            page++;
            load();
        });

        // The adapter starts with no data and a click callback that does nothing.
        adapter = new VideoShareLookedAdapter(ShareLookedActivity.this, null, v -> {});
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads from the first page on every resume.
        page = 0;
        load();
    }

    private void load(){
        // Without both a user id and a video id, no request is made and the list stays as it is.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(vid)) {
            // The page is copied so the thread requests the page current at call time, even if
            // page changes before the thread runs.
            final int requestPage = page;
            new Thread(() -> {
                Map<String, String> params = new HashMap<>();
                params.put("wxopenid", id);
                params.put("vid", vid);
                params.put("page", String.valueOf(requestPage));
                JSONArray result = HttpUtil.doPost(ShareLookedActivity.this, "GetVideoShareList", params);

                // The message type depends on the page requested. The response travels with the
                // message and the handler stores it in data.
                handler.obtainMessage(requestPage == 0 ? 201 : 202, result).sendToTarget();
            }).start();
        }
    }
}
