/*
 * Abstract base for video screens. It reads the logged-in user id when created and offers a bottom
 * share dialog. The WeChat and Moments options post a titled web link with a thumbnail through
 * UMeng's ShareAction, and the other two options only show a toast. Subclasses supply the result
 * listener through setShareCallback.
 */
package com.dalrarel.samecitycard.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.base.BaseActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public abstract class VideoCommonBaseActivity extends BaseActivity {
    /**
     * Empty when no user is stored under "currentuser".
     */
    String id;
    /**
     * Protected so subclasses can dismiss the share dialog themselves.
     */
    protected AlertDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        id = sp.getString("currentuser", "");
    }

    protected void share(String image, String url, String title) {
        View view_share = getLayoutInflater().inflate(R.layout.share_dialog, null);
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        // The content is set after show(), because the dialog builds its own layout on first show
        // and would replace a view set earlier.
        window.setContentView(view_share);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        view_share.findViewById(R.id.tv_share_cancel).setOnClickListener(v -> dialog.dismiss());
        view_share.findViewById(R.id.rl_share_wx).setOnClickListener(v -> {
            // Only the WeChat branch shows the progress dialog before sharing.
            showProgressDialog();
            dialog.dismiss();
            shareTo(SHARE_MEDIA.WEIXIN, image, url, title);
        });

        view_share.findViewById(R.id.rl_share_wq).setOnClickListener(v -> {
            dialog.dismiss();
            shareTo(SHARE_MEDIA.WEIXIN_CIRCLE, image, url, title);
        });

        view_share.findViewById(R.id.rl_share_qq).setOnClickListener(v ->
        {
            dialog.dismiss();
            showToastShort("暂没开通");
        });
        view_share.findViewById(R.id.rl_share_wb).setOnClickListener(v ->

        {
            dialog.dismiss();
            showToastShort("暂没开通");
        });
    }

    protected void shareTo(SHARE_MEDIA media, String image, String url, String title) {
        // The image string becomes the thumbnail of the shared web card.
        UMImage image1 = new UMImage(this, image);
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(image1);
        new ShareAction(this)
                .setPlatform(media)
                .withMedia(web)
                .setCallback(setShareCallback())
                .share();
    }

    protected abstract UMShareListener setShareCallback();
}
