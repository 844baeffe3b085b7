/*
 * Rounds a view's corners by giving it an outline provider built from a radius; the static method
 * needs no helper object.
 */
package com.dalrarel.samecitycard.activityHelpers;

import android.view.View;

import com.dalrarel.samecitycard.widget.TextureVideoViewOutlineProvider;

public class RoundRectViewHelper {
    private RoundRectViewHelper instance;
    public RoundRectViewHelper getInstance(){
        if(instance ==null){
            synchronized (RoundRectViewHelper.class){
                if(instance == null){
                    instance = new RoundRectViewHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 设置view为圆角
     * @param view 要设置的圆角的view
     * @param radius 圆角半径
     */
    public static void beViewRoundCorner(View view,float radius){
        // Replaces any outline provider the view already had; View.setOutlineProvider exists from
        // API level 21.
        view.setOutlineProvider(new TextureVideoViewOutlineProvider(radius));//设置圆角半径
    }

}
