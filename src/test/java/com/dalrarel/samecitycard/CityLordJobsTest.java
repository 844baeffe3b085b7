/*
 * Robolectric tests that drive the city-lord (城主) screens against the local server from
 * Robo.server(), then check both what the screens show and the server's state through direct
 * Robo.call requests. Each test logs in as a seeded user, builds an activity from an intent, and
 * uses Robo.until to wait for its asynchronous loads. The helper started() then follows the intent
 * that a click produced to the next screen. Two static values are shared between tests:
 * LocationApplication.city/dist is captured when each test instance is built and restored after
 * the test, and ZhuChengUpdateInfoActivity.dataImgList is emptied before each test.
 */
package com.dalrarel.samecitycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrarel.samecitycard.SelectAddress.WheelView;
import com.dalrarel.samecitycard.activities.CityLordActivity;
import com.dalrarel.samecitycard.activities.CityLordCommonPayActivity;
import com.dalrarel.samecitycard.activities.MyZhuChengProxyActivity;
import com.dalrarel.samecitycard.activities.ZhuChengUpdateImageGridActivity;
import com.dalrarel.samecitycard.activities.ZhuChengUpdateInfoActivity;
import com.dalrarel.samecitycard.activities.ZhuChengUpdatePicarrActivity;
import com.dalrarel.samecitycard.base.LocationApplication;
import com.dalrarel.samecitycard.webs.CityLoardPayXyActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The city lord (城主) jobs and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CityLordJobsTest {

    /**
     * Seeded openids; every test passes them both to Robo.login and as the wxopenid parameter of
     * direct server calls.
     */
    static final String CHEN = "oSCCx7Yq2LmN4pR8tV0wZ3bD5fH9";   // 老陈, diamond lord of 广州市天河区
    static final String LIN = "oSCCk3Jd8QwE1rT6yU9iO2pA4sG7";    // 小林, agent of 天河区
    static final String WANG = "oSCCm5Nb7Vc9Xz1Lk3Hj5Gf7Ds9A";   // 王姐, lord of 深圳市南山区
    static final String ZHAO = "oSCCq8Wr2Ty4Ui6Op8As0Df2Gh4J";   // 赵强

    /**
     * Captured when JUnit builds the instance for each test, so restoreLocation can undo the
     * static location that lordPageFromMy overwrites.
     */
    private final String[] located = {LocationApplication.city, LocationApplication.dist};

    @Before
    public void setUp() {
        Robo.server();
        // dataImgList is static, so without this a previous test's pictures would break the later
        // size assertions (exactly 1 after loading, then 2 after picking).
        ZhuChengUpdateInfoActivity.dataImgList.clear();
    }

    @After
    public void restoreLocation() {
        // Settles pending work before the location is put back, so nothing still running reads the
        // restored values.
        Robo.settle();
        LocationApplication.city = located[0];
        LocationApplication.dist = located[1];
    }

    @Test
    public void lordPageShowsTheLordHistoryRulesAndAnotherCity() throws Exception {
        Robo.login(LIN);
        // LIN is located in 南山区 here, so the personal centre opens that district's page rather
        // than his own 天河区.
        CityLordActivity page = lordPageFromMy("深圳市", "南山区");
        Robo.until(() -> Robo.text(page, R.id.tv_chengzhu_name).equals("王姐"));
        assertEquals("1210.00 元", Robo.text(page, R.id.tv_zhucheng_price));
        assertEquals("深圳市 南山区", Robo.text(page, R.id.tv_zhucheng_area));

        page.findViewById(R.id.tv_zhucheng_history).performClick();
        // The history button starts jiaoyijilu and passes the district in the "country" extra.
        Intent history = started(jiaoyijilu.class);
        assertEquals("南山区", history.getStringExtra("country"));
        Activity records = Robolectric.buildActivity(jiaoyijilu.class, history).setup().get();
        ListView list = records.findViewById(R.id.listView1);
        // rows() unwraps the load-more footer adapter, so the count is 1 for the single trade
        // record and not 2.
        Robo.until(() -> rows(list) != null && rows(list).getCount() == 1);
        View row = rows(list).getView(0, null, list);
        assertTrue(texts(row).contains("王姐") && texts(row).contains("当前城主"));

        page.findViewById(R.id.tv_zhucheng_shuoming).performClick();
        Intent rules = started(CityLoardPayXyActivity.class);
        assertEquals("GetCitylordBonusNote", rules.getStringExtra("func"));
        Activity note = Robolectric.buildActivity(CityLoardPayXyActivity.class, rules).setup().get();
        WebView web = note.findViewById(R.id.wv);
        // The rules page fills its WebView through loadDataWithBaseURL only after its request
        // answers, so the shadow's last call stays null until then.
        Robo.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("分成奖励"));

        // 其他主城: 北京市 北京市 朝阳区 on the address wheels, a city nobody holds
        page.findViewById(R.id.tv_zhucheng_other).performClick();
        // The latest dialog is the address picker opened by 其他主城; index 2 of its district wheel is
        // the district the comment above names.
        Dialog wheels = ShadowDialog.getLatestDialog();
        ((WheelView) wheels.findViewById(R.id.selectaddressdialog_district)).setCurrentItem(2);
        wheels.findViewById(R.id.selectaddressdialog_confirm).performClick();
        // The area label changes only after the page reloads for the picked city, so the name and
        // price are read after this wait.
        Robo.until(() -> Robo.text(page, R.id.tv_zhucheng_area).equals("北京市 朝阳区"));
        assertEquals("暂无城主", Robo.text(page, R.id.tv_chengzhu_name));
        // A vacant city shows 暂无城主 and a price of 1000.00.
        assertEquals("1000.00 元", Robo.text(page, R.id.tv_zhucheng_price));
    }

    @Test
    public void lordSellsTheCityBackToThePlatform() {
        Robo.login(WANG);
        CityLordActivity page = lordPage("深圳市", "南山区");
        Robo.until(() -> Robo.text(page, R.id.tv_chengzhu_name).equals("王姐"));
        page.findViewById(R.id.tv_zhucheng_huigou).performClick();
        // Confirms the buyback dialog; the result arrives later as a toast, after which the page
        // shows 平台 as the holder.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Robo.until(() -> "回购成功~".equals(Robo.toast()));
        Robo.until(() -> Robo.text(page, R.id.tv_chengzhu_name).equals("平台"));
        // 5.8折 of the city's price (1210.00) the dialog names, on top of her 36.00
        assertEquals("737.80", user(WANG).optString("money"));
    }

    @Test
    public void becomeLordPaysAnOrderAndHoldsTheCityAfterThePaymentNotice() throws Exception {
        Robo.login(CHEN);
        CityLordActivity page = lordPage("深圳市", "南山区");
        Robo.until(() -> Robo.text(page, R.id.tv_chengzhu_name).equals("王姐"));
        page.findViewById(R.id.tv_zhucheng_as).performClick();
        Intent payIntent = started(CityLordCommonPayActivity.class);
        // pay_type "0" is what the page sends for a city that has a lord; for the vacant city in
        // freeOpeningOnlyForAVacantCity it sends "3".
        assertEquals("0", payIntent.getStringExtra("pay_type"));
        CityLordCommonPayActivity pay = Robolectric.buildActivity(CityLordCommonPayActivity.class, payIntent).setup().get();
        Robo.until(() -> Robo.text(pay, R.id.tv_pay_money).equals("1210.00 元"));
        // The free-opening button stays hidden when the city already has a lord.
        assertEquals(View.GONE, pay.findViewById(R.id.tv_free).getVisibility());

        pay.findViewById(R.id.tv_confirm).performClick();
        // payData is set only after the order request answers; its first element carries the order
        // number that the payment notice needs.
        Robo.until(() -> field(pay, "payData") != null);
        String ordernum = ((JSONArray) field(pay, "payData")).getJSONObject(0).getString("ordernum");
        assertEquals("0", info(CHEN, "深圳市", "南山区").getString("citylorduser"));   // unpaid: 王姐 still holds it

        // Only this notice completes the order; after it the city belongs to 老陈.
        assertEquals("1", payNotify(ordernum).getString("result"));
        CityLordActivity again = lordPage("深圳市", "南山区");
        Robo.until(() -> Robo.text(again, R.id.tv_chengzhu_name).equals("老陈"));
        // The price rises from 1210.00 to 1331.00, i.e. 1210.00 × 1.1.
        assertEquals("1331.00 元", Robo.text(again, R.id.tv_zhucheng_price));
        again.findViewById(R.id.tv_zhucheng_as).performClick();
        assertEquals("您已经是城主", Robo.toast());
        // The seller is paid the full price: 36.00 + 1210.00 = 1246.00.
        assertEquals("1246.00", user(WANG).optString("money"));
    }

    @Test
    public void myCitiesAndMyDiamondCitysUsersAgentsAndRanking() {
        Robo.login(CHEN);
        Activity my = Robolectric.buildActivity(my.class).setup().get();
        Robo.clickText(my, "我的主城");
        // 我的主城 starts MyZhuChengActivity; the test builds it from that intent.
        Activity mine = Robolectric.buildActivity(MyZhuChengActivity.class, started(MyZhuChengActivity.class)).setup().get();
        ListView trades = mine.findViewById(R.id.listView1);
        Robo.until(() -> rows(trades) != null && rows(trades).getCount() == 1);
        String row = texts(rows(trades).getView(0, null, trades));
        // The single trade row is 王姐's sale of 广州市天河区 to 老陈 for 4000.00.
        assertTrue(row, row.contains("王姐") && row.contains("4000.00") && row.contains("广州市天河区"));

        // the diamond lord's page opens his city's detail
        lordPageFromMy("广州市", "天河区");
        // For the city's diamond lord, the 城主 entry leads on to the detail page with
        // isCityLordMaster "1" rather than staying on the purchase page.
        Intent detailIntent = started(MyZhuChengDetailActivity.class);
        assertEquals("1", detailIntent.getStringExtra("isCityLordMaster"));
        MyZhuChengDetailActivity detail = Robolectric.buildActivity(MyZhuChengDetailActivity.class, detailIntent).setup().get();
        Robo.until(() -> Robo.text(detail, R.id.tv_zhucheng_daili).equals("天河区城主服务中心"));
        assertEquals("13800000000", Robo.text(detail, R.id.tv_zhucheng_phone));
        // The edit button is shown only to the lord of the city.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_change_info).getVisibility());

        detail.findViewById(R.id.tv_city_vip_proxy).performClick();
        Activity users = Robolectric.buildActivity(MyZhuChengProxyActivity.class, started(MyZhuChengProxyActivity.class)).setup().get();
        ListView people = users.findViewById(R.id.listView1);
        // At least three rows are needed because rows 1 and 2 are the ones read.
        Robo.until(() -> rows(people) != null && rows(people).getCount() >= 3);
        String shown = texts(rows(people).getView(1, null, people)) + texts(rows(people).getView(2, null, people));
        assertTrue(shown, shown.contains("王姐") && shown.contains("小林") && shown.contains("代理费4400.00元"));

        detail.findViewById(R.id.tv_zhucheng_paihangbang).performClick();
        Activity ranking = Robolectric.buildActivity(paihangbang.class, started(paihangbang.class)).setup().get();
        ListView ranks = ranking.findViewById(R.id.listView1);
        // Two ranked lords; the first row, 老陈 with 5000.00, is the top entry.
        Robo.until(() -> rows(ranks) != null && rows(ranks).getCount() == 2);
        String first = texts(rows(ranks).getView(0, null, ranks));
        assertTrue(first, first.contains("老陈") && first.contains("5000.00"));
    }

    @Test
    public void lordEditsInfoAndPicturesThenSeesThemShown() throws Exception {
        File picture = new File(Robo.app().getCacheDir(), "citylord_pick.png");
        // Writes a real 40×30 PNG into the cache directory, which the fake album provider then
        // reports as its only image.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        Robo.Album.path = picture.getAbsolutePath();
        // Registers Robo.Album under the "media" authority, so the AlbumHelper scan reads the
        // picture from it.
        Robolectric.setupContentProvider(Robo.Album.class, "media");
        AlbumHelper.getHelper().init(Robo.app());
        // The one-element array lets the callback lambda set a flag that the wait can read.
        boolean[] scanned = {false};
        AlbumHelper.getHelper().getImagesBucketList(true, l -> scanned[0] = true);
        Robo.until(() -> scanned[0]);

        Robo.login(CHEN);
        MyZhuChengDetailActivity detail = detailPage("广州市", "天河区");
        Robo.until(() -> detail.findViewById(R.id.tv_change_info).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.tv_change_info).performClick();
        ActivityController<ZhuChengUpdateInfoActivity> edit =
                Robolectric.buildActivity(ZhuChengUpdateInfoActivity.class, started(ZhuChengUpdateInfoActivity.class)).setup();
        ZhuChengUpdateInfoActivity form = edit.get();
        // The form fills its fields only after its request answers; 5000.00 is the city's price at
        // this point.
        Robo.until(() -> Robo.text(form, R.id.et_update_price).equals("5000.00"));
        assertEquals("天河区城主服务中心", Robo.text(form, R.id.et_update_daili));
        // The city's one existing picture is loaded into the static list.
        assertEquals(1, ZhuChengUpdateInfoActivity.dataImgList.size());

        Robo.clickText(form, "上传图片");
        Robo.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册中选择");
        Activity folders = Robolectric.buildActivity(ZhuChengUpdatePicarrActivity.class, started(ZhuChengUpdatePicarrActivity.class)).setup().get();
        AdapterView<?> grid = folders.findViewById(R.id.gridview);
        // The scan found one folder, the one holding the test picture.
        Robo.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        ZhuChengUpdateImageGridActivity images =
                Robolectric.buildActivity(ZhuChengUpdateImageGridActivity.class, started(ZhuChengUpdateImageGridActivity.class)).setup().get();
        AdapterView<?> imageGrid = images.findViewById(R.id.gridview);
        // Clicking the thumbnail's image selects it, and bt confirms the selection.
        imageGrid.getAdapter().getView(0, null, (ViewGroup) imageGrid).findViewById(R.id.image).performClick();
        images.findViewById(R.id.bt).performClick();
        // The form is paused and resumed before the list is checked; afterwards the list holds two
        // pictures, the existing one and the picked one.
        edit.pause().resume();
        assertEquals(2, ZhuChengUpdateInfoActivity.dataImgList.size());

        // drop the seeded picture, keep the picked one; new introduction and price
        AdapterView<?> thumbs = form.findViewById(R.id.picarr3);
        // Deletes the thumbnail at position 0, the existing picture, so only the picked one is
        // uploaded.
        thumbs.getAdapter().getView(0, null, (ViewGroup) thumbs).findViewById(R.id.editimg_del).performClick();
        Robo.type(form, R.id.et_update_info, "天河区城主，新店入驻有优惠");
        Robo.type(form, R.id.et_update_price, "6000");
        form.findViewById(R.id.tv_update_save).performClick();
        Robo.until(() -> "上传成功".equals(Robo.toast()));

        // After saving, the form starts the detail page, which shows the new introduction and the
        // picture gallery.
        MyZhuChengDetailActivity shown = Robolectric.buildActivity(MyZhuChengDetailActivity.class, started(MyZhuChengDetailActivity.class)).setup().get();
        Robo.until(() -> Robo.text(shown, R.id.tv_zhucheng_content).equals("天河区城主，新店入驻有优惠"));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.rl_myadgallery).getVisibility());
        JSONObject city = info(CHEN, "广州市", "天河区");
        assertEquals("6000.00", city.getString("money"));
        String pic = city.getString("citylordpicarr");
        // The stored picture list has no comma, so it holds one uploaded URL, and that URL is
        // served (checked on the next line).
        assertTrue(pic, pic.startsWith("http://127.0.0.1:18089/uploads/") && !pic.contains(","));
        assertEquals(200, ((HttpURLConnection) new URL(pic).openConnection()).getResponseCode());
    }

    @Test
    public void freeOpeningOnlyForAVacantCity() {
        Robo.login(LIN);
        CityLordActivity page = lordPage("广州市", "越秀区");
        // 越秀区 is vacant, so the page offers the free opening.
        Robo.until(() -> Robo.text(page, R.id.tv_chengzhu_name).equals("暂无城主"));
        page.findViewById(R.id.tv_zhucheng_as).performClick();
        Intent payIntent = started(CityLordCommonPayActivity.class);
        // pay_type "3" is the vacant-city case that shows the free button.
        assertEquals("3", payIntent.getStringExtra("pay_type"));
        CityLordCommonPayActivity pay = Robolectric.buildActivity(CityLordCommonPayActivity.class, payIntent).setup().get();
        Robo.until(() -> pay.findViewById(R.id.tv_free).getVisibility() == View.VISIBLE);
        pay.findViewById(R.id.tv_free).performClick();
        Robo.until(() -> "开通成功".equals(Robo.toast()));
        // After the free opening, the pay screen starts CityLordActivity again for the same
        // district.
        assertEquals("越秀区", started(CityLordActivity.class).getStringExtra("country"));
        assertEquals("1", info(LIN, "广州市", "越秀区").optString("citylorduser"));

        // a city with a lord is not free
        assertEquals("本主城不能免费开通", pay(LIN, "深圳市", "南山区", "0", "0").optString("message"));
        // Once LIN holds 越秀区, another user's free opening is refused.
        assertEquals("本主城已有城主", pay(ZHAO, "广州市", "越秀区", "3", "0").optString("message"));
    }

    @Test
    public void buybackAndEditRules() {
        Robo.login(LIN);
        CityLordActivity page = lordPage("深圳市", "南山区");
        Robo.until(() -> Robo.text(page, R.id.tv_chengzhu_name).equals("王姐"));
        page.findViewById(R.id.tv_zhucheng_huigou).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The non-lord refusal is shown as a toast after the dialog is confirmed, before any
        // buyback is sent.
        Robo.until(() -> "您非城主，无法使用此功能！".equals(Robo.toast()));
        // The server also refuses a direct buyback from someone who is not the lord of citylordid
        // 2.
        assertEquals("您不是该主城城主", Robo.call("CitylordBuyback", "wxopenid", LIN, "citylordid", "2").optJSONObject(0).optString("message"));
        // LIN opens 越秀区 for free here, so the next call can test that such a city cannot be bought
        // back.
        pay(LIN, "广州市", "越秀区", "3", "0");
        String free = info(LIN, "广州市", "越秀区").optString("citylordid");
        assertEquals("免费开通的主城不能回购", Robo.call("CitylordBuyback", "wxopenid", LIN, "citylordid", free).optJSONObject(0).optString("message"));

        Robo.login(CHEN);
        // Opens the edit form directly with the city and district extras, as the detail page
        // would.
        ZhuChengUpdateInfoActivity form = Robolectric.buildActivity(ZhuChengUpdateInfoActivity.class,
                new Intent().putExtra("city", "广州市").putExtra("country", "天河区")).setup().get();
        Robo.until(() -> Robo.text(form, R.id.et_update_price).equals("5000.00"));
        Robo.type(form, R.id.et_update_price, "0");
        form.findViewById(R.id.tv_update_save).performClick();
        // Read without waiting: the price check runs on the click itself, before any request is
        // sent.
        assertEquals("出卖金额需大于0", Robo.toast());
        Robo.type(form, R.id.et_update_daili, "");
        Robo.type(form, R.id.et_update_price, "100");
        form.findViewById(R.id.tv_update_save).performClick();
        // An empty agent name is rejected with the same synchronous toast check.
        assertEquals("城主信息不可为空,请认真填写.", Robo.toast());
        // The form has filled the static picture list, so it is emptied again before the direct
        // server calls.
        ZhuChengUpdateInfoActivity.dataImgList.clear();

        // Name/value pairs: index 1 is the wxopenid and index 5 the sellmoney value, which the
        // later lines overwrite.
        String[] edit = {"wxopenid", CHEN, "citylordid", "1", "sellmoney", "1000001", "cityagent", "a", "mobile", "1"};
        // 1000001 is one more than the 1,000,000 ceiling.
        assertEquals("出卖金额不能高于100万", Robo.call("GetCitylordInfoEdit", edit).optJSONObject(0).optString("message"));
        edit[1] = WANG;
        edit[5] = "100";
        assertEquals("您不是该主城城主", Robo.call("GetCitylordInfoEdit", edit).optJSONObject(0).optString("message"));
    }

    // ------------------------------------------------------------------ helpers

    /** The personal centre's 城主 entry, with the located district. */
    private static CityLordActivity lordPageFromMy(String city, String dist) {
        // These static values are what the personal centre passes on; restoreLocation puts the
        // originals back after the test.
        LocationApplication.city = city;
        LocationApplication.dist = dist;
        Activity my = Robolectric.buildActivity(my.class).setup().get();
        Robo.clickText(my, "城主");
        Intent intent = started(CityLordActivity.class);
        // The 城主 entry passes the located city in the "city" extra.
        assertEquals(city, intent.getStringExtra("city"));
        return Robolectric.buildActivity(CityLordActivity.class, intent).setup().get();
    }

    private static CityLordActivity lordPage(String city, String country) {
        return Robolectric.buildActivity(CityLordActivity.class,
                new Intent().putExtra("city", city).putExtra("country", country)).setup().get();
    }

    /** As CityLordActivity opens it for the city's diamond lord. */
    private static MyZhuChengDetailActivity detailPage(String city, String country) {
        // Extras as CityLordActivity sends them for a held city whose viewer is its diamond lord,
        // which makes the edit button visible.
        return Robolectric.buildActivity(MyZhuChengDetailActivity.class, new Intent().putExtra("city", city)
                .putExtra("country", country).putExtra("isHaveLord", "1").putExtra("isCityLordMaster", "1")).setup().get();
    }

    /** The list's own adapter (LoadMoreListView wraps it with its footer), or null. */
    private static ListAdapter rows(ListView list) {
        // LoadMoreListView's footer wraps the adapter in a HeaderViewListAdapter, whose count
        // would include the footer row.
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The next started screen of this class (a page that loads twice may start one twice). */
    private static Intent started(Class<?> cls) {
        Intent i;
        // Discards queued intents for other classes until one targets cls, so duplicate or
        // unrelated starts do not break the lookup.
        do {
            i = Robo.nextStarted();
        } while (!cls.getName().equals(i.getComponent().getClassName()));
        return i;
    }

    private static JSONObject info(String wxopenid, String city, String country) {
        // The server answers with a JSON array; the first object holds the city record.
        return Robo.call("GetCitylordInfo", "wxopenid", wxopenid, "areacity", city, "areacountry", country).optJSONObject(0);
    }

    /**
     * Both spellings are sent as separate parameters, pay_type from payType and paytype from
     * paytype.
     */
    private static JSONObject pay(String wxopenid, String city, String country, String payType, String paytype) {
        return Robo.call("CitylordPay", "wxopenid", wxopenid, "areacity", city, "areacountry", country,
                "pay_type", payType, "paytype", paytype).optJSONObject(0);
    }

    private static JSONObject user(String wxopenid) {
        return Robo.call("GetUserInfo", "wxopenid", wxopenid).optJSONObject(0);
    }

    /** The payment notice (only a test sends it). */
    private static JSONObject payNotify(String ordernum) {
        return Robo.call("PayNotify", "ordernum", ordernum).optJSONObject(0);
    }

    private static Object field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own class, so the field must be declared
            // there and not in a superclass.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            // Turns a missing or inaccessible field into a test failure rather than a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Collects every TextView's text under v depth-first, each followed by '|', so an assertion
     * can search a whole row's text at once.
     */
    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }
}
