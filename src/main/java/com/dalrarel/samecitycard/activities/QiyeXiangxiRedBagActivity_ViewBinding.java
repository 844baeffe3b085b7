/*
 * Binds the views of QiyeXiangxiRedBagActivity's layout into its fields and later clears them,
 * following the Butter Knife Unbinder pattern. One constructor looks up each view id under a root
 * view and assigns it, cast where a type is given, to the matching activity field. The other
 * constructor supplies the window's decor view as that root. unbind() must run once after binding:
 * it drops the stored activity and nulls every field the constructor set, and a second call
 * throws.
 */
package com.dalrarel.samecitycard.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.util.HorizontalListView;
import com.dalrarel.samecitycard.util.MyAdGallery2;

/**
 * Holds the activity only between construction and unbind(), so a non-null target is the marker
 * that the bindings are live.
 */
public class QiyeXiangxiRedBagActivity_ViewBinding implements Unbinder {
  private QiyeXiangxiRedBagActivity target;

  @UiThread
  public QiyeXiangxiRedBagActivity_ViewBinding(QiyeXiangxiRedBagActivity target) {
    // Uses the decor view as the search root, so every id must exist somewhere in the activity's
    // window. The content view must already be set when this runs, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QiyeXiangxiRedBagActivity_ViewBinding(QiyeXiangxiRedBagActivity target, View source) {
    // The target is stored first so unbind() can later reach the same activity. Each lookup below
    // throws IllegalStateException naming the quoted field if the id is missing, and the typed
    // variant also fails when the view is not of the given class. The layout and these types must
    // therefore change together.
    this.target = target;
    target.closelogin2 = Utils.findRequiredViewAsType(source, R.id.closelogin2, "field 'closelogin2'", TextView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
    target.titleLayout2 = Utils.findRequiredViewAsType(source, R.id.titleLayout2, "field 'titleLayout2'", RelativeLayout.class);
    target.closelogin = Utils.findRequiredViewAsType(source, R.id.closelogin, "field 'closelogin'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.shoucang = Utils.findRequiredViewAsType(source, R.id.shoucang, "field 'shoucang'", ImageView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
    target.hbsanjiao = Utils.findRequiredViewAsType(source, R.id.hbsanjiao, "field 'hbsanjiao'", ImageView.class);
    target.hbavatar = Utils.findRequiredViewAsType(source, R.id.hbavatar, "field 'hbavatar'", ImageView.class);
    target.hbname = Utils.findRequiredViewAsType(source, R.id.hbname, "field 'hbname'", TextView.class);
    target.hbyuan = Utils.findRequiredViewAsType(source, R.id.hbyuan, "field 'hbyuan'", TextView.class);
    target.llQian = Utils.findRequiredViewAsType(source, R.id.ll_qian, "field 'llQian'", LinearLayout.class);
    target.llShare = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'llShare'", LinearLayout.class);
    target.llFenxiangTip = Utils.findRequiredViewAsType(source, R.id.ll_fenxiang_tip, "field 'llFenxiangTip'", LinearLayout.class);
    target.llYj = Utils.findRequiredViewAsType(source, R.id.ll_yj, "field 'llYj'", LinearLayout.class);
    target.llYjTip = Utils.findRequiredViewAsType(source, R.id.ll_yj_tip, "field 'llYjTip'", LinearLayout.class);
    target.tvNo = Utils.findRequiredViewAsType(source, R.id.tv_no, "field 'tvNo'", TextView.class);
    target.tvCun = Utils.findRequiredViewAsType(source, R.id.tv_cun, "field 'tvCun'", TextView.class);
    target.showll = Utils.findRequiredViewAsType(source, R.id.showll, "field 'showll'", LinearLayout.class);
    target.dian = Utils.findRequiredViewAsType(source, R.id.dian, "field 'dian'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.tvLingqu = Utils.findRequiredViewAsType(source, R.id.tv_lingqu, "field 'tvLingqu'", TextView.class);
    target.llHeaders = Utils.findRequiredViewAsType(source, R.id.ll_headers, "field 'llHeaders'", LinearLayout.class);
    target.hbbg = Utils.findRequiredViewAsType(source, R.id.hbbg, "field 'hbbg'", RelativeLayout.class);
    // Field names need not match ids: gallery is read from R.id.adgallery, and listView further
    // down from R.id.picarr.
    target.gallery = Utils.findRequiredViewAsType(source, R.id.adgallery, "field 'gallery'", MyAdGallery2.class);
    target.dq = Utils.findRequiredViewAsType(source, R.id.dq, "field 'dq'", TextView.class);
    target.zs = Utils.findRequiredViewAsType(source, R.id.zs, "field 'zs'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.fenxiang = Utils.findRequiredViewAsType(source, R.id.fenxiang, "field 'fenxiang'", TextView.class);
    // fg, yhhd01 and yhhd03 are fetched without a type, so they accept any View at those ids.
    target.fg = Utils.findRequiredView(source, R.id.fg, "field 'fg'");
    target.dizhi = Utils.findRequiredViewAsType(source, R.id.dizhi, "field 'dizhi'", TextView.class);
    target.ditubt = Utils.findRequiredViewAsType(source, R.id.ditubt, "field 'ditubt'", TextView.class);
    target.tel = Utils.findRequiredViewAsType(source, R.id.tel, "field 'tel'", TextView.class);
    target.bodabt = Utils.findRequiredViewAsType(source, R.id.bodabt, "field 'bodabt'", TextView.class);
    target.yhhd01 = Utils.findRequiredView(source, R.id.yhhd01, "field 'yhhd01'");
    target.listView = Utils.findRequiredViewAsType(source, R.id.picarr, "field 'listView'", HorizontalListView.class);
    target.yhhd02 = Utils.findRequiredViewAsType(source, R.id.yhhd02, "field 'yhhd02'", LinearLayout.class);
    target.yhhd03 = Utils.findRequiredView(source, R.id.yhhd03, "field 'yhhd03'");
    target.zhaopin = Utils.findRequiredViewAsType(source, R.id.zhaopin, "field 'zhaopin'", TextView.class);
    target.yhhd04 = Utils.findRequiredViewAsType(source, R.id.yhhd04, "field 'yhhd04'", LinearLayout.class);
    target.jianjie = Utils.findRequiredViewAsType(source, R.id.jianjie, "field 'jianjie'", TextView.class);
    target.wv = Utils.findRequiredViewAsType(source, R.id.wv, "field 'wv'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local before clearing the member, so the fields below can still be
    // nulled after the binding is marked as cleared.
    QiyeXiangxiRedBagActivity target = this.target;
    // A null target means unbind() has already run; the exception makes a double unbind visible
    // instead of silently repeating it.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Each field assigned in the constructor is nulled here, which releases the old view tree. Any
    // use of these fields after unbind sees null.
    target.closelogin2 = null;
    target.title2 = null;
    target.titleLayout2 = null;
    target.closelogin = null;
    target.title = null;
    target.shoucang = null;
    target.titleLayout = null;
    target.hbsanjiao = null;
    target.hbavatar = null;
    target.hbname = null;
    target.hbyuan = null;
    target.llQian = null;
    target.llShare = null;
    target.llFenxiangTip = null;
    target.llYj = null;
    target.llYjTip = null;
    target.tvNo = null;
    target.tvCun = null;
    target.showll = null;
    target.dian = null;
    target.count = null;
    target.tvLingqu = null;
    target.llHeaders = null;
    target.hbbg = null;
    target.gallery = null;
    target.dq = null;
    target.zs = null;
    target.name = null;
    target.type = null;
    target.fenxiang = null;
    target.fg = null;
    target.dizhi = null;
    target.ditubt = null;
    target.tel = null;
    target.bodabt = null;
    target.yhhd01 = null;
    target.listView = null;
    target.yhhd02 = null;
    target.yhhd03 = null;
    target.zhaopin = null;
    target.yhhd04 = null;
    target.jianjie = null;
    target.wv = null;
  }
}
