/*
 * Plays the video URL passed as the "url" extra in a window with no title bar and the full-screen
 * flag set, with most player controls hidden. The back button, the full-screen button and the
 * system back key each release all players and finish. While the activity is resumed, the
 * library's auto-fullscreen listener receives accelerometer events. It is removed on pause, where
 * saved progress is also cleared. Without a URL, the activity shows a toast and finishes.
 */
package com.dalrarel.samecitycard.activities;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.base.BaseActivity;

public class VideoFullScreenActivity extends BaseActivity {
    private JZVideoPlayerStandard player;
    JZVideoPlayer.JZAutoFullscreenListener mSensorEventListener;
    SensorManager mSensorManager;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //取消状态栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_fullscreen);
        player = findViewById(R.id.player);
        player.batteryLevel.setVisibility(View.GONE);
        player.batteryTimeLayout.setVisibility(View.GONE);
        player.bottomProgressBar.setVisibility(View.GONE);
        player.videoCurrentTime.setVisibility(View.GONE);
        player.clarity.setVisibility(View.GONE);
        player.fullscreenButton.setVisibility(View.GONE);
        String url=getIntent().getStringExtra("url");
        player.dissmissControlView();
        player.currentTimeTextView.setVisibility(View.GONE);
        player.batteryTimeLayout.setVisibility(View.GONE);
        player.titleTextView.setVisibility(View.GONE);
        player.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The URL comes only from the intent; a null value skips all player setup, including the
        // sensor fields.
        if(url!=null){
            player.setUp(url,0,"2");
            // Starts playback at once instead of waiting for a tap on the thumbnail.
            player.startVideo();
            player.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JZVideoPlayerStandard.releaseAllVideos();
                    finish();
                }
            });
            player.fullscreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JZVideoPlayerStandard.releaseAllVideos();
                    finish();
                }
            });

            // Created here so onResume can register the listener with the default accelerometer.
            mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            mSensorEventListener = new JZVideoPlayer.JZAutoFullscreenListener();
        }else {
            showToastShort("文件出现问题");
            finish();
        }


    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }
    @Override
    protected void onResume() {
        super.onResume();
        Sensor accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Registered in onResume and removed in onPause, so sensor events arrive only while the
        // page is in front.
        mSensorManager.registerListener(mSensorEventListener,
                accelerometerSensor,
                SensorManager.SENSOR_DELAY_NORMAL);
        JZVideoPlayerStandard.goOnPlayOnResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(mSensorEventListener);
        // Clears the player's saved playback progress before pausing.
        JZVideoPlayerStandard.clearSavedProgress(this,null);
        JZVideoPlayerStandard.goOnPlayOnPause();
    }
    @Override
    public void onBackPressed() {
        // Releases the players before the default back handling closes the activity.
        JZVideoPlayerStandard.releaseAllVideos();
        super.onBackPressed();
        finish();
    }
}
