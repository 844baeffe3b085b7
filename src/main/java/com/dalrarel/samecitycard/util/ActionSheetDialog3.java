/*
 * Adds nothing to ActionSheetDialog and only forwards the context, so it behaves identically.
 */
package com.dalrarel.samecitycard.util;

import android.content.Context;

/**
 * 分享方式选择菜单（CopyRight4）。与 ActionSheetDialog 完全相同的底部菜单，
 * SheetItemColor、OnSheetItemClickListener 即继承来的同名嵌套类型。
 */
public class ActionSheetDialog3 extends ActionSheetDialog {

    public ActionSheetDialog3(Context context) {
        super(context);
    }
}
