/*
 * Connects PicCropActivity to its layout: the constructor finds the crop view, confirm button and
 * close icon in the given root view, assigns them to the activity's fields and sends clicks on the
 * two buttons to onViewClicked through debouncing listeners. unbind reverses this and may run only
 * once.
 */
package com.dalrarel.samecitycard.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.util.CropImageView;

public class PicCropActivity_ViewBinding implements Unbinder {
  private PicCropActivity target;

  private View btnConfirmView;
  private View ivCloseView;

  @UiThread
  public PicCropActivity_ViewBinding(PicCropActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PicCropActivity_ViewBinding(final PicCropActivity target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the id is not in the layout, and the message names the field.
    target.cropImageView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'cropImageView'", CropImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    // The clicked views are kept so unbind can detach their listeners.
    btnConfirmView = view;
    // The debouncing listener ignores rapid repeat clicks before it forwards the view to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PicCropActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cropImageView = null;
    target.btnConfirm = null;
    target.ivClose = null;

    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
