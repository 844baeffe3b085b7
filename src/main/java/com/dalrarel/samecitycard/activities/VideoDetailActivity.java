/*
 * Shows the detail page for one video. The user id comes from the "login" preferences and the
 * video id from the intent. loadData fetches "GetVideoInfo" on a worker thread, and the handler
 * passes the first JSON object of the reply to helper.receiveData; the helper is first given the
 * views through initViews. Taps on like and favorite go to doPost, and the helper's status flips
 * only after the server returns result "1". The share buttons use the loaded jobj, dial and shop
 * buttons use helper.tel and helper.bid, and the lifecycle methods pause, resume and release the
 * player.
 */
package com.dalrarel.samecitycard.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayerStandard;

import com.dalrarel.samecitycard.QiyeXiangxi;
import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.activityHelpers.VideoDetailActivityHelper;
import com.dalrarel.samecitycard.base.BaseActivity;
import com.dalrarel.samecitycard.entity.GetVideoInfoResponse;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message code the loadData worker sends to the handler once GetVideoInfo has returned.
     */
    private static final int LOADDATA = 0;
    /**
     * Written by the loadData worker thread and read in handleMessage on the main thread; the
     * handler message orders the write before the read.
     */
    private JSONArray data;
    private VideoDetailActivityHelper helper;
    private ImageView ivDianZan;
    private ImageView ivHeader;
    private ImageView ivShouCang;
    /**
     * First object of the last GetVideoInfo reply; shareTo returns early while this is null, so
     * sharing does nothing until a load has succeeded.
     */
    private JSONObject jobj;
    private ImageLoader mImageLoader;
    private GetVideoInfoResponse model;
    private DisplayImageOptions options;
    private JZVideoPlayerStandard player;
    private SharedPreferences preferences;
    private RelativeLayout rlDz;
    private RelativeLayout rlSc;
    private TextView tvInfo;
    private TextView tvName;
    private TextView tvShouCangNum;
    private TextView tvZanNum;
    /**
     * Both start empty; when either is empty after onCreate, loadData returns without a request.
     */
    private String vid = "";
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        // Empty when no "currentuser" is stored, which leaves the page unloaded.
        id = preferences.getString("currentuser", "");
        // May be null when the extra is absent; TextUtils.isEmpty in loadData treats null like
        // empty.
        vid = getIntent().getStringExtra("vid");
        mShareAPI = UMShareAPI.get(this);
        mImageLoader = ImageLoader.getInstance();
        // Placeholders for loading, an empty URI and failure, cached in memory and on disk;
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Closes with the same slide-out animation pair used when loading fails.
        findViewById(R.id.closelogin).setOnClickListener(view -> {
            VideoDetailActivity.this.finish();
            overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
        });

        player = findViewById(R.id.nsvp_detail_player);
        tvInfo = findViewById(R.id.tv_detail_info);
        ivDianZan = findViewById(R.id.iv_detail_dz);
        ivShouCang = findViewById(R.id.iv_detail_sc);
        tvZanNum = findViewById(R.id.tv_zan_num);
        rlDz = findViewById(R.id.rl_dz);
        rlSc = findViewById(R.id.rl_sc);
        tvShouCangNum = findViewById(R.id.tv_sc_num);
        findViewById(R.id.rl_detail_share_wx).setOnClickListener(this);
        findViewById(R.id.rl_detail_share_wq).setOnClickListener(this);
        findViewById(R.id.rl_detail_share_qq).setOnClickListener(this);
        findViewById(R.id.rl_detail_share_wb).setOnClickListener(this);

        ivHeader = findViewById(R.id.iv_shop_header);
        tvName = findViewById(R.id.tv_shop_name);
        findViewById(R.id.tv_shop_detail).setOnClickListener(this);
        findViewById(R.id.tv_detail_linked).setOnClickListener(this);

        // Shows the stub image until a thumbnail URL is known.
        player.thumbImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_stub));
        player.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // The helper is built only after every view is found, since initViews receives them.
        helper = new VideoDetailActivityHelper(this);
        //初始化控件
        helper.initViews(player, tvInfo, ivDianZan, ivShouCang, tvZanNum, tvShouCangNum, ivHeader, tvName);
        // Sends istype "1" (add) when the helper reports no favorite yet, "2" (remove) otherwise. The
        // helper's state flips only after the server reports success in doPost.
        rlSc.setOnClickListener(view -> {
            if(helper==null){
                return;
            }
            if (!helper.currentIsFavoriteStatus) {
                doPost("FavoriteVideo", "1");
            } else {
                doPost("FavoriteVideo", "2");
            }
        });
        // Same scheme as the favorite row: istype "1" when the helper reports not liked yet, "2"
        // otherwise.
        rlDz.setOnClickListener(view -> {
            if(helper==null){
                return;
            }
            if (!helper.currentIsLikeStatus) {
                doPost("LikeVideo", "1");
            } else {
                doPost("LikeVideo", "2");
            }
        });

        loadData();
    }

    /**
     * Returns without showing a dialog when the user id or video id is missing. Otherwise it shows
     * the progress dialog and runs the HTTP call on a new thread, so the main thread is never
     * blocked. The reply goes to the handler through data.
     */
    private void loadData() {
        if (TextUtils.isEmpty(id))
            return;
        if(TextUtils.isEmpty(vid))
            return;
        showProgressDialog();
        new Thread(() -> {
            Map<String, String> params = new HashMap<String, String>();
            params.put("wxopenid", id);
            params.put("vid", vid); //视频id
            // A null result marks a failed request; the handler then closes the page.
            data = HttpUtil.doPost(getApplicationContext(), "GetVideoInfo", params);
            handler.sendEmptyMessage(LOADDATA);
        }).start();
    }

    /**
     * A no-argument Handler binds to the looper of the thread creating it; field initializers run
     * while the activity is constructed on the main thread, so handleMessage can touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case LOADDATA:
                    dissProgressDialog();
                    // On a failed request, shows "load failed", then closes with the slide
                    // animation.
                    if (data == null) {
                        Toast.makeText(VideoDetailActivity.this, "加载失败！", Toast.LENGTH_SHORT).show();
                        finish();
                        overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
                    } else {
                        //赋值
                        try {
                            // Only element 0 is used. getJSONObject throws JSONException when the
                            // array is empty or the item is not an object; the catch below then
                            // leaves the page unfilled with the dialog already dismissed.
                            jobj = data.getJSONObject(0);
                            if(jobj == null){
                                Toast.makeText(VideoDetailActivity.this, "加载失败！", Toast.LENGTH_SHORT).show();
                                finish();
                                overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
                                return;
                            }
                            if(helper == null){
                                return;
                            }
                            helper.receiveData(jobj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    break;
            }
        }

    };

    @Override
    public void onClick(View view) {
        // The four share rows map to WeChat chat, WeChat Moments, QQ and Sina Weibo.
        switch (view.getId()) {
            case R.id.rl_detail_share_wx:
                shareTo(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.rl_detail_share_wq:
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.rl_detail_share_qq:
                shareTo(SHARE_MEDIA.QQ);
                break;
            case R.id.rl_detail_share_wb:
                shareTo(SHARE_MEDIA.SINA);
                break;
            case R.id.tv_detail_linked:
                // Does nothing until the helper has a phone number; ACTION_DIAL only opens the
                // dialer with the number filled in, so no call permission is needed.
                if (TextUtils.isEmpty(helper.tel)) {
                    return;
                }
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + helper.tel)));
                break;
            case R.id.tv_shop_detail:
                // Needs the helper's bid; the shop page receives it as the "bid" extra.
                if (TextUtils.isEmpty(helper.bid)) {
                    return;
                }
                startActivity(new Intent(this, QiyeXiangxi.class).putExtra("bid", helper.bid));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                break;
        }
    }

    /**
     * Builds a web link share from the sharelogo, shareurl, sharetitle and sharedec keys of jobj.
     * If any of them is missing, getString throws and nothing is shared.
     */
    private void shareTo(SHARE_MEDIA share_media) {
        if(jobj == null){
            return;
        }
        try {
            UMImage image = new UMImage(this, jobj.getString("sharelogo"));
            UMWeb web = new UMWeb(jobj.getString("shareurl"));
            web.setTitle(jobj.getString("sharetitle"));
            web.setThumb(image);
            web.setDescription(jobj.getString("sharedec"));
            new ShareAction(this).setPlatform(share_media).withMedia(web).setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    Log.d("UMShareListener", "onStart");
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    Log.d("UMShareListener", "onResult");
                    // Only success shows a toast; errors and cancels are just logged.
                    Toast.makeText(VideoDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    Log.d("UMShareListener", "onError");
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    Log.d("UMShareListener", "onCancel");
                }
            }).share();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * These fields are filled by formatterData; onClick and doPost read bid, tel and vid from the
     * helper, not from here.
     */
    private String bid = "";
    private String tel = "";
    String isLike = "";
    String isFavorite = "";
    private UMShareAPI mShareAPI = null;
    private SHARE_MEDIA platform = null;

    /**
     * Copies the reply into the fields and views. Missing counts show "0", and a missing title or
     * content shows an empty string. videopic and videofile are read without a has check, so a
     * missing key throws and skips the rest of the try block, including picurl, tel and the
     * full-screen listener. The two click listeners after the try are attached in every case.
     */
    private void formatterData(JSONObject jobj) {
        try {
            if (jobj.has("vid") && !jobj.isNull("vid")) {
                vid = jobj.getString("vid");
            }
            if (jobj.has("bid") && !jobj.isNull("bid")) {
                bid = jobj.getString("bid");
            }
            if (jobj.has("islike") && !jobj.isNull("islike")) {
                isLike = jobj.getString("islike");
            }
            if (jobj.has("isfavorite") && !jobj.isNull("isfavorite")) {
                isFavorite = jobj.getString("isfavorite");
            }
            // Runs after the flags are read, so a reply without islike or isfavorite keeps the
            // previous icon state.
            changeLikeStatus();
            changeFavoriteStatus();
            if (jobj.has("likecounts") && !jobj.isNull("likecounts")) {
                tvZanNum.setText(jobj.getString("likecounts"));
            } else {
                tvZanNum.setText("0");
            }
            if (jobj.has("favoritecounts") && !jobj.isNull("favoritecounts")) {
                tvShouCangNum.setText(jobj.getString("favoritecounts"));
            } else {
                tvShouCangNum.setText("0");
            }
            if (jobj.has("title") && !jobj.isNull("title")) {
                tvName.setText(jobj.getString("title"));
            } else {
                tvName.setText("");
            }
            if (jobj.has("content") && !jobj.isNull("content")) {
                tvInfo.setText(jobj.getString("content"));
            } else {
                tvInfo.setText("");
            }
            mImageLoader.displayImage(jobj.getString("videopic"), player.thumbImageView, options);
            player.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Loads the video URL into the inline player; the thumbnail set above stays visible
            // until playback starts.
            player.setUp(jobj.getString("videofile"), 0, "");
            if (jobj.has("picurl") && !jobj.isNull("picurl")) {
                mImageLoader.displayImage(jobj.getString("picurl"), ivHeader);
            }
            if (jobj.has("tel") && !jobj.isNull("tel")) {
                tel = jobj.getString("tel");
            }
            // Releases every player before opening VideoFullScreenActivity, so the inline player
            // stops instead of playing behind the new screen.
            player.fullscreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("点击", "onClick: 全屏被点击");
                    JZVideoPlayerStandard.releaseAllVideos();
                    Intent intent = new Intent(VideoDetailActivity.this, VideoFullScreenActivity.class);
                    startActivity(intent);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ivShouCang.setOnClickListener(view -> {
            if (helper.currentIsFavoriteStatus) {
                doPost("FavoriteVideo", "1");
            } else {
                doPost("FavoriteVideo", "2");
            }
        });
        tvZanNum.setOnClickListener(view -> {
            if (helper.currentIsLikeStatus) {
                doPost("LikeVideo", "1");
            } else {
                doPost("LikeVideo", "2");
            }
        });
    }

    /**
     * Only the exact string "1" counts as liked: blue #028EFD; "0", "" or any other value gives
     * grey #959595.
     */
    private void changeLikeStatus() {
        ivDianZan.setImageResource(isLike.equals("1") ? R.drawable.video_dz_y : R.drawable.video_dz_n);
        tvZanNum.setTextColor(Color.parseColor(isLike.equals("1") ? "#028EFD" : "#959595"));
    }

    /**
     * Same rule as changeLikeStatus for the favorite icon and count colour.
     */
    private void changeFavoriteStatus() {
        ivShouCang.setImageResource(isFavorite.equals("1") ? R.drawable.video_cc_y : R.drawable.video_cc_n);
        tvShouCangNum.setTextColor(Color.parseColor(isFavorite.equals("1") ? "#028EFD" : "#959595"));
    }

    /**
     * action is the server method name ("LikeVideo" or "FavoriteVideo") and star is the istype
     * value. The request uses helper.vid, not this activity's vid. Params are built on the main
     * thread before the worker starts. Every path, including failures, dismisses the progress
     * dialog on the UI thread.
     */
    private void doPost(String action, String star) {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("wxopenid", id);
        params.put("istype", star);
        params.put("vid", helper.vid);
        new Thread(() -> {
            JSONArray data = HttpUtil.doPost(getApplicationContext(), action, params);
            if (data == null) {
                // request failed: close the progress dialog instead of crashing
                runOnUiThread(() -> {
                    dissProgressDialog();
                    showToastShort("操作失败");
                });
                return;
            }
            try {
                JSONObject jobj = data.getJSONObject(0);
                // statu is true only for result "1"; a missing result key throws and falls into
                // the outer catch, which shows "operation failed".
                final boolean statu = jobj.getString("result").equals("1");

                // View updates and the helper call happen on the UI thread; jobj is effectively
                // final, so the lambda can read it there.
                runOnUiThread(() -> {
                    dissProgressDialog();
                    if (statu) {
                        switch (action) {
                            case "LikeVideo":
                                try {
                                    showToastShort(jobj.getString("message"));
                                    // The count is replaced only when the server returns a
                                    // non-empty value; if message or likecounts is missing, the
                                    // catch skips the rest of the block.
                                    if (!TextUtils.isEmpty(jobj.getString("likecounts"))) {
                                        tvZanNum.setText(jobj.getString("likecounts"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Sits outside the try, so the helper's like state still flips on
                                // success even when the message or count could not be read.
                                helper.changeLikeStatus();
                                break;
                            case "FavoriteVideo":
                                try {
                                    showToastShort(jobj.getString("message"));
                                    if (!TextUtils.isEmpty(jobj.getString("favoritecounts"))) {
                                        tvShouCangNum.setText(jobj.getString("favoritecounts"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                helper.changeFavoriteStatus();
                                break;
                        }
                    } else {
                        try {
                            // On a failure result the server's text comes from "content"; if that
                            // key is missing, a generic "operation failed" toast appears instead.
                            showToastShort(jobj.getString("content"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToastShort("操作失败");
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    dissProgressDialog();
                    showToastShort("操作失败");
                });
            }

        }).

                start();
    }

    /**
     * 视频播放相关重写方法
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and frees any video the library is still playing once the page is gone.
        JZVideoPlayerStandard.releaseAllVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback when the page leaves the foreground; onResume continues it.
        JZVideoPlayerStandard.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the page each time it returns to the foreground, e.g. from the shop page or
        // dialer, so counts and statuses are refreshed. On a fresh start this runs right after the
        // loadData call in onCreate.
        loadData();
        JZVideoPlayerStandard.goOnPlayOnResume();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the default back handling never runs for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        // With the window in full screen, clicking the player's back button leaves full screen
        // instead of closing the page; otherwise the page finishes, without the slide animation
        // the close button uses.
        if (fullScreen()) {//全屏
            player.backButton.performClick();
        } else {//非全屏
            finish();
        }
    }

    private boolean fullScreen() {
        // The AND keeps only the full-screen bit, so the comparison is true exactly when that flag
        // is set.
        return (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }
}
