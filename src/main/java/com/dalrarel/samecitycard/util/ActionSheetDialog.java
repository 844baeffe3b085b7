/*
 * Inflates a sheet layout into a full-width dialog pinned to the bottom-left. It collects menu
 * entries in a list and only turns them into views when show() is called. builder() must run
 * before any other method, because it creates the dialog and looks up the title, scroll and
 * content views that setTitle, setCancelable and show use. setSheetItems rebuilds the content from
 * the list on each show and gives each row's listener that row's 1-based position.
 */
package com.dalrarel.samecitycard.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrarel.samecitycard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 仿 iOS 的底部操作菜单。用法：new ActionSheetDialog(ctx).builder() 之后设置标题、添加菜单项，
 * 最后 show()。菜单项点击时回调 onClick(which)，which 从 1 开始，按添加顺序编号；点击后菜单关闭。
 */
public class ActionSheetDialog {
    /** 菜单项超过这个数目时，列表限高为屏幕高度的一半并可滚动 */
    private static final int MAX_VISIBLE_ITEMS = 7;

    private final Context context;
    /**
     * Null until builder() runs; every setter and show() dereference it.
     */
    private Dialog dialog;
    private TextView txtTitle;
    private LinearLayout lLayoutContent;
    private ScrollView sLayoutContent;
    /**
     * Set only by setTitle. When true, the first item also gets a divider above it to separate it
     * from the title.
     */
    private boolean showTitle = false;
    /**
     * Items are kept in insertion order, and position i in this list is reported to listeners as i
     * + 1.
     */
    private final List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * 创建对话框（须最先调用）。
     */
    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.actionsheetdialog, null);
        // 宽度铺满屏幕
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);

        sLayoutContent = (ScrollView) view.findViewById(R.id.actionsheetdialog_scroll);
        lLayoutContent = (LinearLayout) view.findViewById(R.id.actionsheetdialog_content);
        txtTitle = (TextView) view.findViewById(R.id.actionsheetdialog_title);
        TextView txtCancel = (TextView) view.findViewById(R.id.actionsheetdialog_cancel);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel row only closes the dialog and calls no item listener.
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.actionsheetdialog_style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // With gravity left|bottom and x = y = 0, the window sits in the bottom-left corner,
            // and MATCH_PARENT stretches it across the screen.
            dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
        }
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        showTitle = true;
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(title);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * @param strItem  菜单文字
     * @param color    文字颜色，为 null 时用蓝色
     * @param listener 点击回调，which 为该项的序号（从 1 开始）
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
                                          OnSheetItemClickListener listener) {
        // Only stores the entry. Nothing is drawn until show(), so items may be added at any point
        // after builder().
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public void show() {
        // Views are rebuilt from the list each time, so calling show() again does not duplicate
        // items.
        setSheetItems();
        dialog.show();
    }

    /** 按添加顺序生成菜单项 */
    private void setSheetItems() {
        // Clearing first stops a repeated show() from appending a second copy of the rows.
        lLayoutContent.removeAllViews();
        int size = sheetItemList.size();
        // With no items, only what the layout itself holds is shown, such as the title and the
        // cancel row.
        if (size == 0) {
            return;
        }
        if (size > MAX_VISIBLE_ITEMS) {
            // Example: on a screen 1920 pixels high, eight items cap the scroll area at 960
            // pixels. Seven or fewer leave its layout params untouched.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sLayoutContent.getLayoutParams();
            params.height = context.getResources().getDisplayMetrics().heightPixels / 2;
            sLayoutContent.setLayoutParams(params);
        }
        // 45 dp is converted once per build, e.g. 135 pixels at density 3.
        int itemHeight = dp(45);
        for (int i = 1; i <= size; i++) {
            // Copied into a final variable so the click listener reports this row's 1-based
            // position.
            final int index = i;
            final SheetItem sheetItem = sheetItemList.get(i - 1);

            // 标题下方及各项之间的分隔线
            if (i > 1 || showTitle) {
                // A 1-pixel divider goes before every row except a first row shown with no title.
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#DDDDDD"));
                lLayoutContent.addView(line, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }

            TextView textView = new TextView(context);
            textView.setText(sheetItem.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.actionsheetdialog_item_bg);
            // A null color falls back to Blue. The enum holds a hex color string that
            // Color.parseColor reads.
            SheetItemColor color = sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color;
            textView.setTextColor(Color.parseColor(color.getName()));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs. With a null listener the
                    // click only closes the menu.
                    dialog.dismiss();
                    if (sheetItem.itemClickListener != null) {
                        sheetItem.itemClickListener.onClick(index);
                    }
                }
            });
            lLayoutContent.addView(textView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        }
    }

    private int dp(int value) {
        // Adds 0.5 before the int cast to round to the nearest pixel: 45 dp at density 1.5 is
        // 67.5, plus 0.5 gives 68.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * Immutable holder for one entry's text, optional color and optional listener.
     */
    private static class SheetItem {
        final String name;
        final OnSheetItemClickListener itemClickListener;
        final SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    public enum SheetItemColor {
        /**
         * Each constant carries the hex string that setSheetItems passes to Color.parseColor.
         */
        Blue("#037BFF"), Red("#FD4A2E");

        private final String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
