/*
 * Fills the video detail screen from one video-info JSON response and tracks the like and favorite
 * toggle state shown there. The activity creates the helper, hands it its player and views through
 * initViews, then passes each server response to receiveData. receiveData converts the JSON into
 * GetVideoInfoResponse and runs the deal steps, each writing one part of the screen. It also
 * exposes vid, bid and tel for the activity to read. changeFavoriteStatus and changeLikeStatus
 * flip the local state and repaint with the same icons and colours used at load time, so both
 * paths stay in step.
 */
package com.dalrarel.samecitycard.activityHelpers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.activities.VideoDetailActivity;
import com.dalrarel.samecitycard.activities.VideoFullScreenActivity;
import com.dalrarel.samecitycard.entity.GetVideoInfoResponse;
import com.dalrarel.samecitycard.util.Json2Obj;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public class VideoDetailActivityHelper {

    private VideoDetailActivity activity;
    private GetVideoInfoResponse getVideoListResponse;

    private JZVideoPlayerStandard player;

    /**
     * Stays "" until a response carries a non-empty bid; an empty bid in a later response keeps
     * the old value.
     */
    public String bid = "" ;
    public String tel = "";

    private TextView tvInfo;
    private ImageView ivDianZan;
    private ImageView ivShouCang;
    private TextView tvZanNum;
    private TextView tvShouCangNum;

    private ImageView ivHeader;
    private TextView tvName;

    private ImageLoader mImageLoader ;// ImageLoader 这个是加载网络图片的核心
    private DisplayImageOptions options ; // DisplayImageOptions是用于设置图片显示的类

    /**
     * The two status flags mirror what the icons currently show, so a toggle click can invert them
     * without asking the server.
     */
    public String vid = "";
    public boolean currentIsFavoriteStatus =false;
    public boolean currentIsLikeStatus = false;

    /**
     * The options built here apply only to the video thumbnail. The header picture is loaded with
     * the loader's defaults.
     */
    public VideoDetailActivityHelper(VideoDetailActivity ac){
        activity = ac;

        mImageLoader = ImageLoader.getInstance();
        // 使用DisplayImageOption.Builder()创建DisplayImageOptions
         options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_empty) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_error) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .build(); // 构建完成

    }

    /**
     * Must be called before receiveData, because every deal step writes to these stored views and
     * the player.
     */
    public void initViews(JZVideoPlayerStandard player
            ,TextView tvInfo ,ImageView ivDianZan ,ImageView ivShouCang ,TextView tvZanNum ,TextView tvShouCangNum
    ,ImageView ivHeader
    ,TextView tvName) {
        this.player = player;
        this.tvInfo = tvInfo;
        this.ivDianZan = ivDianZan;
        this.ivShouCang = ivShouCang;
        this.tvZanNum = tvZanNum;
        this.tvShouCangNum = tvShouCangNum;

        this.ivHeader = ivHeader;
        this.tvName = tvName;
    }

    /**
     * Parses once into getVideoListResponse, which all the deal steps read. A second call replaces
     * it and repaints the views, but vid and bid keep their old values if the new ones are empty.
     */
    public void receiveData(JSONObject jsonObject) {
        getVideoListResponse = Json2Obj.JsonObj2Obj(jsonObject,GetVideoInfoResponse.class);
        dealVid();
        dealBid();
        dealInfoContent();
        dealIsFavorite();
        dealFavoriteCount();
        dealIsLike();
        dealLikeCount();
        dealVideoInfo();
        dealTitle();
        dealPicUrl();
        dealTel();
    }

    /**
     * Copied as-is, unlike vid and bid, so tel can become null or empty here.
     */
    private void dealTel() {
        tel = getVideoListResponse.getTel();
    }

    /**
     * An empty or null URL leaves ivHeader as it was. No options are passed, so the stub and error
     * images do not apply.
     */
    private void dealPicUrl() {
        String url = getVideoListResponse.getPicurl();
        if(!TextUtils.isEmpty(url)){
            mImageLoader.displayImage(url , ivHeader);
        }
    }

    private void dealBid() {
        String outbid = getVideoListResponse.getBid();
        if(!TextUtils.isEmpty(outbid)){
            bid = outbid;
        }
    }

    private void dealVid() {
        String outvid = getVideoListResponse.getVid();
        if(!TextUtils.isEmpty(outvid)){
            vid = outvid;
        }
    }

    /**
     * An empty or missing count is shown as "0" rather than left blank.
     */
    private void dealFavoriteCount() {
        if (!TextUtils.isEmpty(getVideoListResponse.getFavoritecounts())) {
            tvShouCangNum.setText(getVideoListResponse.getFavoritecounts());
        }else{
            tvShouCangNum.setText("0");
        }
    }

    private void dealLikeCount() {
        if(!TextUtils.isEmpty(getVideoListResponse.getLikecounts())){
            tvZanNum.setText(getVideoListResponse.getLikecounts());
        }else{
            tvZanNum.setText("0");
        }
    }

    /**
     * An empty title leaves tvName showing whatever text it had before.
     */
    private void dealTitle() {
        String title = getVideoListResponse.getTitle();
        if(!TextUtils.isEmpty(title)){
            tvName.setText(title);
        }
    }

    private void dealInfoContent() {
        tvInfo.setText(getVideoListResponse.getContent());
    }

    /**
     * Only the exact string "1" counts as favorited. Any other value, such as "0", shows the grey,
     * unfavorited look.
     */
    private void dealIsFavorite() {
        if (getVideoListResponse.getIsfavorite().equals("1")) {
            currentIsFavoriteStatus = true;
            ivShouCang.setImageResource(R.drawable.video_cc_y);
            tvShouCangNum.setTextColor(Color.parseColor("#028EFD"));
        }else{
            currentIsFavoriteStatus = false;
            ivShouCang.setImageResource(R.drawable.video_cc_n);
            tvShouCangNum.setTextColor(Color.parseColor("#959595"));
        }
    }

    /**
     * Same rule as the favorite flag: only "1" marks the video as liked.
     */
    private void dealIsLike() {
        if(getVideoListResponse.getIslike().equals("1")){
            currentIsLikeStatus = true;
            ivDianZan.setImageResource(R.drawable.video_dz_y);
            tvZanNum.setTextColor(Color.parseColor("#028EFD"));
        }else{
            currentIsLikeStatus = false;
            ivDianZan.setImageResource(R.drawable.video_dz_n);
            tvZanNum.setTextColor(Color.parseColor("#959595"));
        }
    }

    /**
     * Hands the video URL to the player with 0 and "", then stretches the thumbnail to fill its
     * view. It also replaces the fullscreen button's listener, so a tap opens a separate activity
     * instead of the player's own fullscreen mode.
     */
    private void dealVideoInfo() {
        player.setUp(getVideoListResponse.getVideofile(),0 ,"");
        mImageLoader.displayImage( getVideoListResponse.getVideopic() , player.thumbImageView ,options);
        player.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        player.fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("点击", "onClick: 全屏被点击");
                //进入全屏的Activity
                Intent intent = new Intent(activity, VideoFullScreenActivity.class);
                intent.putExtra("url", getVideoListResponse.getVideofile());
                // Pauses the current playback before leaving, so the inline player does not keep
                // going behind the fullscreen screen.
                JZVideoPlayerStandard.goOnPlayOnPause();
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Only changes local state and icons; this method sends no request, and the count text is not
     * changed.
     */
    public void changeFavoriteStatus(){
        currentIsFavoriteStatus = !currentIsFavoriteStatus;

        if(currentIsFavoriteStatus){
            ivShouCang.setImageResource(R.drawable.video_cc_y);
            tvShouCangNum.setTextColor(Color.parseColor("#028EFD"));
        }else{
            ivShouCang.setImageResource(R.drawable.video_cc_n);
            tvShouCangNum.setTextColor(Color.parseColor("#959595"));
        }
    }

    /**
     * Mirror of changeFavoriteStatus for the like icon and colour; the like count text stays as it
     * was.
     */
    public void changeLikeStatus(){
        currentIsLikeStatus = !currentIsLikeStatus;

        if(currentIsLikeStatus){
            ivDianZan.setImageResource(R.drawable.video_dz_y);
            tvZanNum.setTextColor(Color.parseColor("#028EFD"));
        }else{
            ivDianZan.setImageResource(R.drawable.video_dz_n);
            tvZanNum.setTextColor(Color.parseColor("#959595"));
        }
    }

}
