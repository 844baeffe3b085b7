/*
 * Lists the current user's saved favourites from "GetFavoriteList", with pull-to-refresh, paged
 * load-more, tap to open a detail screen and delete through an adapter callback. Full loads
 * (getList from onCreate and every onResume, and refresh from onRefresh) write data and post
 * message 0, which builds a new adapter. Load-more sends its reply in message 1 together with the
 * loadGen value captured when the request began, so replies issued before a restart are dropped. A
 * delete posts message 2 and reloads the list when it succeeds. The fields page, data and deldata
 * are written on worker threads and read on the main thread by the handler.
 */
package com.dalrarel.samecitycard.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.samecitycard.QiyeXiangxi;
import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.adapter.MyshoucangAdapter;
import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.util.LoadMoreListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Myshoucang extends Activity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore, MyshoucangAdapter.Callback {

    /**
     * Last page requested: 0 for full loads, raised by one in more() before each request.
     */
    private int page = 0;
    /**
     * Bumped whenever the list restarts from page 0, so older load-more replies are skipped.
     */
    private int loadGen = 0;
    private LoadMoreListView userlist;
    private SwipeRefreshLayout swip;
    /**
     * Sent as wxopenid on list requests; read from the "login" preferences, empty if absent.
     */
    String uid;
    JSONArray data;
    /**
     * DelFavorite reply, written on a worker thread and read by message 2.
     */
    JSONArray deldata;
    JSONArray sdata;
    JSONArray more;
    MyshoucangAdapter adapter;
    ImageView fanhuibt;
    TextView title;
    private CustomProgressDialog progDialog;
    String result = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_guanzhu);
        fanhuibt = (ImageView) findViewById(R.id.closelogin);
        fanhuibt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Myshoucang.this.finish();
                overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
            }
        });
        title=(TextView)findViewById(R.id.title);
        title.setText("我的收藏");
        userlist = (LoadMoreListView) findViewById(R.id.listView1);
        userlist.setLoadMoreListen(this);
        swip = (SwipeRefreshLayout) findViewById(R.id.swip_index);
        swip.setOnRefreshListener(this);
        swip.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        // Taps look up rows in data by position.
        MyListener listen = new MyListener();
        userlist.setOnItemClickListener(listen);
        SharedPreferences prefs = getSharedPreferences("login",
                MODE_PRIVATE);
        uid = prefs.getString("currentuser", "");
        getList();
    }

    @Override
    protected void onResume() {
        // onCreate and onResume both run on first start, so two full loads are sent then; each
        // later return to this screen reloads page 0.
        getList();
        super.onResume();
    }

    public class MyListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            try {
                JSONObject qiye = (JSONObject) data.get(pos);
                Intent mainActivity = new Intent(Myshoucang.this, QiyeXiangxi.class);
                mainActivity.putExtra("bid",qiye.getString("bid"));
                startActivity(mainActivity);
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            } catch (Exception e) {
            }
        }

    }

    public void getList() {
        // Bumped on the main thread before the worker starts, so load-more replies already in
        // flight carry an older generation and are skipped.
        loadGen++;
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // page is reset on the worker thread just before the request, so this call always
                // asks for page 0.
                page = 0;
                Map<String, String> pa = new HashMap<String, String>();
                pa.put("wxopenid", uid);
                pa.put("page", String.valueOf(page));
                data = HttpUtil.doPost(getApplicationContext(),
                        "GetFavoriteList", pa);
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Sends whatever page currently holds; onRefresh sets it to 0 first. No progress dialog is
     * shown here.
     */
    public void refresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> pa = new HashMap<String, String>();
                pa.put("wxopenid", uid);
                pa.put("page", String.valueOf(page));
                data = HttpUtil.doPost(getApplicationContext(),
                        "GetFavoriteList", pa);
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    public void more() {
        // Raised on the main thread, but the worker reads the field when it runs instead of a
        // captured copy.
        page += 1;
        final int gen = loadGen;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> pa = new HashMap<String, String>();
                pa.put("wxopenid", uid);
                pa.put("page", String.valueOf(page));
                JSONArray res = HttpUtil.doPost(getApplicationContext(),
                        "GetFavoriteList", pa);
                // The reply travels in msg.obj with the generation in arg1, rather than through a
                // shared field.
                handler.obtainMessage(1, gen, 0, res).sendToTarget();
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Builds a new adapter over the full array in mode "0"; a null reply hides the
                // list. The dialog is dismissed only if it was created.
                case 0:
                    if (data != null) {
                        adapter = new MyshoucangAdapter(getApplicationContext(),
                                data, Myshoucang.this, "0");
                        userlist.setAdapter(adapter);
                        userlist.setVisibility(View.VISIBLE);
                    } else {
                        userlist.setVisibility(View.GONE);
                    }
                    if (progDialog != null) {
                        progDialog.dismiss();
                    }
                    break;
                case 1:
                    userlist.onLoadComplete();
                    // Stale generations are dropped. For example, a load-more sent at generation 3
                    // followed by a refresh that raises it to 4 returns arg1 3, which does not
                    // match and is ignored, while onLoadComplete has still run.
                    if (msg.arg1 != loadGen) {
                        break;
                    }
                    more = (JSONArray) msg.obj;
                    if (more != null) {
                        try {
                            // New rows are appended into data itself, so adapter.more receives the
                            // whole merged array and item taps index it.
                            for (int i = 0; i < more.length(); i++) {
                                data.put(more.get(i));
                            }
                            adapter.more(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(Myshoucang.this.getApplication(),
                                "已经到底了~", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // A result of "1" starts a full reload with a new generation, and any other result
                // shows a toast. A null reply is ignored, and parse errors are swallowed.
                case 2:
                    if (deldata != null) {
                        try {
                            if(((JSONObject)deldata.get(0)).getString("result").equals("1")){
                                getList();
                            }else{
                                Toast.makeText(Myshoucang.this.getApplication(),
                                        "删除失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                    }
            }
        }
    };

    @Override
    public void loadMore() {
        more();
    }

    @Override
    public void onRefresh() {
        // Generation and page are reset on the main thread before the worker starts. The spinner
        // is hidden at once, not when the reply arrives.
        loadGen++;
        page = 0;
        refresh();
        if (swip.isShown()) {
            swip.setRefreshing(false);
        }

    }

    /**
     * 显示Progress对话框
     */
    private void showProgressDialog() {
        // Created once and reused; it cannot be cancelled by the user and is dismissed by message
        // 0.
        if (progDialog == null)
            progDialog = CustomProgressDialog.createDialog(this);
        progDialog.setCancelable(false);
        progDialog.show();
    }

    @Override
    public void onBackPressed() {
        this.finish();
        overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
    }

    @Override
    public void click(View v) {
        // The view tag holds the favourite id sent as fid. The check compares the runtime class's
        // simple name, so it matches only a view whose class is named exactly ImageView, not a
        // subclass.
        final String tag=v.getTag().toString();
        if (v.getClass().getSimpleName().equals("ImageView")) {
            new Thread(new Runnable() {
                public void run() {
                    Map<String, String> par = new HashMap<String, String>();
                    par.put("fid", tag);
                    deldata = HttpUtil.doPost(getApplicationContext(),
                            "DelFavorite", par);
                    handler.sendEmptyMessage(2);
                }
            }).start();
        }

    }
}
