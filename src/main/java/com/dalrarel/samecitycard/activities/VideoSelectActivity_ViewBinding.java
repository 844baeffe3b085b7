/*
 * Binds VideoSelectActivity's views: it fills rlCloselogin and flContainer and sends close-row
 * clicks to onViewClicked. unbind clears those fields and the listener, and can run only once.
 */
package com.dalrarel.samecitycard.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrarel.samecitycard.R;

public class VideoSelectActivity_ViewBinding implements Unbinder {
  private VideoSelectActivity target;

  private View closeloginView;

  @UiThread
  public VideoSelectActivity_ViewBinding(VideoSelectActivity target) {
    // The one-argument form looks up the views from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoSelectActivity_ViewBinding(final VideoSelectActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing from the layout; the message names the field and method that
    // need it.
    view = Utils.findRequiredView(source, R.id.rl_closelogin, "field 'rlCloselogin' and method 'onViewClicked'");
    target.rlCloselogin = Utils.castView(view, R.id.rl_closelogin, "field 'rlCloselogin'", RelativeLayout.class);
    closeloginView = view;
    // The debouncing listener ignores extra clicks that arrive before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoSelectActivity target = this.target;
    // A second unbind throws, because target was already cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlCloselogin = null;
    target.flContainer = null;

    // Removing the listener means the view no longer keeps a reference to the activity.
    closeloginView.setOnClickListener(null);
    closeloginView = null;
  }
}
