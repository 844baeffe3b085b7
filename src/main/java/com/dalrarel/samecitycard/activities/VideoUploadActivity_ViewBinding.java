/*
 * Connects the video upload screen's layout to its fields by id and routes clicks on four of those
 * views to onViewClicked. Each lookup is required, so a missing view, or one of the wrong type,
 * stops binding with an error naming the field. The four clickable views are also kept here
 * because unbind must remove their listeners after clearing every field on the target. unbind
 * works only once.
 */
package com.dalrarel.samecitycard.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrarel.samecitycard.R;

public class VideoUploadActivity_ViewBinding implements Unbinder {
  private VideoUploadActivity target;

  private View rlTitleView;

  private View llVideoPicView;

  private View llVideoFileView;

  private View btnConfirmView;

  @UiThread
  public VideoUploadActivity_ViewBinding(VideoUploadActivity target) {
    // Uses the window's decor view as the search root, so this form needs the content view to be
    // set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoUploadActivity_ViewBinding(final VideoUploadActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rl_title, "field 'rlTitle' and method 'onViewClicked'");
    target.rlTitle = Utils.castView(view, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    rlTitleView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous accepted click has
    // been processed. This keeps a quick double tap from running onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click bindings use a single typed lookup and are not kept in this class.
    target.tvVideoPic = Utils.findRequiredViewAsType(source, R.id.tv_video_pic, "field 'tvVideoPic'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_video_pic, "field 'llVideoPic' and method 'onViewClicked'");
    target.llVideoPic = Utils.castView(view, R.id.ll_video_pic, "field 'llVideoPic'", LinearLayout.class);
    llVideoPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvVideoFile = Utils.findRequiredViewAsType(source, R.id.tv_video_file, "field 'tvVideoFile'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_video_file, "field 'llVideoFile' and method 'onViewClicked'");
    target.llVideoFile = Utils.castView(view, R.id.ll_video_file, "field 'llVideoFile'", LinearLayout.class);
    llVideoFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvVideoDesc = Utils.findRequiredViewAsType(source, R.id.tv_video_desc, "field 'tvVideoDesc'", EditText.class);
    target.llVideoDesc = Utils.findRequiredViewAsType(source, R.id.ll_video_desc, "field 'llVideoDesc'", LinearLayout.class);
    target.tvVideoTel = Utils.findRequiredViewAsType(source, R.id.tv_video_tel, "field 'tvVideoTel'", EditText.class);
    target.llVideoTel = Utils.findRequiredViewAsType(source, R.id.ll_video_tel, "field 'llVideoTel'", LinearLayout.class);
    target.tvVideoOther = Utils.findRequiredViewAsType(source, R.id.tv_video_other, "field 'tvVideoOther'", EditText.class);
    target.llVideoOther = Utils.findRequiredViewAsType(source, R.id.ll_video_other, "field 'llVideoOther'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvVideoPath = Utils.findRequiredViewAsType(source, R.id.tv_video_path, "field 'tvVideoPath'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoUploadActivity target = this.target;
    // A second call finds target null and throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the activity no longer holds its views after unbinding.
    target.rlTitle = null;
    target.tvVideoPic = null;
    target.llVideoPic = null;
    target.tvVideoFile = null;
    target.llVideoFile = null;
    target.tvVideoDesc = null;
    target.llVideoDesc = null;
    target.tvVideoTel = null;
    target.llVideoTel = null;
    target.tvVideoOther = null;
    target.llVideoOther = null;
    target.btnConfirm = null;
    target.tvVideoPath = null;

    // Listeners are removed from the saved views so they stop calling into the released target.
    rlTitleView.setOnClickListener(null);
    rlTitleView = null;
    llVideoPicView.setOnClickListener(null);
    llVideoPicView = null;
    llVideoFileView.setOnClickListener(null);
    llVideoFileView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
