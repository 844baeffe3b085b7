/*
 * Shows the current user's list of records from the GetRedPackList endpoint, split into three tabs
 * chosen by the redshare value 0, 1 or 2, with pull-to-refresh and load-more paging. Each fetch
 * runs on a new thread. The thread stores the reply in a shared field (data or more) and then
 * messages the handler, which updates views on the main thread. Message 0 replaces the totals and
 * the whole list, and message 1 appends one more page to the shared array. The user id comes from
 * the login preferences, and an empty id stops the initial load and the tab-switch loads.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.samecitycard.adapter.fachuPlugAdapter;
import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.util.LoadMoreListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fachuhongbao extends Activity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {
    ImageView closelogin;
    ImageView avatar;
    TextView jine, num;
    TextView dizhi, name;
    private LoadMoreListView userlist;
    private fachuPlugAdapter adapter;
    /**
     * array holds the rows the adapter shows and that item clicks index into. data and more
     * receive the replies of a full load and of a next-page load; worker threads write them and
     * the handler reads them.
     */
    private JSONArray array, data, more, more2;
    private SwipeRefreshLayout swip;
    SharedPreferences preferences;
    String id = "";
    String citylorduser = "", citylordid = "";
    /**
     * Zero-based page of the last request. Full loads reset it to 0 and each load-more raises it
     * by one first, so two scrolls after a load ask for pages 1 and 2.
     */
    private int page = 0;
    /**
     * Selected tab, sent as the redshare parameter and passed to the detail screen as type: 0 for
     * rl_jishi (the default on open), 1 for rl_fenxiang and 2 for rl_yongjin.
     */
    private int redshare = 0;
    ImageView paihangbang;
    View vJiShi, vFenXiang, vYongJin;
    TextView tvJiShi, tvFenXiang, tvYongJin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fachuhongbao);

        closelogin = (ImageView) findViewById(R.id.closelogin);
        closelogin.setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
        });
        jine = (TextView) findViewById(R.id.jine);
        num = (TextView) findViewById(R.id.num);

        userlist = (LoadMoreListView) findViewById(R.id.listView1);
        userlist.setLoadMoreListen(this);
        userlist.setOnItemClickListener(new MyListener());
        swip = (SwipeRefreshLayout) findViewById(R.id.swip_index);
        swip.setOnRefreshListener(this);
        swip.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        preferences = getSharedPreferences("login", MODE_PRIVATE);
        id = preferences.getString("currentuser", "");

        tvFenXiang = (TextView)findViewById(R.id.tv_fenxiang);
        tvJiShi = (TextView)findViewById(R.id.tv_jishi);
        vFenXiang = findViewById(R.id.v_fenxiang);
        vJiShi = findViewById(R.id.v_jishi);
        tvYongJin = (TextView)findViewById(R.id.tv_yongjin);
        vYongJin = findViewById(R.id.v_yongjin);

        findViewById(R.id.rl_fenxiang).setOnClickListener(view -> {
            // Greys all three tabs before highlighting this one, so only one looks selected, then
            // reloads page 0 for the new tab.
            defaultStyle();
            tvFenXiang.setTextColor(Color.parseColor("#028EFD"));
            vFenXiang.setVisibility(View.VISIBLE);

            redshare = 1;
            getList();
        });

        findViewById(R.id.rl_jishi).setOnClickListener(view -> {
            defaultStyle();
            tvJiShi.setTextColor(Color.parseColor("#028EFD"));
            vJiShi.setVisibility(View.VISIBLE);

            redshare = 0;
            getList();
        });

        findViewById(R.id.rl_yongjin).setOnClickListener(view -> {
            defaultStyle();
            tvYongJin.setTextColor(Color.parseColor("#028EFD"));
            vYongJin.setVisibility(View.VISIBLE);

            redshare = 2;
            getList();
        });

        getList();
    }

    private void defaultStyle(){
        tvFenXiang.setTextColor(Color.parseColor("#959595"));
        tvJiShi.setTextColor(Color.parseColor("#959595"));
        tvYongJin.setTextColor(Color.parseColor("#959595"));

        vJiShi.setVisibility(View.GONE);
        vFenXiang.setVisibility(View.GONE);
        vYongJin.setVisibility(View.GONE);
    }

    private CustomProgressDialog progDialog = null;

    /**
     * Creates the dialog once and reuses it. The user cannot cancel it, and only message 0
     * dismisses it, so it stays up until a full load replies. Any exception while creating or
     * showing it is ignored and the load still runs.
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

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @SuppressLint("InflateParams")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // A null reply hides the list rather than showing an empty one.
                    if (data != null) {
                        try {
                            // The first object carries the totals plus a data field that holds the
                            // rows as a JSON string, so that string is parsed again into a new
                            // array. A new adapter is built each time, which discards any pages
                            // appended earlier.
                            JSONObject object = data.getJSONObject(0);
                            jine.setText(object.getString("summoney"));
                            num.setText(object.getString("peoples"));
                            array = new JSONArray(object.getString("data"));
                            adapter = new fachuPlugAdapter(getApplicationContext(), array);
                            userlist.setAdapter(adapter);
                            userlist.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        userlist.setVisibility(View.GONE);
                    }
                    swip.setRefreshing(false);
                    if (progDialog != null)
                        progDialog.dismiss();
                    break;
                case 1:
                    // Clears the load-more state before the tab check, so the list can request
                    // again even when this reply is discarded.
                    userlist.onLoadComplete();
                    // arg1 carries the tab captured when the request was sent. A page fetched
                    // before the user switched tabs is dropped instead of being appended to the
                    // new tab's rows.
                    if (msg.arg1 != redshare) {
                        break;
                    }
                    if (more != null) {
                        try {
                            JSONObject object = more.getJSONObject(0);
                            // Appends in place to the array the adapter and item clicks share,
                            // then hands it back to the adapter.
                            more2 = new JSONArray(object.getString("data"));
                            for (int i = 0; i < more2.length(); i++) {
                                array.put(more2.get(i));
                            }
                            adapter.more(array);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplication(), "已经到底了~", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Returns without a request when there is no user id. It resets page to 0 before the thread
     * reads it.
     */
    public void getList() {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        showProgressDialog();
        page = 0;
        new Thread(() -> {
            Map<String, String> params = new HashMap<String, String>();
            params.put("wxopenid", id);
            params.put("page", String.valueOf(page));
            params.put("redshare", String.valueOf(redshare));
            data = HttpUtil.doPost(getApplicationContext(), "GetRedPackList", params);
            handler.sendEmptyMessage(0);
        }).start();
    }

    @Override
    public void onBackPressed() {
        this.finish();
        overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
    }

    /**
     * Unlike getList, this neither checks the user id nor shows the dialog. It sends whatever page
     * holds, and onRefresh sets that to 0 first.
     */
    public void refresh() {
        new Thread(() -> {
            Map<String, String> params = new HashMap<String, String>();
            params.put("wxopenid", id);
            params.put("page", String.valueOf(page));
            params.put("redshare", String.valueOf(redshare));

            data = HttpUtil.doPost(getApplicationContext(), "GetRedPackList", params);
            handler.sendEmptyMessage(0);
        }).start();
    }

    public void more() {
        page++;
        // The tab is copied before the thread starts, so the request and the message's arg1 both
        // use the tab selected at scroll time, even if the user switches tabs meanwhile.
        final int tab = redshare;
        new Thread(() -> {
            Map<String, String> params = new HashMap<String, String>();
            params.put("wxopenid", id);
            params.put("page", String.valueOf(page));
            params.put("redshare", String.valueOf(tab));
            more = HttpUtil.doPost(getApplicationContext(), "GetRedPackList", params);
            handler.obtainMessage(1, tab, 0).sendToTarget();
        }).start();
    }

    @Override
    public void onRefresh() {
        page = 0;
        refresh();
        // The swipe spinner is cleared at once here; the handler clears it again when the reply
        // arrives.
        if (swip.isShown()) {
            swip.setRefreshing(false);
        }
    }

    @Override
    public void loadMore() {
        more();
    }

    public class MyListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // position indexes the shared array, which lines up with the adapter's rows
                // because full loads and appended pages both write to it before the adapter is
                // updated.
                JSONObject object = (JSONObject) array.get(position);
                Intent intent = new Intent(fachuhongbao.this, hongbaoXiangxi.class);
                intent.putExtra("rpid", object.getString("rpid"));
                intent.putExtra("type", redshare);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
