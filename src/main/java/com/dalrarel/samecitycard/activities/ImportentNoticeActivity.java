/*
 * Displays an HTML notice passed in the "content" extra inside a WebView, and closes at once when
 * that extra is null or empty. The close button sets LocationApplication.isShowImportentNotice to
 * true and finishes. Views are bound with ButterKnife inside the initViews override, after the
 * layout is set.
 */
package com.dalrarel.samecitycard.activities;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.base.BaseActivity;
import com.dalrarel.samecitycard.base.LocationApplication;

public class ImportentNoticeActivity extends BaseActivity {
    @BindView(R.id.tv_vip_info_title)
    TextView tvVipInfoTitle;
    @BindView(R.id.tv_vip_info_content)
    WebView tvVipInfoContent;
    @BindView(R.id.iv_vip_info_close)
    ImageView ivVipInfoClose;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.item_veryimportentinfo);
        // Binding must follow setContentView. ButterKnife looks the required views up in the
        // window and throws if they are missing.
        ButterKnife.bind(this);
        String content = getIntent().getStringExtra("content");
        if (!TextUtils.isEmpty(content)) {
            // The logged copy is always wrapped, but content is wrapped only when it does not
            // start with "<html>". For example, "<p>Hi</p>" becomes
            // "<html><head>…</head><body><p>Hi</p></body></html>".
            String data = getHtmlData(content);
            Log.e(TAG ,"重要信息为："+data);
            if (!content.startsWith("<html>")) {
                content = getHtmlData(content);
            }
            // There is no base URL, so the page resolves no relative links. The text is loaded as
            // UTF-8 HTML.
            tvVipInfoContent.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            WebSettings settings = tvVipInfoContent.getSettings();
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        } else {
            finish();
        }
    }

    @OnClick(R.id.iv_vip_info_close)
    public void onViewClicked() {
        // The flag is set only by the close button, not when the screen closes because the content
        // is empty.
        LocationApplication.isShowImportentNotice = true;
        finish();
    }

    // 将正文包装成完整页面，图片按屏幕宽度缩放
    private String getHtmlData(String bodyHTML) {
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto!important;}</style></head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }
}
