/*
 * Shows the signed-in user's list of shared videos, with pull-to-refresh and load-more paging. The
 * user id comes from the login preferences. load posts the current page to
 * GetFavoriteLikeShareList on a worker thread, then on the UI thread stores the result in data and
 * sends the handler 201 for page 0 or 202 for later pages. The handler replaces the adapter's list
 * on 201 and appends to adaptersData on 202, so adaptersData holds the pages loaded since the last
 * reload.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayerStandard;

import com.dalrarel.samecitycard.activities.VideoDetailActivity;
import com.dalrarel.samecitycard.adapter.VideoSharedAdapter;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.util.LoadMoreListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class VideoSharedActivity extends Activity {
    /**
     * The latest page returned, written just before the handler reads it; null is treated as no
     * more items.
     */
    private JSONArray data;
    private LoadMoreListView listView;
    private VideoSharedAdapter adapter;
    /**
     * The list the adapter shows: replaced by page 0 and extended in place by each later page.
     */
    private JSONArray adaptersData;
    private SwipeRefreshLayout refresh;
    private SharedPreferences preferences;
    /**
     * The last clicked item, taken from the clicked view's tag.
     */
    private VideoModel model;
    /**
     * Page index of the newest request; refresh and resume reset it to 0, load-more advances it.
     */
    private int page = 0;
    private String id = "";

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A null first page leaves the previous list on screen.
                case 201:
                    if (VideoSharedActivity.this.data != null) {
                        adaptersData = VideoSharedActivity.this.data;
                        adapter.setData(VideoSharedActivity.this.data);
                    }
                    break;
                // Appends the page's items one by one to adaptersData and passes the grown array
                // to more; a null page marks the end and shows a toast instead.
                case 202:
                    listView.onLoadComplete();
                    if (VideoSharedActivity.this.data != null) {
                        try {
                            for (int i = 0; i < VideoSharedActivity.this.data.length(); i++) {
                                adaptersData.put(VideoSharedActivity.this.data.get(i));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        adapter.more(adaptersData);
                    } else {
                        Toast.makeText(getApplication(), "已经到底了~", Toast.LENGTH_SHORT).show();

                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_shared);

        preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        // With an empty id, load returns at once, so nothing is fetched until a user id is saved.
        id = preferences.getString("currentuser", "");
        findViewById(R.id.closelogin).setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
        });

        refresh = (SwipeRefreshLayout) findViewById(R.id.swip_video_shared);
        refresh.setOnRefreshListener(() -> {
            page = 0;
            load();
            // The spinner is hidden right after load starts, not when the response arrives.
            if (refresh.isShown())
                refresh.setRefreshing(false);

        });
        listView = (LoadMoreListView) findViewById(R.id.lml_video_shared);
        listView.setLoadMoreListen(() -> {
            // After pages 0 and 1 have loaded, the next call requests page 2.
            page++;
            load();
        });
        adapter = new VideoSharedAdapter(this, null, v -> {
            // This is the clicked view's id and shadows the user id field.
            int id = v.getId();
            switch (id) {
                case R.id.tv_shared_look:
                    model = (VideoModel) v.getTag();
                    startActivity(new Intent(VideoSharedActivity.this, ShareLookedActivity.class).putExtra("vid", model.getVid()));
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    break;
                case R.id.tv_video_name:
                    model = (VideoModel) v.getTag();
                    startActivity(new Intent(VideoSharedActivity.this, QiyeXiangxi.class).putExtra("bid", model.getBid()));
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    break;
                case R.id.iv_video_logo:
                    model = (VideoModel) v.getTag();
                    startActivity(new Intent(VideoSharedActivity.this, QiyeXiangxi.class).putExtra("bid", model.getBid()));
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    break;
                default:
                    // Any other clicked view opens the detail screen for the tag's vid, without
                    // the transition the other cases use.
                    model = (VideoModel) v.getTag();
                    Log.d("VideoAdapter-Click", "其他");
                    startActivity(new Intent(VideoSharedActivity.this, VideoDetailActivity.class).putExtra("vid", model.getVid()));
                    break;
            }


        }, v -> {

        });
        listView.setAdapter(adapter);


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases all player instances here, matching the pause and resume calls below that
        // suspend and restore playback with the activity.
        JZVideoPlayerStandard.releaseAllVideos();
    }


    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayerStandard.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page on every resume.
        page = 0;
        load();
        JZVideoPlayerStandard.goOnPlayOnResume();
    }

    private void load() {
        if (TextUtils.isEmpty(id))
            return;
        // Copies page so that the request and the later staleness check both use the value at call
        // time, even if refresh or load-more changes page meanwhile.
        final int p = page;
        new Thread(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("wxopenid", id);
            params.put("optype", "3");
            params.put("page", String.valueOf(p));

            // The result is passed to the UI thread, which stores it in the shared field the handler reads.
            JSONArray result = HttpUtil.doPost(this, "GetFavoriteLikeShareList", params);
            // The message code comes from the page that was requested.
            handler.post(() -> {
                // A list reload started since this request; this later page no longer belongs.
                if (p > page) {
                    listView.onLoadComplete();
                    return;
                }
                data = result;
                // dispatchMessage runs handleMessage at once inside this UI-thread runnable
                // instead of queueing it, so data is read before another response can overwrite
                // it.
                handler.dispatchMessage(Message.obtain(handler, p == 0 ? 201 : 202));
            });

        }).start();
    }

}
