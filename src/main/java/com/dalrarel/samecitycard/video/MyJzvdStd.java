/*
 * Wraps the library's standard video player view so it can log its events and keep the app's
 * bottom bar in step with fullscreen state. Nearly every override first calls the parent, so the
 * library's own behavior always runs before anything added here. The static VideoActivity.FLAG is
 * shared with other screens and holds "0" or "1". Clicks on the fullscreen or back button flip it
 * and call TabHostMainActivity.hideBottomBar with GONE or VISIBLE to match. When playback
 * completes, a "1" state is turned back to "0" and the bar is shown again.
 */
package com.dalrarel.samecitycard.video;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import cn.jzvd.JZVideoPlayerStandard;

import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.VideoActivity;
import com.dalrarel.samecitycard.activities.TabHostMainActivity;

public class MyJzvdStd extends JZVideoPlayerStandard {

    /**
     * Looked up in init; nothing else in this class reads it.
     */
    private FrameLayout surface_container;

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Runs after super.init, so the lookup happens once the parent has finished its own setup.
        surface_container=findViewById(R.id.surface_container);
    }

    @Override
    public void onClick(View v) {
        // The parent handles the click first, so the flag and bar changes below come after the
        // library's fullscreen or start handling.
        super.onClick(v);
        if (v.getId() == R.id.fullscreen) {
            // A null flag skips the bar change entirely; only the log line runs.
            if(VideoActivity.FLAG!=null){
                // Toggle example: FLAG "0" and fullscreen clicked gives FLAG "1" with the bar
                // GONE, and a second click gives "0" with the bar VISIBLE. Any value other than
                // "0" or "1" changes nothing.
                if(VideoActivity.FLAG.equals("0")){
                    VideoActivity.FLAG="1";
                    TabHostMainActivity.hideBottomBar(View.GONE);
                    setVideoImageDisplayType(0);
                }else if(VideoActivity.FLAG.equals("1")){
                    VideoActivity.FLAG="0";
                    TabHostMainActivity.hideBottomBar(View.VISIBLE);
                    setVideoImageDisplayType(0);
                }
            }
            Log.e("JiaoZiVideoPlayer", "onClick: fullscreen button");
        } else if (v.getId() == R.id.start) {
            // Both branches make the same call, so the flag only decides whether the call happens:
            // it is skipped for null or for any other value.
            if(VideoActivity.FLAG!=null){
                if(VideoActivity.FLAG.equals("0")){

                    setVideoImageDisplayType(0);
                }else if(VideoActivity.FLAG.equals("1")){

                    setVideoImageDisplayType(0);
                }
            }
            Log.i("JiaoZiVideoPlayer", "onClick: start button");
        }else if (v.getId() == R.id.back) {
            // Same toggle as the fullscreen button, without the log line.
            if(VideoActivity.FLAG!=null){
                if(VideoActivity.FLAG.equals("0")){
                    VideoActivity.FLAG="1";
                    TabHostMainActivity.hideBottomBar(View.GONE);
                    setVideoImageDisplayType(0);
                }else if(VideoActivity.FLAG.equals("1")){
                    VideoActivity.FLAG="0";
                    TabHostMainActivity.hideBottomBar(View.VISIBLE);
                    setVideoImageDisplayType(0);
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The parent's return value is discarded.
        super.onTouch(v, event);
        if (v.getId() == R.id.surface_container) {

            if (event.getAction() == MotionEvent.ACTION_UP) {
                // mChangePosition and mChangeVolume are parent fields, read after super.onTouch
                // has processed this gesture; here they only drive logging.
                if (mChangePosition) {
                    Log.i("JiaoZiVideoPlayer", "Touch screen seek position");
                }
                if (mChangeVolume) {
                    Log.i("JiaoZiVideoPlayer", "Touch screen change volume");
                }
            }
        }
        // Always false, whatever the parent returned.
        return false;
    }

    @Override
    public void startVideo() {
        super.startVideo();
        Log.i("JiaoZiVideoPlayer", "startVideo");

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        Log.i("JiaoZiVideoPlayer", "Seek position ");
    }

    @Override
    public void autoFullscreen(float x) {
        super.autoFullscreen(x);
        Log.i("JiaoZiVideoPlayer", "auto Fullscreen");
    }

    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
        Log.i("JiaoZiVideoPlayer", "click blank");
    }

    /**
     * These state hooks and the changeUi hooks below only delegate to the parent, so their
     * behavior is entirely the library's.
     */
    @Override
    public void onStateNormal() {
        super.onStateNormal();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
    }

    @Override
    public void onStateError() {
        super.onStateError();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        Log.e("JiaoZiVideoPlayer", "Auto complete");
        // Resetting to "0" here keeps the next fullscreen click toggling from the visible state.
        if(VideoActivity.FLAG.equals("1")){//播放完成时，再次显示底部
            VideoActivity.FLAG="0";
            TabHostMainActivity.hideBottomBar(View.VISIBLE);
            setVideoImageDisplayType(0);
        }
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
    }

    @Override
    public void changeUiToPreparing() {
        super.changeUiToPreparing();
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
    }

    @Override
    public void changeUiToPauseClear() {
        super.changeUiToPauseClear();
    }

    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
    }

    @Override
    public void changeUiToError() {
        super.changeUiToError();
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
    }

    @Override
    public int getLayoutId() {
        // The parent uses this layout for the player's views.
        return R.layout.jz_layout_standard;//自定义视频播放view
    }
}
