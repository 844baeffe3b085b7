/*
 * Connects ImportentNoticeActivity's views. It finds the title TextView, the content WebView and
 * the close ImageView by id under the source view and assigns them to the activity's fields. It
 * then attaches a debounced click listener that calls onViewClicked. unbind reverses all of this,
 * and a second call throws.
 */
package com.dalrarel.samecitycard.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrarel.samecitycard.R;

public class ImportentNoticeActivity_ViewBinding implements Unbinder {
  private ImportentNoticeActivity target;

  private View view2131231158;

  @UiThread
  public ImportentNoticeActivity_ViewBinding(ImportentNoticeActivity target) {
    // Uses the window's decor view as the root, so it must run after the activity's layout is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImportentNoticeActivity_ViewBinding(final ImportentNoticeActivity target, View source) {
    this.target = target;

    View view;
    target.tvVipInfoTitle = Utils.findRequiredViewAsType(source, R.id.tv_vip_info_title, "field 'tvVipInfoTitle'", TextView.class);
    target.tvVipInfoContent = Utils.findRequiredViewAsType(source, R.id.tv_vip_info_content, "field 'tvVipInfoContent'", WebView.class);
    // The close view is looked up once and then cast, so the same instance gets the listener and
    // is kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_vip_info_close, "field 'ivVipInfoClose' and method 'onViewClicked'");
    target.ivVipInfoClose = Utils.castView(view, R.id.iv_vip_info_close, "field 'ivVipInfoClose'", ImageView.class);
    // Kept so that unbind can detach the listener later.
    view2131231158 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImportentNoticeActivity target = this.target;
    // target is nulled right after this check, so a second unbind reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVipInfoTitle = null;
    target.tvVipInfoContent = null;
    target.ivVipInfoClose = null;

    // Removing the listener stops the view from keeping a reference to the activity.
    view2131231158.setOnClickListener(null);
    view2131231158 = null;
  }
}
