/*
 * Robolectric tests that drive the app's login-side screens by building activities, typing into
 * their fields and clicking, then checking toasts, started intents and the "login"
 * SharedPreferences. Each test starts from Robo.server() with no signed-in UMShareAPI account, so
 * any WeChat authorisation ends in "授权取消" until a test supplies an account built by account(). A
 * click does not bring up its target screen here: the test takes the started intent from
 * Robo.nextStarted() and builds the next activity from it, so the order of those calls must follow
 * the order of the clicks. The submit helpers clear ShadowToast first, so Robo.toast() shows only
 * what the latest submit produced.
 */
package com.dalrarel.samecitycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrarel.samecitycard.activities.ForgetPassActivity;
import com.dalrarel.samecitycard.activities.LoginActivity;
import com.dalrarel.samecitycard.activities.MainActivity;
import com.dalrarel.samecitycard.activities.MyWalletActivity;
import com.dalrarel.samecitycard.activities.Myshoucang;
import com.dalrarel.samecitycard.activities.CityLordActivity;
import com.dalrarel.samecitycard.activities.TabHostMainActivity;
import com.dalrarel.samecitycard.base.LocationApplication;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Open the app, log in (phone, WeChat), register, reset the password, the personal
 * centre, completing the profile, choosing the district.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /** Seed user 13800000000 / abc12345, profile completed. */
    static final String CHEN = "oSCCx7Yq2LmN4pR8tV0wZ3bD5fH9";
    /** Seed WeChat-only user 小林, profile not completed. */
    static final String LIN = "oSCCk3Jd8QwE1rT6yU9iO2pA4sG7";

    @Before
    public void setUp() {
        Robo.server();
        // With no signed-in account, WeChat login, register and reset all answer "授权取消" until a
        // test sets an account.
        UMShareAPI.setSignedInAccount(null);
    }

    @After
    public void tearDown() {
        // Pending work is settled before the account is cleared, and the static account is cleared
        // again so an account set by one test cannot carry over into the next.
        Robo.settle();
        UMShareAPI.setSignedInAccount(null);
    }

    // ------------------------------------------------------------------ open the app

    @Test
    public void newerServedVersionOffersTheUpdate() {
        // Setting the installed versionName to "0.9" puts it below the served version, whose
        // message starts with "同城名片 1.0", so the splash offers the upgrade.
        shadowOf(Robo.app().getPackageManager())
                .getInternalMutablePackageInfo(Robo.app().getPackageName()).versionName = "0.9";
        splash();
        // The version check answers asynchronously, so the test waits for the dialog to show
        // before reading its title and message.
        Robo.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本升级", shadowOf(offer).getTitle().toString());
        assertTrue(shadowOf(offer).getMessage().toString().startsWith("同城名片 1.0"));

        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DownloadManager dm = (DownloadManager) Robo.app().getSystemService(Context.DOWNLOAD_SERVICE);
        // The positive button has to enqueue exactly one download before the request is read.
        Robo.until(() -> shadowOf(dm).getRequestCount() == 1);
        // Reads request 0, or request 1 when the shadow returns null at index 0.
        DownloadManager.Request update = shadowOf(dm).getRequest(0) != null ? shadowOf(dm).getRequest(0) : shadowOf(dm).getRequest(1);
        assertEquals("http://127.0.0.1:18089/files/app.apk", shadowOf(update).getUri().toString());
    }

    @Test
    public void bootPictureTapOpensItsShop() {
        MainActivity splash = splash();
        ImageView picture = splash.findViewById(R.id.img);
        // Waits for both the click listener and the loaded drawable, so the tap comes after the
        // boot picture is ready.
        Robo.until(() -> picture.hasOnClickListeners() && picture.getDrawable() != null);
        picture.performClick();
        Intent next;
        // Started intents are drained until the shop page turns up, skipping any tab host intent
        // the countdown started first.
        do {
            next = Robo.nextStarted(); // the countdown may have opened the tab host first
        } while (!next.getComponent().getClassName().equals(QiyeXiangxi.class.getName()));
        assertEquals("1", next.getStringExtra("bid"));
        assertEquals("x", next.getStringExtra("dalrarel"));
        // Tapping the picture also finishes the splash.
        assertTrue(splash.isFinishing());
    }

    // ------------------------------------------------------------------ log in

    @Test
    public void loggedOutTabsLeadToLoginThenPhoneLoginOpensTheHome() {
        // No user is logged in yet, so the tabs below that need a login redirect instead of
        // switching.
        TabHostMainActivity host = Robolectric.buildActivity(TabHostMainActivity.class).setup().get();
        ((RadioButton) host.findViewById(R.id.main_tab_video)).performClick();
        Intent toLogin = Robo.nextStarted();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        ((RadioButton) host.findViewById(R.id.main_tab_myExam)).performClick();
        assertEquals(LoginActivity.class.getName(), Robo.nextStarted().getComponent().getClassName());
        ((RadioButton) host.findViewById(R.id.main_tab_message)).performClick();
        assertEquals("我的", host.getTabHost().getCurrentTabTag());

        // The login screen is built from the intent the video tab started, so it receives that
        // intent's extras.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        submitLogin(login, "13800000000", "abc12345");
        Robo.until(login::isFinishing);
        assertEquals("登录成功", Robo.toast());
        // After a successful phone login the prefs hold the seed user's openid as currentuser and
        // loc "1" for the completed profile, and the same host instance has moved to the "名片夹"
        // tab.
        SharedPreferences prefs = Robo.app().getSharedPreferences("login", Context.MODE_PRIVATE);
        assertEquals(CHEN, prefs.getString("currentuser", ""));
        assertEquals("1", prefs.getString("loc", ""));
        assertEquals("名片夹", host.getTabHost().getCurrentTabTag());

        ((RadioButton) host.findViewById(R.id.main_tab_video)).performClick();
        assertEquals("视频", host.getTabHost().getCurrentTabTag());
    }

    @Test
    public void loginFormChecksAndServerRefusals() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first three rows fail local checks (a 10-digit phone, a 7-character password, a
        // comma in the password). The last three are refused by the server: a wrong password, an
        // unknown phone, and an account still under review.
        String[][] cases = {
                {"1380000000", "abc12345", "请填入11位手机号码"},
                {"13800000000", "abc1234", "请填入8~16位密码"},
                {"13800000000", "abc,12345", "密码中不能包含中文、标点符号、表情或空格"},
                {"13800000000", "abc99999", "密码错误"},
                {"13900000000", "abc12345", "该手机号未注册"},
                {"13600000003", "zxc12345", "审核中[审核期为1-3个工作日]"},
        };
        // The same screen is reused for every case; submitLogin clears the toast each time, so
        // each assertion reads only the message from its own case.
        for (String[] c : cases) {
            submitLogin(login, c[0], c[1]);
            Robo.until(() -> Robo.toast() != null);
            assertEquals(c[2], Robo.toast());
        }
        // No refused case may close the login screen.
        assertTrue(!login.isFinishing());
    }

    @Test
    public void weChatLoginFindsOrCreatesTheUserAndCancelsWithoutAccount() {
        Robolectric.buildActivity(TabHostMainActivity.class).setup();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Toasts shown while the screens were built are cleared, so the first read gets only the
        // cancellation.
        ShadowToast.reset();
        login.findViewById(R.id.img_wechat).performClick();
        Robo.until(() -> Robo.toast() != null);
        assertEquals("授权取消", Robo.toast());

        // a WeChat account the server knows: found by its openid, keeps its own nickname
        UMShareAPI.setSignedInAccount(account(LIN, "微信名"));
        login.findViewById(R.id.img_wechat).performClick();
        Robo.until(login::isFinishing);
        assertEquals("登录成功", Robo.toast());
        // myScreen logs the user in again and reads the nickname from the personal centre: the
        // server keeps "小林" rather than the WeChat name "微信名".
        assertEquals("小林", myScreen(LIN).nickname);

        // a new one: the user is made with the WeChat name
        String fresh = "oWXnew00000000000000000000001";
        UMShareAPI.setSignedInAccount(account(fresh, "小明"));
        // A new login screen is built because the first one finished after its successful login.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.img_wechat).performClick();
        Robo.until(again::isFinishing);
        assertEquals(fresh, Robo.app().getSharedPreferences("login", Context.MODE_PRIVATE).getString("currentuser", ""));
        assertEquals("小明", myScreen(fresh).nickname);
    }

    // ------------------------------------------------------------------ register, reset password

    @Test
    public void registerBindsTheWeChatAndLoginAcceptsTheAccount() {
        Robolectric.buildActivity(TabHostMainActivity.class).setup();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The register link starts RegisteredActivity, which is then built from that intent.
        login.findViewById(R.id.tv_registered).performClick();
        Intent toRegister = Robo.nextStarted();
        assertEquals(RegisteredActivity.class.getName(), toRegister.getComponent().getClassName());
        RegisteredActivity reg = Robolectric.buildActivity(RegisteredActivity.class, toRegister).setup().get();
        String openid = "oWXreg00000000000000000000001";
        // Registration binds the signed-in WeChat account. Its openid is what a later phone login
        // stores as currentuser.
        UMShareAPI.setSignedInAccount(account(openid, "新朋友"));
        submitRegister(reg, "13900000001", "pass1234", "pass1234", "");
        Robo.until(reg::isFinishing);
        assertEquals("注册成功", Robo.toast());

        // The original login screen is still open, since opening register did not finish it, so it
        // can take the new phone and password.
        submitLogin(login, "13900000001", "pass1234");
        Robo.until(login::isFinishing);
        assertEquals("登录成功", Robo.toast());
        assertEquals(openid, Robo.app().getSharedPreferences("login", Context.MODE_PRIVATE).getString("currentuser", ""));
    }

    @Test
    public void registerRefusals() {
        RegisteredActivity reg = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
        // Local checks, run in this order: mismatched confirmation, a referrer equal to the user's
        // own phone, and finally a valid form with no signed-in account, which gives "授权取消".
        String[][] local = {
                {"13900000001", "pass1234", "pass4321", "", "两次密码输入不一致"},
                {"13900000001", "pass1234", "pass1234", "13900000001", "推荐人不能是自己"},
                {"13900000001", "pass1234", "pass1234", "", "授权取消"},
        };
        for (String[] c : local) {
            submitRegister(reg, c[0], c[1], c[2], c[3]);
            Robo.until(() -> Robo.toast() != null);
            assertEquals(c[4], Robo.toast());
        }
        // Once an account is signed in, the server answers: the phone is already a seed account,
        // or the referrer phone is unknown.
        UMShareAPI.setSignedInAccount(account("oWXreg00000000000000000000002", "新朋友"));
        String[][] server = {
                {"13800000000", "", "该手机号已注册"},
                {"13900000002", "13911112222", "推荐人不存在"},
        };
        for (String[] c : server) {
            submitRegister(reg, c[0], "pass1234", "pass1234", c[1]);
            Robo.until(() -> Robo.toast() != null);
            assertEquals(c[2], Robo.toast());
        }
        // The seed user's openid is already registered, so a new phone with that WeChat is
        // refused.
        UMShareAPI.setSignedInAccount(account(CHEN, "老陈"));
        submitRegister(reg, "13900000003", "pass1234", "pass1234", "");
        Robo.until(() -> Robo.toast() != null);
        assertEquals("该微信已注册", Robo.toast());
        assertTrue(!reg.isFinishing());
    }

    @Test
    public void resetPasswordWithTheAccountsWeChat() {
        Robolectric.buildActivity(TabHostMainActivity.class).setup();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_pass).performClick();
        Intent toReset = Robo.nextStarted();
        assertEquals(ForgetPassActivity.class.getName(), toReset.getComponent().getClassName());
        ForgetPassActivity reset = Robolectric.buildActivity(ForgetPassActivity.class, toReset).setup().get();
        // The reset must be authorised by the WeChat account that owns the phone, here the seed
        // user's.
        UMShareAPI.setSignedInAccount(account(CHEN, "老陈"));
        submitReset(reset, "13800000000", "newpass88", "newpass88");
        Robo.until(reset::isFinishing);
        assertEquals("密码修改成功", Robo.toast());

        // The old password is now refused and the new one accepted on the same screen.
        submitLogin(login, "13800000000", "abc12345");
        Robo.until(() -> Robo.toast() != null);
        assertEquals("密码错误", Robo.toast());
        submitLogin(login, "13800000000", "newpass88");
        Robo.until(login::isFinishing);
        assertEquals("登录成功", Robo.toast());
    }

    @Test
    public void resetPasswordRefusals() {
        ForgetPassActivity reset = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
        // No wait is needed here: a mismatched confirmation toasts at once, before any server
        // call.
        submitReset(reset, "13800000000", "newpass88", "newpass99");
        assertEquals("两次密码输入不一致", Robo.toast());
        submitReset(reset, "13800000000", "newpass88", "newpass88");
        Robo.until(() -> Robo.toast() != null);
        assertEquals("授权取消", Robo.toast());
        // With the second seed user's WeChat, the first phone belongs to someone else and the
        // second is not registered.
        UMShareAPI.setSignedInAccount(account(LIN, "小林"));
        String[][] cases = {
                {"13800000000", "微信账号与手机号不匹配"},
                {"13900000000", "该手机号未注册"},
        };
        for (String[] c : cases) {
            submitReset(reset, c[0], "newpass88", "newpass88");
            Robo.until(() -> Robo.toast() != null);
            assertEquals(c[1], Robo.toast());
        }
        assertTrue(!reset.isFinishing());
    }

    @Test
    public void weChatUserSetsAPasswordForTheProfilePhoneAndLogsInWithIt() {
        Robolectric.buildActivity(TabHostMainActivity.class).setup();
        // The profile form below submits for the logged-in user, so the login has to come first.
        Robo.login(LIN);
        wanshan form = Robolectric.buildActivity(wanshan.class).setup().get();
        // The profile gives the WeChat-only user the phone 13900000009. That phone can then get a
        // password through reset and be used for a phone login.
        fillProfile(form, "林晓", "440104199505051238", "13900000009");
        Robo.until(form::isFinishing);
        ForgetPassActivity reset = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
        UMShareAPI.setSignedInAccount(account(LIN, "小林"));
        submitReset(reset, "13900000009", "linpass88", "linpass88");
        Robo.until(reset::isFinishing);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submitLogin(login, "13900000009", "linpass88");
        Robo.until(login::isFinishing);
        // A phone login with the new password resolves to the WeChat user's openid.
        assertEquals(LIN, Robo.app().getSharedPreferences("login", Context.MODE_PRIVATE).getString("currentuser", ""));
    }

    // ------------------------------------------------------------------ personal centre, profile

    @Test
    public void personalCentreShowsTheUserAndOpensItsEntries() {
        Robo.login(CHEN);
        // The screen is read only after myScreen has seen the mobile field filled, so the labels
        // below hold server data.
        my me = myScreen(CHEN).screen;
        assertEquals("手机号：13800000000", Robo.text(me, R.id.my_mobile));
        assertEquals("普通用户", Robo.text(me, R.id.my_vip));
        assertEquals("余额\n¥128.50", Robo.text(me, R.id.my_money));
        Object[][] entries = {
                {"我的钱包", MyWalletActivity.class}, {"VIP会员", VipActivity.class}, {"我的名片", guanli.class},
                {"完善资料", wanshan.class}, {"我的收藏", Myshoucang.class}, {"浏览记录", lishi.class},
                {"红包中心", hongbaozhongxin.class}, {"我的卡券", wokaquan.class}, {"卡券记录", kaquanjilu.class},
                {"我的收益", woshouyi.class}, {"我的视频", shoucang.class}, {"视频收藏/点赞", VideoScDzActivity.class},
                {"我分享的视频", VideoSharedActivity.class}, {"城主", CityLordActivity.class},
                {"我的主城", MyZhuChengActivity.class}, {"邀请好友", CopyRight4.class}, {"意见反馈", Feedback.class},
                {"设置", SettingSys.class}, {"功能介绍", Introduction.class}, {"二维码", Erweima.class},
        };
        // Each entry is clicked by its label, and the next started intent must be its screen. The
        // label prefixes the assertion message, so a failure names the entry.
        for (Object[] e : entries) {
            Robo.clickText(me, (String) e[0]);
            assertEquals(e[0] + " opens", ((Class<?>) e[1]).getName(), Robo.nextStarted().getComponent().getClassName());
        }
        // Tapping the header opens the same profile form as the "完善资料" entry.
        me.findViewById(R.id.my_header).performClick();
        assertEquals(wanshan.class.getName(), Robo.nextStarted().getComponent().getClassName());
    }

    @Test
    public void loggedOutPersonalCentreSendsLoginEntriesToLogin() {
        // No Robo.login call is made here, so the screen shows the logged-out nickname label.
        my me = Robolectric.buildActivity(my.class).setup().get();
        assertEquals("登录/注册", Robo.text(me, R.id.my_nickname));
        // Entries that need a user, such as the wallet, start LoginActivity, while feedback opens
        // without one.
        Robo.clickText(me, "我的钱包");
        assertEquals(LoginActivity.class.getName(), Robo.nextStarted().getComponent().getClassName());
        Robo.clickText(me, "意见反馈");
        assertEquals(Feedback.class.getName(), Robo.nextStarted().getComponent().getClassName());
    }

    @Test
    public void completedProfileIsSavedAndShownAgain() {
        Robo.login(LIN);
        my me = myScreen(LIN).screen;
        // The WeChat-only user has no phone yet, so the mobile field shows the unbound label.
        assertEquals("未绑定手机号", Robo.text(me, R.id.my_mobile));
        Robo.clickText(me, "完善资料");
        wanshan form = Robolectric.buildActivity(wanshan.class, Robo.nextStarted()).setup().get();
        fillProfile(form, "林晓", "440104199505051238", "13900000009");
        Robo.until(() -> Robo.toast() != null);
        assertEquals("提交成功", Robo.toast());
        // A successful profile submit starts the card form and finishes the profile form.
        assertEquals(fabu.class.getName(), Robo.nextStarted().getComponent().getClassName());
        assertTrue(form.isFinishing());

        // A fresh personal centre fetches the user again and shows the phone saved by the form.
        my again = myScreen(LIN).screen;
        assertEquals("手机号：13900000009", Robo.text(again, R.id.my_mobile));
    }

    @Test
    public void profileRefusesMissingNameAndTakenIdOrPhone() {
        Robo.login(LIN);
        wanshan form = Robolectric.buildActivity(wanshan.class).setup().get();
        // The empty name fails locally. The other two reuse an id number and a phone that the
        // server already holds, so they come back as its refusals.
        String[][] cases = {
                {"", "440104199505051238", "13900000009", "请输入姓名"},
                {"林晓", "440106199001011234", "13900000009", "身份证号存在"},
                {"林晓", "440104199505051238", "13700000002", "手机号存在"},
        };
        for (String[] c : cases) {
            fillProfile(form, c[0], c[1], c[2]);
            Robo.until(() -> Robo.toast() != null);
            assertEquals(c[3], Robo.toast());
        }
        assertTrue(!form.isFinishing());
    }

    // ------------------------------------------------------------------ district

    @Test
    public void chooseDistrictAndCityForTheHomeAndItsListings() {
        // The static city and district are set before the host is built, so the home screen loads
        // that district's data.
        LocationApplication.city = "广州市";
        LocationApplication.dist = "天河区";
        TabHostMainActivity host = Robolectric.buildActivity(TabHostMainActivity.class).setup().get();
        // The home screen is built on its own from the content intent of the "名片夹" tab spec.
        Intent homeIntent = shadowOf(shadowOf(host.getTabHost()).getSpecByTag("名片夹")).getContentAsIntent();
        DefaultWindow home = Robolectric.buildActivity(DefaultWindow.class, homeIntent).setup().get();
        GridView classes = home.findViewById(R.id.default_grid);
        Robo.until(() -> classes.getAdapter() != null);

        // areatv is a static field on DefaultWindow, so it can be clicked without a reference to
        // the home instance.
        DefaultWindow.areatv.performClick();
        SelectDistrict districts = pickDistrictScreen();
        assertEquals(List.of("天河区", "越秀区", "海珠区"), gridNames(districts));
        pick(districts, "越秀区");
        assertEquals("越秀区", DefaultWindow.areatv.getText().toString());
        // The district shows on the label at once, but the static LocationApplication.dist is
        // waited for.
        Robo.until(() -> "越秀区".equals(LocationApplication.dist));

        // a listing screen of the home lists the chosen district's shops
        classes.performItemClick(null, position(classes, "家政服务"), 0);
        sijiActivity listing = Robolectric.buildActivity(sijiActivity.class, Robo.nextStarted()).setup().get();
        ListView shops = listing.findViewById(R.id.listView1);
        Robo.until(() -> shops.getAdapter() != null);
        // Only one "家政服务" shop is listed in the newly chosen district.
        assertEquals(1, shops.getAdapter().getCount());
        assertTrue(String.valueOf(shops.getAdapter().getItem(0)).contains("张师傅家电维修"));

        // another city: SelectArea, then the districts of that city
        DefaultWindow.areatv.performClick();
        SelectDistrict again = pickDistrictScreen();
        again.findViewById(R.id.xuanzecity).performClick();
        // Asking for another city closes the district screen and starts SelectArea.
        assertTrue(again.isFinishing());
        SelectArea area = Robolectric.buildActivity(SelectArea.class, Robo.nextStarted()).setup().get();
        ListView provinces = area.findViewById(R.id.selectarea_province);
        provinces.performItemClick(null, 4, 4); // 广东省
        ListView cities = area.findViewById(R.id.selectarea_city);
        cities.performItemClick(null, 1, 1); // 深圳市
        // Picking a city sets LocationApplication.city and clears the district label until a
        // district is picked, then starts SelectDistrict again for the new city.
        assertEquals("深圳市", LocationApplication.city);
        assertEquals("", DefaultWindow.areatv.getText().toString());
        SelectDistrict shenzhen = pickDistrictScreen();
        assertEquals(List.of("南山区", "福田区"), gridNames(shenzhen));
        pick(shenzhen, "福田区");
        assertEquals("福田区", DefaultWindow.areatv.getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    private static MainActivity splash() {
        // Robo.phone() is called before the splash activity is built.
        Robo.phone();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A WeChat account on the sign-in stand-in, with the profile keys the app reads. */
    static Map<String, String> account(String openid, String name) {
        // unionid is the openid with "u" in front, so every account built here has its own
        // unionid. The name and iconurl fill the keys the app reads for the profile.
        Map<String, String> a = new HashMap<>();
        a.put("openid", openid);
        a.put("unionid", "u" + openid);
        a.put("name", name);
        a.put("iconurl", "http://127.0.0.1:18089/files/avatar_default.png");
        return a;
    }

    private static void submitLogin(LoginActivity login, String phone, String password) {
        // Clearing the toast first lets callers wait on Robo.toast() != null for this submit
        // alone.
        ShadowToast.reset();
        Robo.type(login, R.id.ed_account, phone);
        Robo.type(login, R.id.ed_pass, password);
        login.findViewById(R.id.tv_confirm).performClick();
    }

    private static void submitRegister(Activity reg, String phone, String pass, String confirm, String rmobile) {
        ShadowToast.reset();
        Robo.type(reg, R.id.registered_account, phone);
        Robo.type(reg, R.id.registered_pass, pass);
        Robo.type(reg, R.id.registered_confirm, confirm);
        // An empty referrer phone means no referrer, as in the valid cases above.
        Robo.type(reg, R.id.registered_rmobile, rmobile);
        reg.findViewById(R.id.registered_confirm_btn).performClick();
    }

    private static void submitReset(Activity reset, String phone, String pass, String confirm) {
        ShadowToast.reset();
        Robo.type(reset, R.id.ed_account, phone);
        Robo.type(reset, R.id.ed_pass, pass);
        Robo.type(reset, R.id.ed_confirm, confirm);
        reset.findViewById(R.id.tv_sure).performClick();
    }

    private static void fillProfile(Activity form, String name, String idNumber, String phone) {
        ShadowToast.reset();
        Robo.type(form, R.id.name, name);
        Robo.type(form, R.id.sfzh, idNumber);
        // The household address stays fixed; callers vary only the name, id number and phone.
        Robo.type(form, R.id.huji, "广东省广州市越秀区中山五路1号");
        Robo.type(form, R.id.phone, phone);
        form.findViewById(R.id.tijiao).performClick();
    }

    /** The personal centre (tab 我的) of the logged-in user, once GetUserInfo has filled it. */
    static final class MyScreen {
        /**
         * The personal centre screen that myScreen built.
         */
        my screen;
        /**
         * The nickname text read after the server data arrived.
         */
        String nickname;
    }

    /**
     * Logs the user in, builds the personal centre and waits until the mobile field is non-empty.
     * That field holds "手机号：…" or the unbound label, so the wait works for users with or without a
     * phone, and the nickname is read only after it.
     */
    static MyScreen myScreen(String openid) {
        Robo.login(openid);
        MyScreen m = new MyScreen();
        m.screen = Robolectric.buildActivity(my.class).setup().get();
        TextView mobile = m.screen.findViewById(R.id.my_mobile);
        Robo.until(() -> mobile.getText().length() > 0);
        m.nickname = Robo.text(m.screen, R.id.my_nickname);
        return m;
    }

    private static SelectDistrict pickDistrictScreen() {
        // Asserts the next started screen is SelectDistrict and waits until its grid has an
        // adapter.
        Intent i = Robo.nextStarted();
        assertEquals(SelectDistrict.class.getName(), i.getComponent().getClassName());
        SelectDistrict s = Robolectric.buildActivity(SelectDistrict.class, i).setup().get();
        GridView grid = s.findViewById(R.id.quxian);
        Robo.until(() -> grid.getAdapter() != null);
        return s;
    }

    private static List<String> gridNames(SelectDistrict s) {
        GridView grid = s.findViewById(R.id.quxian);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each grid item is a Map, and its "name" entry is the district label. String.valueOf
            // turns a missing entry into "null".
            names.add(String.valueOf(((Map<?, ?>) grid.getAdapter().getItem(i)).get("name")));
        }
        return names;
    }

    private static void pick(SelectDistrict s, String name) {
        GridView grid = s.findViewById(R.id.quxian);
        // The click position is the name's index in gridNames order, and picking a district must
        // finish the screen.
        grid.performItemClick(null, gridNames(s).indexOf(name), 0);
        assertTrue(s.isFinishing());
    }

    private static int position(GridView grid, String classname) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Matches the name wrapped in quotes inside the item's text, so "家政" would not match
            // an item holding "家政服务". The first match wins, and an AssertionError is thrown when
            // nothing matches.
            if (String.valueOf(grid.getAdapter().getItem(i)).contains("\"" + classname + "\"")) {
                return i;
            }
        }
        throw new AssertionError("no class " + classname);
    }
}
