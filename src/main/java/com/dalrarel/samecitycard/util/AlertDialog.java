/*
 * Wraps a Dialog with a custom layout holding a title, a message and up to two text buttons with a
 * divider line between them. builder() inflates the layout and must run first. The setters only
 * fill in text and record in four flags which parts were requested. show() passes those flags to
 * setLayout, which makes the requested views visible and supplies a default title and a default
 * closing button when the caller set none.
 */
package com.dalrarel.samecitycard.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrarel.samecitycard.R;

/**
 * 仿 iOS 的提示框（不是 android.app.AlertDialog）。用法：
 * new AlertDialog(ctx).builder().setTitle(..).setMsg(..).setPositiveButton(..).setNegativeButton(..).show()
 * 点击任一按钮先执行其监听再关闭对话框。
 */
public class AlertDialog {
    private final Context context;
    private Dialog dialog;
    private LinearLayout lLayoutBg;
    private TextView txtTitle;
    private TextView txtMsg;
    private TextView btnNeg;
    private TextView btnPos;
    private View imgLine;
    /**
     * The four flags start false and are only ever set to true, so a dialog object keeps every
     * part it was once given.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /**
     * 创建对话框（须最先调用）。
     */
    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.alertdialog, null);
        lLayoutBg = (LinearLayout) view.findViewById(R.id.alertdialog_root);
        txtTitle = (TextView) view.findViewById(R.id.alertdialog_title);
        txtMsg = (TextView) view.findViewById(R.id.alertdialog_msg);
        btnNeg = (TextView) view.findViewById(R.id.alertdialog_neg);
        btnPos = (TextView) view.findViewById(R.id.alertdialog_pos);
        imgLine = view.findViewById(R.id.alertdialog_line);

        dialog = new Dialog(context, R.style.actionsheetdialog_style);
        dialog.setContentView(view);
        // 宽度为屏幕宽度的 85%
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
        // FrameLayout.LayoutParams are used because the root view is placed into the dialog's
        // content frame.
        lLayoutBg.setLayoutParams(new FrameLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialog setTitle(String title) {
        showTitle = true;
        txtTitle.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        showMsg = true;
        txtMsg.setText(msg);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        // Null or empty text falls back to the default positive label.
        btnPos.setText(text == null || text.length() == 0 ? "确定" : text);
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        btnNeg.setText(text == null || text.length() == 0 ? "取消" : text);
        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /** 按已设置的内容决定显示哪些控件 */
    private void setLayout() {
        // With neither a title nor a message, a default title is shown so the dialog is not blank.
        if (!showTitle && !showMsg) {
            txtTitle.setText("提示");
            txtTitle.setVisibility(View.VISIBLE);
        }
        if (showTitle) {
            txtTitle.setVisibility(View.VISIBLE);
        }
        if (showMsg) {
            txtMsg.setVisibility(View.VISIBLE);
        }
        if (!showPosBtn && !showNegBtn) {
            // 没有设置按钮时给一个"确定"用来关闭
            btnPos.setText("确定");
            btnPos.setVisibility(View.VISIBLE);
            // The fallback button only dismisses. It replaces any earlier listener because no
            // positive button was configured.
            btnPos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        if (showPosBtn) {
            btnPos.setVisibility(View.VISIBLE);
        }
        if (showNegBtn) {
            btnNeg.setVisibility(View.VISIBLE);
        }
        // The divider between the buttons appears only when both are shown.
        if (showPosBtn && showNegBtn) {
            imgLine.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        // The layout is applied just before showing, so the setters can be called in any order
        // after builder().
        setLayout();
        dialog.show();
    }
}
