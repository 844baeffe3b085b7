/*
 * Robolectric tests for the publishing flows: settling in, registering a shop, publishing free and
 * paid cards, editing a card and pinning one. They check screen text and also read the server
 * directly through Robo.call. Before each test the server is reset, the static my.freerelease is
 * set to "0", invalid image data is made to decode to null, a generated JPEG becomes the only
 * picture in the Robo.Album MediaStore provider, and the cached AlbumHelper scan is cleared.
 * Helpers such as pickAddress, pickPicture and controller consume the next started intent, so each
 * must be called right after the tap that opens its first screen.
 */
package com.dalrarel.samecitycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrarel.samecitycard.activities.TabHostMainActivity;
import com.dalrarel.samecitycard.base.LocationApplication;
import com.dalrarel.samecitycard.util.HorizontalListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settle in, register a shop, publish (free / paid) and edit a business card, manage my
 * cards (renew, pin), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest {

    /** 老陈: pays to publish (freerelease "1"), profile complete (loc "1"), owns shops 1-3. */
    static final String CHEN = "oSCCx7Yq2LmN4pR8tV0wZ3bD5fH9";
    /** 小林: publishes free (freerelease "0"), profile not completed (loc "0"), no shops. */
    static final String LIN = "oSCCk3Jd8QwE1rT6yU9iO2pA4sG7";

    @Before
    public void setUp() throws Exception {
        Robo.server();
        my.freerelease = "0"; // as the app starts: the 我的 tab not opened yet
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a phone: a URL or a bad file decodes to null
        // The album provider serves the single JPEG that picture() writes.
        Robo.Album.path = picture();
        // Registering Robo.Album under the MediaStore authority makes the app's album queries read
        // that one picture.
        Robolectric.setupContentProvider(Robo.Album.class, MediaStore.AUTHORITY);
        // the album scan is cached by a singleton: scan this test's album
        for (String f : new String[] {"context", "bucketList"}) {
            // Setting the private context and bucketList fields to null through reflection makes
            // the shared helper scan again. getDeclaredField throws NoSuchFieldException if a
            // field is renamed.
            Field field = AlbumHelper.class.getDeclaredField(f);
            field.setAccessible(true);
            field.set(AlbumHelper.getHelper(), null);
        }
    }

    // ------------------------------------------------------------------ jobs

    @After
    public void settle() {
        Robo.settle();
    }

    @Test
    public void settleInCarriesChosenIndustryAndSubClassIntoTheForm() {
        // The seed user pays to publish and has a completed profile. The host writes "loc" into
        // the prefs, and the test waits for that before going on.
        Robo.login(CHEN);
        TabHostMainActivity host = Robolectric.buildActivity(TabHostMainActivity.class).setup().get();
        Robo.until(() -> prefs().contains("loc"));
        ((RadioButton) host.findViewById(R.id.main_tab_myExam)).setChecked(true);
        Robo.start(SendRedBagTabActivity.class).findViewById(R.id.iv_ruzhu).performClick();

        fenlei industries = Robo.start(fenlei.class);
        // The paid industries sit in gd2, and its first child is an AdapterView whose item 0 is
        // clicked.
        LinearLayout paid = industries.findViewById(R.id.gd2);
        Robo.until(() -> paid.getChildCount() > 0);
        clickItem((AdapterView<?>) paid.getChildAt(0), 0); // 餐饮美食
        fenlei4 subs = Robo.start(fenlei4.class);
        ListView list = subs.findViewById(R.id.listView1);
        // The wait ends only when all three sub-classes of the chosen industry are listed.
        Robo.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        clickItem(list, 0); // 火锅

        fabu form = Robo.start(fabu.class); // loc "1": the card form, not the settle-in form
        assertEquals("餐饮美食-火锅", Robo.text(form, R.id.fenlei));
        // The chosen sub-class id is kept in the static fabu.classid, which the form reads.
        assertEquals("13", fabu.classid);
        Robo.until(() -> Robo.text(form, R.id.t1).equals("价格：30.00元")); // GetCostmodel's first option
        form.finish(); // back to the sub-classes: another pick replaces the first
        clickItem(list, 1);
        // The label of the second sub-class is read from its JSON item, so it is not hard-coded.
        assertEquals("餐饮美食-" + ((JSONObject) list.getAdapter().getItem(1)).optString("classname"),
                Robo.text(Robo.start(fabu.class), R.id.fenlei));
    }

    @Test
    public void registerShopWithMapAddressShowsInItsCategoryAndMyCards() {
        signIn(LIN);
        fenlei industries = Robolectric.buildActivity(fenlei.class, new Intent().putExtra("ppp", "1")).setup().get();
        LinearLayout free = industries.findViewById(R.id.gd);
        Robo.until(() -> free.getChildCount() > 0);
        clickItem((AdapterView<?>) free.getChildAt(0), 0); // 求职招聘, a free class: straight to the form
        // controller checks that the next started screen is zhuce and keeps the controller, so the
        // form can be paused and resumed later.
        ActivityController<zhuce> c = controller(zhuce.class);
        zhuce form = c.get();
        assertEquals("求职招聘", Robo.text(form, R.id.zhuce_fenlei));
        Robo.type(form, R.id.name, "天河人才驿站");
        Robo.type(form, R.id.zhuce_lianxiren, "林先生");
        Robo.type(form, R.id.tel, "13900001111");
        Robo.type(form, R.id.jianjie, "招聘信息发布");
        form.findViewById(R.id.zhuce_diqu).performClick();
        pickAddress("天河区");
        form.findViewById(R.id.addimg).performClick();
        pickPicture();
        // The address and picture screens were built separately, so a pause and resume makes the
        // form show their results before the address is checked.
        c.pause().resume();
        assertEquals("广东省 广州市 天河区", Robo.text(form, R.id.zhuce_diqu));
        form.findViewById(R.id.tijiao).performClick();
        Robo.until(() -> "提交成功".equals(Robo.toast()));

        guanli mine = Robo.start(guanli.class);
        ListView cards = mine.findViewById(R.id.listView1);
        // The second seed user owns no shops, so the new shop must be the only card row.
        Robo.until(() -> rows(cards) == 1);
        // The screen text is used as the failure message, so a mismatch shows what was listed.
        assertTrue(Robo.screen(mine), Robo.screen(mine).contains("天河人才驿站 | 13900001111 | 广东省广州市天河区"));
        // The stored storefront picture path must point into the server's uploads.
        assertTrue(Robo.call("GetShopInfo", "bid", newestBid(LIN)).optJSONObject(0).optString("picfarr").contains("/uploads/"));

        // The home screen is set to Tianhe, the district picked for the shop, so the category
        // lists it.
        LocationApplication.city = "广州市";
        LocationApplication.dist = "天河区";
        DefaultWindow home = Robolectric.buildActivity(DefaultWindow.class).setup().get();
        GridView classes = home.findViewById(R.id.default_grid);
        Robo.until(() -> classes.getAdapter() != null && classes.getAdapter().getCount() > 0);
        clickItem(classes, 0); // 求职招聘
        sijiActivity category = Robo.start(sijiActivity.class);
        ListView shops = category.findViewById(R.id.listView1);
        Robo.until(() -> shops.getAdapter() != null && shops.getAdapter().getCount() > 0);
        assertTrue(Robo.screen(category), Robo.screen(category).contains("天河人才驿站"));
    }

    @Test
    public void publishFreeCardWithAgreementCategoryAddressAndPicture() {
        signIn(LIN);
        ActivityController<fabu> c = Robolectric.buildActivity(fabu.class, new Intent()).setup(); // as wanshan opens it
        fabu form = c.get();
        form.findViewById(R.id.xieyi).performClick();
        WebView terms = Robo.start(CopyRight2.class).findViewById(R.id.wv);
        // The terms page is loaded through loadDataWithBaseURL, so the test waits until a call has
        // been recorded.
        Robo.until(() -> shadowOf(terms).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(terms).getLastLoadDataWithBaseURL().data.contains("用户协议"));

        form.findViewById(R.id.fenlei).performClick();
        fenlei2 classes = Robo.start(fenlei2.class);
        ListView list = classes.findViewById(R.id.listView1);
        Robo.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2); // the free classes
        // For the free publisher, list position 1 is "二手闲置".
        clickItem(list, 1);
        assertEquals("二手闲置", Robo.text(form, R.id.fenlei));
        form.findViewById(R.id.xiangxi).performClick();
        pickAddress("越秀区");
        c.pause().resume();
        assertEquals("广东省 广州市 越秀区", Robo.text(form, R.id.juzhu));
        Robo.type(form, R.id.name, "林记二手家电");
        Robo.type(form, R.id.tel, "13900002222");
        Robo.type(form, R.id.youhui, "回收旧家电");
        form.findViewById(R.id.addimg).performClick();
        // The picture button first asks where the picture comes from; the album option leads to
        // PicarrActivity.
        clickInDialog("从相册中选择");
        pickPicture();
        c.pause().resume();
        form.findViewById(R.id.tijiao).performClick();
        Robo.until(() -> "提交成功".equals(Robo.toast()));

        guanli mine = Robo.start(guanli.class);
        ListView cards = mine.findViewById(R.id.listView1);
        Robo.until(() -> rows(cards) == 1);
        // A free card is listed as valid with no end date.
        assertTrue(Robo.screen(mine), Robo.screen(mine).contains("林记二手家电 | 13900002222 | 广东省广州市越秀区 | 到期时间：长期有效"));
    }

    @Test
    public void publishPaidCardMakesAnOrderAndTheCardWaitsForPayment() {
        Robo.login(CHEN); // right after logging in: the tab host, not 我的, has told the app she pays
        Robolectric.buildActivity(TabHostMainActivity.class).setup();
        // The tab host writes "freerelease" to the prefs; the form is opened only after that, so
        // it offers the paid classes.
        Robo.until(() -> prefs().contains("freerelease"));
        ActivityController<fabu> c = Robolectric.buildActivity(fabu.class, new Intent()).setup();
        fabu form = c.get();
        form.findViewById(R.id.fenlei).performClick();
        ListView bigs = Robo.start(fenlei2.class).findViewById(R.id.listView1);
        // A paying user sees three classes here, while the free publisher sees two.
        Robo.until(() -> bigs.getAdapter() != null && bigs.getAdapter().getCount() == 3); // the paid classes
        clickItem(bigs, 2); // 家政服务
        ListView subs = Robo.start(fenlei3.class).findViewById(R.id.listView1);
        Robo.until(() -> subs.getAdapter() != null && subs.getAdapter().getCount() == 2);
        clickItem(subs, 0);
        assertEquals("家政服务-保洁", Robo.text(form, R.id.fenlei));
        form.findViewById(R.id.xiangxi).performClick();
        pickAddress("天河区");
        c.pause().resume();
        // Tapping juzhu opens three dialogs in turn: province, city, district. It sets the listed
        // district to 海珠区 even though the map pick was 天河区.
        form.findViewById(R.id.juzhu).performClick();
        for (String place : new String[] {"广东省", "广州市", "海珠区"}) {
            clickInDialog(place);
        }
        assertEquals("广东省 广州市 海珠区", Robo.text(form, R.id.juzhu));
        Robo.type(form, R.id.name, "珠江保洁");
        Robo.type(form, R.id.tel, "020-84440000");
        form.findViewById(R.id.addimg).performClick();
        clickInDialog("从相册中选择");
        pickPicture();
        c.pause().resume();
        // The price comes from the server after the form loads, so the test waits for the first
        // option's "30.00".
        Robo.until(() -> Robo.text(form, R.id.t1).equals("价格：30.00元"));
        form.findViewById(R.id.qiye).performClick(); // the company card, 100.00
        form.findViewById(R.id.tijiao).performClick();
        clickInDialog("微信支付");
        Robo.until(form::isFinishing); // the WeChat request is sent; nothing here pays it

        // signIn returns the personal centre, and its "我的名片" entry starts guanli.
        Robo.clickText(signIn(CHEN), "我的名片");
        guanli mine = Robo.start(guanli.class);
        ListView cards = mine.findViewById(R.id.listView1);
        // The three seed shops plus the new card make four rows, with the new card first.
        Robo.until(() -> rows(cards) == 4);
        View row = cards.getAdapter().getView(0, null, cards);
        assertEquals("珠江保洁", ((TextView) row.findViewById(R.id.nn)).getText().toString());
        assertEquals("支付", ((TextView) row.findViewById(R.id.shenhe)).getText().toString());
        JSONObject card = Robo.call("GetShopInfo", "wxopenid", CHEN, "bid", newestBid(CHEN), "shopedit", "1").optJSONObject(0);
        // The new card waits for payment with status "0". Its releasetype "2" comes from choosing
        // the company card, and areacountry follows the juzhu dialogs ("海珠区"), not the map pick.
        assertEquals("0 2 海珠区", card.optString("status") + " " + card.optString("releasetype") + " " + card.optString("areacountry"));
    }

    @Test
    public void editCardRemovesAndAddsPicturesAndTheShopPageShowsIt() {
        my me = signIn(CHEN);
        Robo.clickText(me, "我的名片");
        ListView cards = Robo.start(guanli.class).findViewById(R.id.listView1);
        Robo.until(() -> rows(cards) == 3);
        clickItem(cards, 1); // 天河老火锅 (bid 2)
        ActivityController<fabu> c = controller(fabu.class);
        fabu form = c.get();
        // The edit form is filled from the server asynchronously, so the test waits for the shop
        // name.
        Robo.until(() -> Robo.text(form, R.id.name).equals("天河老火锅"));
        assertEquals("修改名片", Robo.text(form, R.id.tvtitle));
        assertEquals("广东省 广州市 天河区", Robo.text(form, R.id.juzhu));
        assertEquals("餐饮美食 火锅", Robo.text(form, R.id.fenlei));

        HorizontalListView shopPictures = form.findViewById(R.id.picarr3);
        assertEquals(1, shopPictures.getAdapter().getCount());
        // Deleting the only shop picture empties picarr; addimg2 then adds the new picture to
        // picearr.
        shopPictures.getAdapter().getView(0, null, shopPictures).findViewById(R.id.editimg_del).performClick();
        form.findViewById(R.id.addimg2).performClick();
        clickInDialog("从相册中选择");
        pickPicture();
        c.pause().resume();
        Robo.type(form, R.id.name, "天河老火锅总店");
        form.findViewById(R.id.tijiao).performClick();
        Robo.until(form::isFinishing);

        LocationApplication.location_city = "广州市"; // where the phone is: the shop page needs it
        LocationApplication.location_dist = "天河区";
        QiyeXiangxi page = Robolectric.buildActivity(QiyeXiangxi.class, new Intent().putExtra("bid", "2")).setup().get();
        Robo.until(() -> Robo.text(page, R.id.name).equals("天河老火锅总店"));
        assertEquals("/2", Robo.text(page, R.id.zs)); // the storefront and the new picture; the dish is gone
        JSONObject shop = Robo.call("GetShopInfo", "bid", "2").optJSONObject(0);
        // The server record confirms the edit: no shop pictures are left, and picearr holds the
        // upload.
        assertEquals("", shop.optString("picarr"));
        assertTrue(shop.optString("picearr").contains("/uploads/"));
    }

    @Test
    public void manageMyCardsPinMakesAnUnpaidOrder() {
        my me = signIn(CHEN);
        Robo.clickText(me, "我的名片");
        ActivityController<guanli> c = controller(guanli.class);
        ListView cards = c.get().findViewById(R.id.listView1);
        Robo.until(() -> rows(cards) == 3);
        // The seed data already pins the third card, and the second is still unpinned.
        assertEquals("已置顶", pinButton(cards, 2).getText().toString()); // 粤味轩中餐厅
        pinButton(cards, 1).performClick(); // 天河老火锅
        zhiding pay = Robo.start(zhiding.class);
        assertEquals("置顶费用：50.00元", Robo.text(pay, R.id.zhiding_money));
        pay.findViewById(R.id.zhiding_pay).performClick();
        Robo.until(() -> Robo.toast() != null);
        assertEquals("无法打开微信支付", Robo.toast()); // the WeChat stand-in answers unpaid
        // The order number is read from the pay screen's data so the server can be notified of the
        // payment directly.
        String ordernum = pay.paydata.optJSONObject(0).optString("ordernum");

        // Resuming guanli reloads the list; without payment the second card still shows "置顶".
        c.pause().resume();
        Robo.until(() -> rows(cards) == 3);
        assertEquals("置顶", pinButton(cards, 1).getText().toString());
        ListView picker = Robolectric.buildActivity(guanli3.class).setup().get().findViewById(R.id.listView1);
        Robo.until(() -> rows(picker) == 3);
        // the order is there, unpaid: a payment notice (never sent by the app) pins the card
        assertEquals("1", Robo.call("PayNotify", "ordernum", ordernum).optJSONObject(0).optString("result"));
        c.pause().resume();
        // After the payment notice a reload shows the card pinned; the test waits because the list
        // reloads asynchronously.
        Robo.until(() -> "已置顶".equals(pinButton(cards, 1).getText().toString()));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void cardFormChecksGiveTheCodesMessages() {
        signIn(LIN);
        ActivityController<fabu> c = Robolectric.buildActivity(fabu.class, new Intent()).setup();
        fabu form = c.get();
        View submit = form.findViewById(R.id.tijiao);
        // Each check toasts at once when submit is tapped, so no wait is used. Filling the next
        // field moves the refusal on to the next message, in the order category, name, phone,
        // address, storefront picture.
        submit.performClick();
        assertEquals("请选择分类", Robo.toast());
        form.findViewById(R.id.fenlei).performClick();
        ListView list = Robo.start(fenlei2.class).findViewById(R.id.listView1);
        Robo.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        clickItem(list, 0);
        submit.performClick();
        assertEquals("请输入名称", Robo.toast());
        Robo.type(form, R.id.name, "林记");
        submit.performClick();
        assertEquals("请输入电话", Robo.toast());
        Robo.type(form, R.id.tel, "13900002222");
        submit.performClick();
        assertEquals("请选择详细地址", Robo.toast());
        form.findViewById(R.id.xiangxi).performClick();
        pickAddress("越秀区");
        c.pause().resume();
        submit.performClick();
        assertEquals("请上传门脸图片", Robo.toast());
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in and opens the "my" tab, which keeps the user's data (my.freerelease...) for the forms. */
    static my signIn(String wxopenid) {
        // Logs in, builds the personal centre and waits until it has filled the mobile field from
        // the server.
        Robo.login(wxopenid);
        my me = Robolectric.buildActivity(my.class).setup().get();
        Robo.until(() -> Robo.text(me, R.id.my_mobile).length() > 0);
        return me;
    }

    static SharedPreferences prefs() {
        // The same "login" prefs the app writes currentuser, loc and freerelease to.
        return Robo.app().getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    /** The bid of my newest card (GetCardList lists newest first). */
    static String newestBid(String owner) {
        return Robo.call("GetCardList", "wxopenid", owner, "selectad", "2", "page", "0").optJSONObject(0).optString("bid");
    }

    /** Rows of a list holding server data (without LoadMoreListView's footer); -1 before it is filled. */
    static int rows(ListView list) {
        // For example, an adapter holding 4 entries with one load-more footer gives 3 rows.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    static TextView pinButton(ListView cards, int position) {
        // A fresh row view is built from the adapter, so its pin label reflects the adapter data
        // at call time.
        return cards.getAdapter().getView(position, null, cards).findViewById(R.id.zhiding);
    }

    /** On SelectAdd (just opened): searches the place, picks a nearby point (zhoubian), submits. */
    static void pickAddress(String place) {
        SelectAdd map = Robo.start(SelectAdd.class);
        EditText keyword = map.findViewById(R.id.keyword);
        keyword.setText(place);
        // Sending the search IME action runs the keyword search, and the test then waits for the
        // address line to contain the place.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Robo.until(() -> Robo.text(map, R.id.add02).contains(place));
        map.findViewById(R.id.add01).performClick();
        Intent nearby = Robo.nextStarted();
        // backing out of the nearby list without a pick leaves the map as it was
        zhoubian none = Robolectric.buildActivity(zhoubian.class, nearby).setup().get();
        none.onBackPressed();
        shadowOf(map).receiveResult(nearby, shadowOf(none).getResultCode(), shadowOf(none).getResultIntent());
        assertTrue(Robo.text(map, R.id.add02).contains(place));
        zhoubian points = Robolectric.buildActivity(zhoubian.class, nearby).setup().get();
        // Item 1 of the nearby list is picked, and that result is handed to the map too.
        clickItem(points.findViewById(R.id.listView1), 1);
        shadowOf(map).receiveResult(nearby, shadowOf(points).getResultCode(), shadowOf(points).getResultIntent());
        Robo.until(() -> true);
        map.findViewById(R.id.tijiao).performClick();
        // Submitting the map must close it, so the caller's form can take the address on resume.
        assertTrue(map.isFinishing());
    }

    static <T extends Activity> ActivityController<T> controller(Class<T> screen) {
        // Takes the next started intent, asserts it targets the given screen, and builds that
        // screen through every lifecycle step with setup().
        Intent next = Robo.nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    static void clickItem(AdapterView<?> list, int position) {
        // Builds the row view for the position and clicks with it, using the position as the id
        // too, so the listener can read both the view and the position.
        list.performItemClick(list.getAdapter().getView(position, null, (ViewGroup) list), position, position);
    }

    /** Waits for a dialog (ActionSheetDialog) offering this text, then taps it. */
    static void clickInDialog(String text) {
        // A one-element array is used because the lambda cannot assign a local; the condition
        // stores the matching view while it checks for one.
        View[] v = new View[1];
        Robo.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && (v[0] = Robo.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text)) != null);
        v[0].performClick();
    }

    /** The album's one picture (a real JPEG). */
    static String picture() {
        // The file is written to the temp directory once and reused on later runs. It is a 16×16
        // RGB image with one coloured pixel, and any write failure fails the test.
        File f = new File(System.getProperty("java.io.tmpdir"), "publishjobs-storefront.jpg");
        try {
            if (!f.isFile()) {
                BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
                img.setRGB(3, 3, 0xff3366);
                ImageIO.write(img, "jpg", f);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return f.getAbsolutePath();
    }

    /** After a tap that opens PicarrActivity: opens the album folder and confirms its picture. */
    static void pickPicture() {
        // The album screen lists the buckets. The first bucket opens the image grid, where its
        // first picture is selected and confirmed with bt, and the grid must then finish.
        Activity folders = Robo.start(PicarrActivity.class);
        GridView buckets = folders.findViewById(R.id.gridview);
        Robo.until(() -> buckets.getAdapter() != null && buckets.getAdapter().getCount() > 0);
        clickItem(buckets, 0);
        Activity grid = Robo.start(com.dalrarel.samecitycard.activities.PicarrImageGridActivity.class);
        GridView pictures = grid.findViewById(R.id.gridview);
        pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.image).performClick();
        grid.findViewById(R.id.bt).performClick();
        assertTrue(grid.isFinishing());
    }
}
