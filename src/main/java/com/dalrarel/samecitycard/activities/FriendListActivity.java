/*
 * Shows a paged list of the current user's recommended friends. The openid comes from the "login"
 * preferences key "currentuser". Each load posts wxopenid and page to "GetMyRecommend" on a worker
 * thread. The handler then parses the returned array into GetMyRecommendBean items with fastjson.
 * Message code 0 replaces the list (first load and pull-to-refresh), and 1 appends to it (load
 * more).
 */
package com.dalrarel.samecitycard.activities;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.adapter.FriendListAdapter;
import com.dalrarel.samecitycard.base.BaseActivity;
import com.dalrarel.samecitycard.entity.GetMyRecommendBean;
import com.dalrarel.samecitycard.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class FriendListActivity extends BaseActivity {
    private RelativeLayout re_back;
    private XRecyclerView recyclerview_friend_list;
    private SharedPreferences preferences;
    private String open_id = "";
    /**
     * Sent as the page parameter: 0 on the first load and on refresh, and incremented before each
     * load-more, so two load-mores request page 2. It is not decremented when a page comes back
     * empty.
     */
    private int page = 0;
    /**
     * The same list instance is handed to the adapter and changed only inside the handler on the
     * main thread.
     */
    private List<GetMyRecommendBean> list = new ArrayList<>();
    private FriendListAdapter friendListAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);
        init();
        preferences = getSharedPreferences("login", MODE_PRIVATE);
        open_id = preferences.getString("currentuser","");
        // open_id must be set before this call, because the worker reads the field when it runs.
        postData(0);
    }

    private void init(){
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener((v) -> finish());
        recyclerview_friend_list = (XRecyclerView) findViewById(R.id.recyclerview_friend_list);
        recyclerview_friend_list.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerview_friend_list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Page is reset before posting so that the refresh asks for page 0.
                page = 0;
                postData(0);
            }

            @Override
            public void onLoadMore() {
                page++;
                postData(1);
            }
        });
        friendListAdapter = new FriendListAdapter(this,list);
        recyclerview_friend_list.setAdapter(friendListAdapter);
    }
    /**
     * The reply handled last: each request hands its own result to the handler in the message,
     * and the handler keeps it here.
     */
    private JSONArray postData = new JSONArray();
    private void postData(int loadindex){
        showProgressDialog();
        new Thread( () -> {
            Map<String,String> map = new HashMap<>();
            map.put("wxopenid",open_id);
            map.put("page",page + "");
            JSONArray result =  HttpUtil.doPost(getApplicationContext(),"GetMyRecommend",map);
            // The load kind travels as what and the reply as obj, so the handler knows whether to
            // replace or append.
            handler.sendMessage(handler.obtainMessage(loadindex, result));
        }).start();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dissProgressDialog();
            // With a null reply, a refresh clears the list and shows "no data", while a load-more
            // keeps the list and shows "all data loaded".
            postData = (JSONArray) msg.obj;
            if(msg.what == 0) {
                // Clearing before addAll makes a refresh replace the old rows instead of
                // duplicating them.
                list.clear();
                if(postData != null) {
                    list.addAll(JSONObject.parseArray(postData.toString(),GetMyRecommendBean.class));
                } else {
                    showToastShort("暂无数据");
                }
                friendListAdapter.setList(list);
            } else if(msg.what == 1) {
                if(postData != null) {
                    list.addAll(JSONObject.parseArray(postData.toString(),GetMyRecommendBean.class));
                    friendListAdapter.setList(list);
                } else {
                    showToastShort("已加载全部数据");
                }
            }
            // Both are called on every reply, which ends whichever indicator is active.
            recyclerview_friend_list.refreshComplete();
            recyclerview_friend_list.loadMoreComplete();
        }
    };
}
