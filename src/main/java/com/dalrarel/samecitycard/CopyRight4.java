/*
 * Shows an invitation web page and lets the user share it to WeChat or WeChat Moments through the
 * com.umeng share SDK, or open the friend list. onCreate loads yaoqing.shareurl into a
 * JavaScript-enabled WebView whose load progress drives a progress bar. The share button builds an
 * action sheet from itemlist. onActivityResult passes results on to UMShareAPI so the SDK can
 * finish the share flow.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrarel.samecitycard.activities.FriendListActivity;
import com.dalrarel.samecitycard.util.ActionSheetDialog3;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONArray;

public class CopyRight4 extends Activity {
    /**
     * Labels for the share sheet in display order; their positions must stay in step with the
     * which values handled in the item listener.
     */
    private String itemlist[] = {"微信分享", "朋友圈分享"};
    private WebView webView1WV;
    TextView title;
    private ImageView closeIV;
    JSONArray data;
    TextView woyao;
    TextView tv_friend;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.copyright2);
        // Fields declared below this method are initialized at construction, before onCreate runs,
        // so their null initializers do not overwrite this assignment.
        mShareAPI = UMShareAPI.get(CopyRight4.this);
        title = this.findViewById(R.id.title);
        title.setText("邀请好友");
        closeIV = this.findViewById(R.id.closelogin);
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_right2,
                        R.anim.slide_left2);
            }
        });
        pb = this.findViewById(R.id.pb);
        // Matches the 0 to 100 range that onProgressChanged reports.
        pb.setMax(100);
        webView1WV = this.findViewById(R.id.wv);
        WebSettings webSettings = webView1WV.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        // 保存表单数据
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(
                "/data/data/com.dalrarel.samecitycard/databases/");
        webSettings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        webView1WV.setWebViewClient(new WebViewClient());

        webView1WV.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb.setProgress(newProgress);
                // The bar is hidden once the page reports 100 and is not shown again for later
                // loads in this activity.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

        });
        // Both the page shown and the shared link come from yaoqing.shareurl, so they stay the
        // same.
        webView1WV.loadUrl(yaoqing.shareurl);
        woyao = this.findViewById(R.id.woyao);
        woyao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new sheet is built on each tap, so nothing from an earlier tap's sheet carries
                // over.
                ActionSheetDialog3 dialog = new ActionSheetDialog3(
                        CopyRight4.this);
                dialog.builder().setTitle("请选择分享方式").setCancelable(false)
                        .setCanceledOnTouchOutside(false);
                // Every item gets an identical listener, so the listener tells the choices apart
                // only by which.
                for (int i = 0; i < itemlist.length; i++) {
                    dialog.addSheetItem(itemlist[i],
                            ActionSheetDialog3.SheetItemColor.Blue,
                            new ActionSheetDialog3.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // A which of 1 shares to SHARE_MEDIA.WEIXIN and 2 shares to
                                    // WEIXIN_CIRCLE; any other value does nothing. Both build the
                                    // same UMWeb from yaoqing's share URL and logo, using
                                    // sharedescription as both title and description.
                                    if (which == 1) {
                                        UMImage image = new UMImage(
                                                CopyRight4.this,
                                                yaoqing.sharelogo);
                                        UMWeb web = new UMWeb(
                                                yaoqing.shareurl);
                                        web.setTitle(
                                                yaoqing.sharedescription);//标题
                                        web.setThumb(image);  //缩略图
                                        web.setDescription(
                                                yaoqing.sharedescription);//描述
                                        new ShareAction(CopyRight4.this)
                                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                                .withMedia(web)
                                                .share();
                                    } else if (which == 2) {
                                        UMImage image = new UMImage(
                                                CopyRight4.this,
                                                yaoqing.sharelogo);
                                        UMWeb web = new UMWeb(
                                                yaoqing.shareurl);
                                        web.setTitle(
                                                yaoqing.sharedescription);//标题
                                        web.setThumb(image);  //缩略图
                                        web.setDescription(
                                                yaoqing.sharedescription);//描述
                                        new ShareAction(CopyRight4.this)
                                                .setPlatform(
                                                        SHARE_MEDIA.WEIXIN_CIRCLE)
                                                .withMedia(web)
                                                .share();
                                    }
                                }
                            });
                }
                dialog.show();
            }
        });
        tv_friend = findViewById(R.id.tv_friend);
        // Opens FriendListActivity on top of this screen without finishing it.
        tv_friend.setOnClickListener(view -> startActivity(new Intent(this, FriendListActivity.class)));
    }


    private ProgressBar pb;
    private UMShareAPI mShareAPI = null;
    private SHARE_MEDIA platform = null;


    /**
     * 接收分享回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding to UMShareAPI lets the SDK deliver the result of a share that returned
        // through this activity.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back finishes with the same slide transition as the close button.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_right2,
                R.anim.slide_left2);
    }

}
