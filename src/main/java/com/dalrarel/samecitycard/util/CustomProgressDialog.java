/*
 * Builds a waiting dialog from a themed style and a layout, with no title bar and centred on
 * screen. createDialog returns it unshown, so the caller decides whether it can be cancelled and
 * when it is shown and dismissed.
 */
package com.dalrarel.samecitycard.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.dalrarel.samecitycard.R;

/**
 * 自定义等待框：屏幕中央一个转圈的 ProgressBar 加一行"加载中..."。
 * 调用方只用 createDialog 之后的 setCancelable / show / dismiss。
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 创建等待框（还未显示）。
     */
    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.customprogressdialog_style);
        // The no-title feature must be requested before setContentView, because Android refuses
        // window features once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customprogressdialog);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
        return dialog;
    }
}
