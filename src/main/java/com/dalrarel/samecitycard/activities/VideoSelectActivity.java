/*
 * Shows the activity_video_selectview layout and uses ButterKnife to bind its close row and
 * fragment container, routing close clicks to onViewClicked.
 */
package com.dalrarel.samecitycard.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrarel.samecitycard.R;

public class VideoSelectActivity extends FragmentActivity {
    /**
     * Bound fields must not be private, because the generated binding class assigns them directly.
     */
    @BindView(R.id.rl_closelogin)
    RelativeLayout rlCloselogin;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_selectview);
        // Must follow setContentView, because binding looks up the views in the layout just set.
        ButterKnife.bind(this);
        initFragment();
    }

    private void initFragment() {

    }

    @OnClick(R.id.rl_closelogin)
    public void onViewClicked() {
    }
}
