/*
 * Robolectric tests of the invite, referral, feedback, settings and information screens, run
 * against the local server from Robo.server(). The social-share account is cleared before and
 * after each test, so only the test that registers a friend has one signed in. Most tests click
 * text in the personal centre (my), take the intent from Robo.nextStarted() and build that
 * activity from it. WebView pages are checked through the shadow's last loadDataWithBaseURL call,
 * and RecyclerView rows by binding fresh view holders.
 */
package com.dalrarel.samecitycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrarel.samecitycard.activities.FriendListActivity;
import com.dalrarel.samecitycard.activities.TabHostMainActivity;
import com.dalrarel.samecitycard.base.AppConst;
import com.dalrarel.samecitycard.handle.FileCache;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Invite friends and my referrals, feedback, settings, the information pages.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest {

    /**
     * The same seeded user as the login tests, whose phone 13800000000 appears in the invite link.
     */
    static final String CHEN = LoginJobsTest.CHEN;

    @Before
    public void setUp() {
        Robo.server();
        // A signed-in account left by another test would otherwise be picked up by the
        // registration screen.
        UMShareAPI.setSignedInAccount(null);
    }

    @After
    public void tearDown() {
        Robo.settle();
        UMShareAPI.setSignedInAccount(null);
    }

    @Test
    public void inviteFriendsSharesALinkToAPageNamingTheInviter() throws Exception {
        my me = LoginJobsTest.myScreen(CHEN).screen;
        Robo.clickText(me, "邀请好友");
        CopyRight4 invite = Robolectric.buildActivity(CopyRight4.class, Robo.nextStarted()).setup().get();
        assertEquals("邀请好友", Robo.text(invite, R.id.title));
        String url = shadowOf((WebView) invite.findViewById(R.id.wv)).getLastLoadedUrl();
        // The invite URL carries the inviter's phone as rmobile and the inviter's wxopenid.
        assertEquals(AppConst.SERVER_URL + "invite.php?rmobile=13800000000&wxopenid=" + CHEN, url);
        String page = new String(get(url), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("老陈 邀请您加入同城名片") && page.contains("推荐人手机号：<b>13800000000"));
        byte[] logo = get(yaoqing.sharelogo);
        // PNG files begin with byte 0x89 followed by 'P', so the share logo URL serves a real PNG.
        assertEquals((byte) 0x89, logo[0]);
        assertEquals('P', logo[1]);

        invite.findViewById(R.id.woyao).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        Robo.clickText(sheet.getWindow().getDecorView(), "微信分享");
        // Choosing a share target dismisses the sheet.
        assertFalse(sheet.isShowing());
    }

    @Test
    public void myReferralsListTheFriendsWhoNamedMyPhone() {
        // a friend registers with my phone as the referrer
        RegisteredActivity reg = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
        // Registration takes its WeChat identity from the signed-in share account, here named 阿强.
        UMShareAPI.setSignedInAccount(LoginJobsTest.account("oWXfriend0000000000000000001", "阿强"));
        Robo.type(reg, R.id.registered_account, "13900000005");
        Robo.type(reg, R.id.registered_pass, "pass1234");
        Robo.type(reg, R.id.registered_confirm, "pass1234");
        // The referrer phone is 老陈's, which links the new user to him.
        Robo.type(reg, R.id.registered_rmobile, "13800000000");
        reg.findViewById(R.id.registered_confirm_btn).performClick();
        // The registration screen finishes once the server accepts the form.
        Robo.until(reg::isFinishing);

        Robo.login(CHEN);
        CopyRight4 invite = Robolectric.buildActivity(CopyRight4.class).setup().get();
        invite.findViewById(R.id.tv_friend).performClick();
        Intent toFriends = Robo.nextStarted();
        assertEquals(FriendListActivity.class.getName(), toFriends.getComponent().getClassName());
        FriendListActivity friends = Robolectric.buildActivity(FriendListActivity.class, toFriends).setup().get();
        RecyclerView list = friends.findViewById(R.id.recyclerview_friend_list);
        // The list fills only after its request answers.
        Robo.until(() -> list.getAdapter().getItemCount() > 0);
        // newest first: the friend just registered (nickname from the phone), then 王姐 from the seed
        assertEquals(List.of("139****0005", "王姐"), names(list));
        // The new friend has earned nothing yet.
        assertEquals("0.00元", row(list, 0, R.id.tv_money));
        assertEquals("30.00元", row(list, 1, R.id.tv_money)); // the 推荐好友奖励 that 我的收益 lists
    }

    @Test
    public void feedbackIsSentAndEmptyFieldsGetTheCodesMessages() {
        my me = Robolectric.buildActivity(my.class).setup().get();
        Robo.clickText(me, "意见反馈");
        Feedback form = Robolectric.buildActivity(Feedback.class, Robo.nextStarted()).setup().get();
        // Each case gives the content, the phone and the toast expected for that refusal.
        String[][] refused = {
                {"", "13800000000", "反馈意见不可为空！"},
                {"希望增加夜宵分类", "", "手机号不可为空！"},
                {"希望增加夜宵分类", "12345678901", "手机号格式错误！"},
        };
        for (String[] c : refused) {
            sendFeedback(form, c[0], c[1]);
            // Read without waiting: these refusals are checked on the click, and sendFeedback
            // resets the toast first.
            assertEquals(c[2], Robo.toast());
        }
        sendFeedback(form, "希望增加夜宵分类", "13800000000");
        // On success the form closes and then toasts 提交成功.
        Robo.until(form::isFinishing);
        assertEquals("提交成功", Robo.toast());
    }

    @Test
    public void settingsKeepTheLocationSwitchClearTheCacheAndShowTheVersion() {
        my me = Robolectric.buildActivity(my.class).setup().get();
        Robo.clickText(me, "设置");
        Intent toSettings = Robo.nextStarted();
        SettingSys settings = Robolectric.buildActivity(SettingSys.class, toSettings).setup().get();
        assertEquals("V1.0", Robo.text(settings, R.id.appVersion));

        ImageView location = settings.findViewById(R.id.dingweikaiguan);
        // The location switch starts switched on (open drawable).
        assertEquals(R.drawable.open, shadowOf(location.getDrawable()).getCreatedFromResId());
        location.performClick();
        assertEquals(R.drawable.close, shadowOf(location.getDrawable()).getCreatedFromResId());
        // A second instance built from the same intent shows that the switched-off state persists.
        SettingSys reopened = Robolectric.buildActivity(SettingSys.class, toSettings).setup().get();
        ImageView kept = reopened.findViewById(R.id.dingweikaiguan);
        assertEquals(R.drawable.close, shadowOf(kept.getDrawable()).getCreatedFromResId());
        // The FIRST flag in the myFirstLogin preferences is also false at this point.
        assertFalse(Robo.app().getSharedPreferences("myFirstLogin", Context.MODE_PRIVATE).getBoolean("FIRST", true));

        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        assertTrue(FileCache.getInstance().savaBmpData(AppConst.SERVER_URL + "files/banner_food.png", picture));
        assertTrue(FileCache.getInstance().savaBmpData(AppConst.SERVER_URL + "files/banner_hotel.png", picture));
        File dir = new File(FileCache.strImgPath);
        // The count includes every file in the cache directory, not only the two just saved.
        int cached = dir.listFiles().length;
        // Reset so the wait below catches only the cleaning toast.
        ShadowToast.reset();
        reopened.findViewById(R.id.yijianid).performClick();
        Robo.until(() -> Robo.toast() != null);
        assertEquals("清理缓存文件：" + cached + " 个", Robo.toast());
        // Cleaning empties the cache directory.
        assertEquals(0, dir.listFiles().length);
    }

    @Test
    public void informationPagesShowWhatTheServerHolds() {
        // the agreement as the publish form opens it, for the user's type
        for (String[] c : new String[][]{{"1", "商家须保证名片信息真实有效"}, {"0", "用户注册即表示同意"}}) {
            // The userype value picks the agreement text: "1" gives the business wording and "0"
            // the user wording.
            Intent agreement = new Intent(Robo.app(), CopyRight2.class).putExtra("title", "用户协议")
                    .putExtra("name", "GetRegProtocol").putExtra("userype", c[0]);
            CopyRight2 page = Robolectric.buildActivity(CopyRight2.class, agreement).setup().get();
            assertEquals("用户协议", Robo.text(page, R.id.title));
            assertTrue(html(page, R.id.wv).contains(c[1]));
        }

        // the business note: DescActivity's own request when it is opened with a type
        DescActivity desc = Robolectric.buildActivity(DescActivity.class,
                new Intent(Robo.app(), DescActivity.class).putExtra("type", 1)).setup().get();
        // Type 1 makes the page request the 广告优势 note itself.
        assertEquals("广告优势", Robo.text(desc, R.id.tv_title));
        assertTrue(html(desc, R.id.wv_desc).contains("商务合作请联系平台客服"));

        // the introduction and the QR page from the personal centre
        my me = Robolectric.buildActivity(my.class).setup().get();
        Robo.clickText(me, "功能介绍");
        Introduction intro = Robolectric.buildActivity(Introduction.class, Robo.nextStarted()).setup().get();
        String introHtml = html(intro, R.id.wv);
        // The introduction HTML also references an image under files/.
        assertTrue(introHtml.contains("本地商家与个人的名片黄页") && introHtml.contains("files/page_about.png"));
        Robo.clickText(me, "二维码");
        Erweima qr = Robolectric.buildActivity(Erweima.class, Robo.nextStarted()).setup().get();
        assertTrue(Robo.screen(qr).contains("扫一扫，下载同城名片"));

        // AboutUs: the tab host's 发广告 tab, shown when a payment or red packet returns to tab 1
        Robo.login(CHEN);
        TabHostMainActivity host = Robolectric.buildActivity(TabHostMainActivity.class).setup().get();
        // Switches the host to tab 1, the 发广告 tab.
        TabHostMainActivity.selectcurrent(1);
        assertEquals("发广告", host.getTabHost().getCurrentTabTag());
        // The tab's content is an intent for AboutUs, which the test builds by hand.
        Intent aboutIntent = shadowOf(shadowOf(host.getTabHost()).getSpecByTag("发广告")).getContentAsIntent();
        assertEquals(AboutUs.class.getName(), aboutIntent.getComponent().getClassName());
        AboutUs about = Robolectric.buildActivity(AboutUs.class, aboutIntent).setup().get();
        assertEquals("V1.0", Robo.text(about, R.id.aboutus_version));
    }

    // ------------------------------------------------------------------ helpers

    private static byte[] get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Fails the test on a non-200 response before the body is read.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    private static void sendFeedback(Feedback form, String content, String tel) {
        // Clears the previous toast, so each case's assertion sees only its own message.
        ShadowToast.reset();
        Robo.type(form, R.id.edt_register_info, content);
        Robo.type(form, R.id.edt_register_iphone, tel);
        form.findViewById(R.id.tijiao).performClick();
    }

    /** The HTML a page's WebView was given, once its request has answered. */
    private static String html(Activity page, int webViewId) {
        WebView wv = page.findViewById(webViewId);
        // Waits until the page's request has answered and its WebView has been given data.
        Robo.until(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
        return shadowOf(wv).getLastLoadDataWithBaseURL().data;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String row(RecyclerView list, int position, int id) {
        // Raw types let an adapter of any holder type create and bind a holder here.
        RecyclerView.Adapter a = list.getAdapter();
        // The holder is created and bound for this position without being attached, so its text
        // can be read even for rows that are off screen.
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return ((TextView) h.itemView.findViewById(id)).getText().toString();
    }

    private static List<String> names(RecyclerView list) {
        // Collects each row's tv_name text in adapter order, which the referral test expects
        // newest first.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(row(list, i, R.id.tv_name));
        }
        return out;
    }
}
