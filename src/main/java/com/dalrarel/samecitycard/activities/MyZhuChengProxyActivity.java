/*
 * Shows a paged list of member-level agents for one city and country, fetched from the
 * "GetCityUser" endpoint. The first load (getList) and a swipe refresh both request page 0 on a
 * background thread, store the reply in data and post GETLIST, and the handler then builds a new
 * adapter. Scrolling to the bottom raises page, stores that reply in more and posts message 1,
 * which appends rows through adapter.more. The fields page, data and more are written on worker
 * threads and read on the main thread by the handler. Load-more depends on an adapter already
 * built by an earlier GETLIST reply.
 */
package com.dalrarel.samecitycard.activities;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.adapter.MyZhuChengProxyAdapter;
import com.dalrarel.samecitycard.base.BaseActivity;
import com.dalrarel.samecitycard.entity.GetCityUserResponse;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.util.Json2Obj;
import com.dalrarel.samecitycard.util.LoadMoreListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本城主代理界面
 */

public class MyZhuChengProxyActivity extends BaseActivity {
    /**
     * Message code for a page-0 reply; load-more replies use the literal code 1 instead.
     */
    private static final int GETLIST = 0;
    private SharedPreferences preferences;
    private MyZhuChengProxyAdapter adapter;
    private LoadMoreListView listView;
    private SwipeRefreshLayout layout;
    private RelativeLayout back_white;
    private ImageView img_back;
    /**
     * Last page requested: refresh and getList set it to 0, and load-more raises it before
     * sending, so the first load-more after a refresh asks for page 1.
     */
    private int page = 0;
    /**
     * Read from the "login" preferences under "currentuser", empty if absent, and sent as
     * wxopenid.
     */
    private String id = "";
    private String city;
    private String country;
    /**
     * Latest page-0 reply, written on a worker thread and read by the GETLIST branch.
     */
    private JSONArray data;
    /**
     * Latest load-more reply, written on a worker thread and read by branch 1.
     */
    private JSONArray more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_zhu_cheng_proxy);
        preferences = getSharedPreferences("login", MODE_PRIVATE);
        id = preferences.getString("currentuser", "");
        // City and country come from intent extras and are null when the caller did not supply
        // them; they are put into every request map as they are.
        city = getIntent().getStringExtra("city");
        country = getIntent().getStringExtra("country");

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("本城内的会员级代理");
        tv_title.setTextColor(Color.parseColor("#ffffff"));
        // Both the closelogin view and its rl_closelogin container get the same blue background.
        findViewById(R.id.closelogin).setBackgroundColor(getResources().getColor(R.color.tvBottom2Right_color_blue));
        ((RelativeLayout) findViewById(R.id.rl_closelogin)).setBackgroundColor(getResources().getColor(R.color.tvBottom2Right_color_blue));
        back_white = (RelativeLayout) findViewById(R.id.closelogin);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setImageResource(R.drawable.back_white);
        back_white.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
                finish();
            }
        });

        listView = findViewById(R.id.listView1);
        // The page number is captured before the thread starts, so the request uses the value from
        // scroll time: with page at 0 the thread sends page 1.
        listView.setLoadMoreListen(() -> {
            final int requestPage = ++page;
            new Thread(() -> {
                Map<String, String> map = new HashMap<>();
                map.put("wxopenid", id);
                map.put("areacity", city);
                map.put("areacountry", country);
                map.put("page", String.valueOf(requestPage));
                more = HttpUtil.doPost(getApplicationContext(), "GetCityUser", map);
                handler.sendEmptyMessage(1);
            }).start();
        });

        layout = findViewById(R.id.swip_index);
        layout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);

        // Refresh resets page to 0 so that later load-more requests start again from page 1, but
        // it does not show the progress dialog the way getList does.
        layout.setOnRefreshListener(() -> {
            page = 0;
            final int requestPage = page;
            new Thread(() -> {
                Map<String, String> map = new HashMap<>();
                map.put("wxopenid", id);
                map.put("page", String.valueOf(requestPage));
                map.put("areacity", city);
                map.put("areacountry", country);
                data = HttpUtil.doPost(getApplicationContext(), "GetCityUser", map);
                handler.sendEmptyMessage(GETLIST);
            }).start();
        });
        // First load, which shows the progress dialog that the GETLIST branch dismisses.
        getList();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("InflateParams")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Expects the reply's first object to hold a "data" array and a "peoples" string.
                // The adapter is replaced outright, so pages appended earlier are dropped. On
                // JSONException the old adapter stays, and a null reply hides the list. In every
                // case the refresh spinner and dialog are cleared.
                case GETLIST:
                    if (data != null) {
                        try {
                            JSONArray peoples = data.getJSONObject(0).getJSONArray("data");
                            Log.e(TAG, data.toString());
                            String count = data.getJSONObject(0).getString("peoples");
                            adapter = new MyZhuChengProxyAdapter(getApplicationContext(), peoples, count);
                            listView.setAdapter(adapter);
                            listView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        listView.setVisibility(View.GONE);
                    }
                    layout.setRefreshing(false);
                    dissProgressDialog();
                    break;
                // Called here before the reply is checked, so the list can trigger another load
                // whatever the outcome.
                case 1:
                    dissProgressDialog();
                    listView.onLoadComplete();
                    if (more != null) {
                        try {
                            JSONObject jsonObject = more.getJSONObject(0);
                            GetCityUserResponse getCityUser_response = Json2Obj.JsonObj2Obj(jsonObject.toString(), GetCityUserResponse.class);
                            String peoples_count = getCityUser_response.getPeoples();
                            // A count of "1" or "0" leaves handleMessage at once and appends
                            // nothing. For example, a reply with peoples "0" adds no rows, but
                            // onLoadComplete above has already run.
                            if (peoples_count.equals("1")||peoples_count.equals("0")){
                                return;
                            }
                            JSONArray jdata_more = jsonObject.getJSONArray("data");
                            // Passes only the new rows. The callback wraps notifyDataSetChanged in
                            // runOnUiThread, so the adapter may call it from any thread.
                            adapter.more(jdata_more, new MyZhuChengProxyAdapter.OnLoadMoreCallback() {
                                @Override
                                public void onLoadMore() {
                                    runOnUiThread(() -> {
                                        adapter.notifyDataSetChanged();
                                    });
                                }

                                @Override
                                public void onLoadMoreError() {
                                    Log.e(TAG, "onLoadMoreError: 加载失败");
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A null reply is taken as the end of the list and shows a toast.
                        showToastShort("已经到底了~");
                    }
                    break;
            }
        }
    };

    /**
     * Resets page to 0 and shows the progress dialog before the page-0 request; the reply goes
     * through the GETLIST branch.
     */
    public void getList() {
        showDialog();
        page = 0;
        final int requestPage = page;
        new Thread(() -> {
            Map<String, String> map = new HashMap<>();
            map.put("wxopenid", id);
            map.put("areacity", city);
            map.put("areacountry", country);
            map.put("page", String.valueOf(requestPage));
            data = HttpUtil.doPost(getApplicationContext(), "GetCityUser", map);
            handler.sendEmptyMessage(GETLIST);
        }).start();
    }

    private void showDialog() {
        showProgressDialog();
    }

    @Override
    public void onBackPressed() {
        finish();
        // The exit animation is set after finish here; the top-bar back button sets it before
        // calling finish.
        overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
    }
}
