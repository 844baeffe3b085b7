/*
 * Drives the app's red-packet and voucher screens under Robolectric against a backend that
 * `Robo.server()` starts, logging in as seeded users and checking both what screens show and what
 * server calls (`Robo.call`) return. Tests move through screens by tapping views and then taking
 * the next activity with `Robo.start`, so the taps must come before the start that picks up their
 * result. Asynchronous loads are awaited through `Robo.until` conditions before any list or text
 * is read. Static fields on app classes carry state between screens and between tests, so `setUp`
 * resets them and `settle` runs after each test.
 */
package com.dalrarel.samecitycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dalrarel.samecitycard.activities.SendRedBagMemuActivity;
import com.dalrarel.samecitycard.activities.TabHostMainActivity;
import com.dalrarel.samecitycard.base.LocationApplication;
import com.dalrarel.samecitycard.util.HorizontalListView;
import com.dalrarel.samecitycard.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Red packets and vouchers, and claiming a shop's coupon. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketVoucherJobsTest {

    /** 老陈: owns shops 1 粤味轩中餐厅, 2 天河老火锅, 3; sent the seeded packets and coupons. */
    static final String CHEN = "oSCCx7Yq2LmN4pR8tV0wZ3bD5fH9";
    /** 小林: nothing received or claimed yet, wallet 0.00. */
    static final String LIN = "oSCCk3Jd8QwE1rT6yU9iO2pA4sG7";
    /** 王姐: received packets 1 and 2, holds coupons 1 (usable), 2 (used), 3 (expired). */
    static final String WANG = "oSCCm5Nb7Vc9Xz1Lk3Hj5Gf7Ds9A";

    @Before
    public void setUp() {
        // The server comes up first. The location, `wokaquan.status` and `_blank` values are
        // static, so they are set on every run to keep one test's leftovers out of the next. The
        // pay test below waits for `_blank` to change from this "0".
        Robo.server();
        LocationApplication.location_city = "广州市";
        LocationApplication.location_dist = "天河区";
        LocationApplication.city = "广州市";
        LocationApplication.dist = "天河区";
        wokaquan.status = "0";
        WXPayEntryActivity._blank = "0";
    }

    // ------------------------------------------------------------------ helpers

    /** Data rows of a list (the load-more footer left out), once the app has filled it. */
    static int rows(ListView l) {
        // Waits until the adapter holds more items than its footers, that is, at least one data
        // row. An empty list therefore never returns 0. Example: 4 adapter items with 1 footer
        // give 3 rows.
        Robo.until(() -> l.getAdapter() != null && l.getAdapter().getCount() > l.getFooterViewsCount());
        return l.getAdapter().getCount() - l.getFooterViewsCount();
    }

    /** The texts shown in one row of a list. */
    static String row(ListView l, int i) {
        // A null convert view makes the adapter build a fresh row, so no recycled view's text
        // leaks into the result.
        StringBuilder out = new StringBuilder();
        texts(l.getAdapter().getView(i, null, l), out);
        return out.toString();
    }

    /**
     * Walks the view tree depth-first and appends each non-empty `TextView`'s text, joined by " |
     * ". An `EditText` is a `TextView` too, so typed text is included. Empty texts are skipped so
     * no separators pile up.
     */
    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void tapRow(ListView l, int i) {
        // Position and id are both passed as the row index.
        l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
    }

    static void waitToast(String text) {
        // Matches on text only, so an earlier toast with the same text would satisfy it at once.
        // `writeOff` counts toasts for that reason.
        Robo.until(() -> text.equals(Robo.toast()));
    }

    /** The red-packet popup, opened from the tab host's 发广告 button. */
    static SendRedBagTabActivity popup() {
        // The host is started and its tab tapped first, so the popup is opened the way the app
        // opens it; `Robo.start` then takes the activity that tap launched.
        TabHostMainActivity host = Robo.start(TabHostMainActivity.class, new Intent());
        tap(host, R.id.main_tab_myExam);
        return Robo.start(SendRedBagTabActivity.class);
    }

    /**
     * Index 0 is empty so a bid parses straight to its shop title. For example, bid "2" gives
     * 天河老火锅. Only bids 1 to 3 have an entry.
     */
    static final String[] TITLES = {"", "粤味轩中餐厅", "天河老火锅", "张师傅家电维修"};

    /** A shop page as the lists open it (by its bid), once it shows the shop. */
    static QiyeXiangxi shop(String bid) {
        // The page fills its name asynchronously, so it is returned only once the title for this
        // bid is shown.
        QiyeXiangxi page = Robo.start(QiyeXiangxi.class, new Intent(Robo.app(), QiyeXiangxi.class).putExtra("bid", bid));
        TextView name = page.findViewById(R.id.name);
        Robo.until(() -> TITLES[Integer.parseInt(bid)].contentEquals(name.getText()));
        return page;
    }

    static JSONObject shopInfo(String user, String bid, String... more) throws Exception {
        // The fixed wxopenid and bid pairs fill the first four slots and any extra key/value pairs
        // follow. For example, `shopInfo(LIN, "3", "rpid", rpid)` sends six strings.
        String[] kv = new String[4 + more.length];
        kv[0] = "wxopenid";
        kv[1] = user;
        kv[2] = "bid";
        kv[3] = bid;
        System.arraycopy(more, 0, kv, 4, more.length);
        return Robo.call("GetShopInfo", kv).getJSONObject(0);
    }

    static String money(String user) throws Exception {
        return Robo.call("GetUserInfo", "wxopenid", user).getJSONObject(0).getString("money");
    }

    /** The newest packet the user sent of the type (GetRedPackList row). */
    static JSONObject lastSent(String user, String redshare) throws Exception {
        // Page "0" of the sender's list, taking the first data entry of the first result object.
        return Robo.call("GetRedPackList", "wxopenid", user, "page", "0", "redshare", redshare)
                .getJSONObject(0).getJSONArray("data").getJSONObject(0);
    }

    // ------------------------------------------------------------------ red packets

    @After
    public void settle() {
        // Runs after every test so no pending work from one test spills into the next.
        Robo.settle();
    }

    @Test
    public void sendRedPacketFromPopupLeavesItsOrderUnpaid() throws Exception {
        // The shop picker lists 3 shops, and the third row is 粤味轩中餐厅. Tapping it closes the picker
        // and writes the name back into the send form.
        Robo.login(CHEN);
        tap(popup(), R.id.iv_send);
        SendRedBagMemuActivity menu = Robo.start(SendRedBagMemuActivity.class);
        tap(menu, R.id.ll_shop);
        guanli3 pick = Robo.start(guanli3.class);
        ListView shops = pick.findViewById(R.id.listView1);
        assertEquals(3, rows(shops));
        assertTrue(row(shops, 2), row(shops, 2).contains("粤味轩中餐厅"));
        tapRow(shops, 2);
        assertTrue(pick.isFinishing());
        assertEquals("粤味轩中餐厅", Robo.text(menu, R.id.tv_shop_name));

        Robo.type(menu, R.id.et_money, "3");
        Robo.type(menu, R.id.et_num, "3");
        tap(menu, R.id.tv_confirm);
        // Confirm with 3 yuan over 3 packets reaches the payment step, which this static marks. No
        // payment notice is sent, so the server keeps the order as 未支付 and the form stays open.
        Robo.until(() -> "sendRed".equals(WXPayEntryActivity._blank));
        JSONObject sent = lastSent(CHEN, "0");
        assertEquals("粤味轩中餐厅", sent.getString("title"));
        assertEquals("3.00", sent.getString("money"));
        assertEquals("未支付", sent.getString("receive"));
        assertFalse(menu.isFinishing());
    }

    @Test
    public void redPacketRulesPaymentOnceAndAllClaimed() throws Exception {
        // the form's own checks, then Alipay answering unpaid
        Robo.login(CHEN);
        SendRedBagMemuActivity menu = Robo.start(SendRedBagMemuActivity.class, new Intent());
        // With no shop chosen, the form stops before any amount check.
        tap(menu, R.id.tv_confirm);
        waitToast("请选择要发红包的广告");
        // The static shop id is set directly instead of going through the picker.
        SendRedBagMemuActivity.bid = "2";
        // 0.02 spread over 3 packets is under 0.01 each, so the form refuses it. With 1 packet the
        // same 0.02 passes and the Alipay path runs, which answers failure and leaves the order
        // unpaid.
        Robo.type(menu, R.id.et_money, "0.02");
        Robo.type(menu, R.id.et_num, "3");
        tap(menu, R.id.tv_confirm);
        waitToast("单个红包金额不能低于0.01元");
        Robo.type(menu, R.id.et_num, "1");
        tap(menu, R.id.ll_ali);
        tap(menu, R.id.tv_confirm);
        waitToast("支付失败");
        assertEquals("未支付", lastSent(CHEN, "0").getString("receive"));

        // the server's: only my published shop; amounts
        assertEquals("只能为自己已发布的广告发红包", Robo.call("RedPackAdd", "wxopenid", LIN, "bid", "1", "money", "1.00",
                "redpacks", "1", "redshare", "0", "paytype", "1").getJSONObject(0).getString("message"));
        // The server repeats the same per-packet minimum on its own: 0.02 over 3 is rejected.
        assertEquals("单个红包金额不能低于0.01元", Robo.call("RedPackAdd", "wxopenid", CHEN, "bid", "1", "money", "0.02",
                "redpacks", "3", "redshare", "0", "paytype", "1").getJSONObject(0).getString("message"));

        // unpaid: nothing to receive; paid: one packet of 0.50, received once, then all claimed
        JSONObject order = Robo.call("RedPackAdd", "wxopenid", CHEN, "bid", "3", "money", "0.50", "redpacks", "1",
                "redshare", "0", "paytype", "1").getJSONObject(0);
        // The order is created but not yet paid, so opening the shop with this rpid pays out
        // nothing.
        String rpid = order.getString("rpid");
        assertEquals("", shopInfo(LIN, "3", "rpid", rpid).getString("receivemoney"));
        // The payment notice for the order number marks it paid and returns result "1". Only after
        // this can the packet be received.
        assertEquals("1", Robo.call("PayNotify", "ordernum", order.getString("ordernum")).getJSONObject(0).getString("result"));
        // The sender opening his own shop gets nothing from his own packet.
        assertEquals("", shopInfo(CHEN, "3", "rpid", rpid).getString("receivemoney"));
        // One packet of 0.50 goes whole to the first other visitor.
        assertEquals("0.50", shopInfo(LIN, "3", "rpid", rpid).getString("receivemoney"));
        // A second opening reports the same receipt with 1 receiver, and the wallet shows 0.50
        // rather than 1.00, so the money was credited once.
        JSONObject again = shopInfo(LIN, "3", "rpid", rpid);
        assertEquals("0.50", again.getString("receivemoney"));
        assertEquals("1", again.getString("peoples"));
        assertEquals("0.50", money(LIN));
        // With the only packet taken, a later visitor gets nothing and `isopen` reports "3". Her
        // balance reads 36.00.
        JSONObject late = shopInfo(WANG, "3", "rpid", rpid);
        assertEquals("", late.getString("receivemoney"));
        assertEquals("3", late.getString("isopen"));
        assertEquals("36.00", money(WANG));
    }

    /** The shop page of the search's first hit for the keyword, reached from the home tab's search. */
    static QiyeXiangxi searchHit(String keyword) {
        // Home, then search, then the first hit, then its shop page. `rows` waits for results
        // before the tap, since tapping an empty list would fail.
        DefaultWindow home = Robo.start(DefaultWindow.class, new Intent());
        tap(home, R.id.default_search);
        Search search = Robo.start(Search.class);
        Robo.type(search, R.id.search_keyword, keyword);
        tap(search, R.id.search_go);
        ListView hits = search.findViewById(R.id.search_list);
        rows(hits);
        tapRow(hits, 0);
        QiyeXiangxi page = Robo.start(QiyeXiangxi.class);
        Robo.until(() -> Robo.text(page, R.id.name).contains(keyword));
        return page;
    }

    @Test
    public void receiveRedPacketOpeningAShopFromSearch() throws Exception {
        Robo.login(LIN);
        // Opening the shop is what receives the packet: the page shows the packet area, 2
        // receivers, and a positive amount.
        QiyeXiangxi page = searchHit("粤味轩"); // its open instant packet: 4 of 5 left
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_qian).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_cun).getVisibility());
        assertEquals("2", Robo.text(page, R.id.count)); // 王姐 and me
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.showll)).getChildCount());
        float amount = Float.parseFloat(Robo.text(page, R.id.hbyuan));
        assertTrue(amount > 0);

        my me = Robo.start(my.class, new Intent());
        Robo.until(() -> Robo.text(me, R.id.my_money).length() > 0);
        // The wallet text is stripped of its prefix before comparing. It must equal the amount
        // exactly, since the user's wallet started at 0.00.
        assertEquals(amount, Float.parseFloat(Robo.text(me, R.id.my_money).replace("余额\n¥", "")), 0f);
        hongbaozhongxin centre = Robo.start(hongbaozhongxin.class, new Intent());
        tap(centre, R.id.ll02);
        shoudaohongbao received = Robo.start(shoudaohongbao.class);
        // The received side of the centre lists this one packet, with the same amount as its
        // total.
        assertEquals(1, rows(received.findViewById(R.id.listView1)));
        assertEquals(amount, Float.parseFloat(Robo.text(received, R.id.jine)), 0f);

        // opened again: the same one receipt
        assertEquals(amount, Float.parseFloat(Robo.text(searchHit("粤味轩"), R.id.hbyuan)), 0f);
        // Reopening the shop adds no second amount. The server's sent row counts 2 of 5 claimed.
        assertEquals(amount, Float.parseFloat(money(LIN)), 0f);
        assertEquals("已领取2/5个", lastSent(CHEN, "0").getString("receive"));
    }

    @Test
    public void redPacketCentreReceivedSideWithShareViewers() {
        Robo.login(WANG);
        hongbaozhongxin centre = Robo.start(hongbaozhongxin.class, new Intent());
        tap(centre, R.id.ll02);
        shoudaohongbao received = Robo.start(shoudaohongbao.class);
        ListView list = received.findViewById(R.id.listView1);
        assertEquals(1, rows(list));
        // The received total before sharing is 1.20, from one packet sent by 老陈.
        assertEquals("1.20", Robo.text(received, R.id.jine));
        assertTrue(row(list, 0).contains("老陈") && row(list, 0).contains("1.20"));

        tap(received, R.id.rl_fenxiang);
        // The share tap raises the received total to 1.80. The test waits for that before opening
        // the row.
        Robo.until(() -> "1.80".equals(Robo.text(received, R.id.jine)));
        tapRow(list, 0);
        ShareRedBagListActivity viewers = Robo.start(ShareRedBagListActivity.class);
        ListView seen = viewers.findViewById(R.id.listView1);
        // The row's viewer list has 2 entries, the second being 小林 with its view time.
        assertEquals(2, rows(seen));
        assertTrue(row(seen, 1).contains("小林") && row(seen, 1).contains("2024-05-02 14:10:00"));
    }

    @Test
    public void redPacketCentreSentSideDetailAndRules() {
        Robo.login(CHEN);
        hongbaozhongxin centre = Robo.start(hongbaozhongxin.class, new Intent());
        tap(centre, R.id.ll03);
        fachuhongbao sent = Robo.start(fachuhongbao.class);
        ListView list = sent.findViewById(R.id.listView1);
        // The sent side lists one packet with a total of 10.00, shown as 1 of 5 claimed. Its
        // detail page lists the one receiver.
        assertEquals(1, rows(list));
        assertEquals("10.00", Robo.text(sent, R.id.jine));
        assertTrue(row(list, 0), row(list, 0).contains("已领取1/5个"));
        tapRow(list, 0);
        hongbaoXiangxi detail = Robo.start(hongbaoXiangxi.class);
        ListView who = detail.findViewById(R.id.listView1);
        assertEquals(1, rows(who));
        assertEquals("1", Robo.text(detail, R.id.tv_num));
        assertEquals("10.00", Robo.text(detail, R.id.jiage));
        assertTrue(row(who, 0).contains("王姐") && row(who, 0).contains("1.20"));

        // The centre activity is still alive, so its first entry can be tapped to open the send
        // form, whose rule link opens a `WebView`.
        tap(centre, R.id.ll01);
        SendRedBagMemuActivity menu = Robo.start(SendRedBagMemuActivity.class);
        tap(menu, R.id.tv_rule);
        CopyRight3 rules = Robo.start(CopyRight3.class);
        WebView wv = rules.findViewById(R.id.wv);
        // The rules come in through `loadDataWithBaseURL`, so the test waits until that call has
        // happened before reading its data.
        Robo.until(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("每人每个红包限领一次"));
    }

    /** 核销 in the 发广告 popup, then the code typed into the box the home tab shows; the toast it gives. */
    static String writeOff(TabHostMainActivity host, String code) {
        // Counting toasts before the tap lets two answers with the same text in a row, such as
        // 该券已使用 twice, each be waited for.
        int toasts = ShadowToast.shownToastCount();
        tap(host, R.id.main_tab_myExam);
        SendRedBagTabActivity popup = Robo.start(SendRedBagTabActivity.class);
        tap(popup, R.id.iv_hexiao);
        // The popup closes itself; the code box then appears as an `AlertDialog` outside the
        // popup.
        assertTrue(popup.isFinishing());
        Robo.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(box).getView()).setText(code);
        box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Robo.until(() -> ShadowToast.shownToastCount() > toasts);
        return Robo.toast();
    }

    @Test
    public void writeOffTheCouponACustomerShows() throws Exception {
        Robo.login(CHEN);
        TabHostMainActivity host = Robo.start(TabHostMainActivity.class, new Intent());
        // The home tab's content is started from its tab spec intent, so the write-off box has a
        // screen to show on.
        Robo.start(DefaultWindow.class, shadowOf(shadowOf(host.getTabHost()).getSpecByTag("名片夹")).getContentAsIntent());
        // the codes on 王姐's coupons (查看券码): 1 usable at 粤味轩中餐厅, 2 used, 3 expired
        assertEquals("券码不存在", writeOff(host, "000000000000"));
        assertEquals("该券已使用", writeOff(host, "520131400002"));
        assertEquals("卡券已过期", writeOff(host, "520131400003"));
        Robo.login(WANG);
        assertEquals("不是您店铺的卡券，不能核销", writeOff(host, "520131400001"));
        Robo.login(CHEN);
        assertEquals("核销成功", writeOff(host, "520131400001"));
        assertEquals("该券已使用", writeOff(host, "520131400001"));

        // The issuer's records list 3 vouchers, and the third shows one written off.
        ListView records = Robo.start(kaquanjilu.class, new Intent()).findViewById(R.id.listView1);
        assertEquals(3, rows(records));
        assertTrue(row(records, 2), row(records, 2).contains("午市8.8折") && row(records, 2).contains("已核销：1个"));
        Robo.login(WANG);
        wokaquan mine = Robo.start(wokaquan.class, new Intent());
        ListView list = mine.findViewById(R.id.listView1);
        // The usable tab's own loads must land first, or they could overwrite the used tab's list
        // after the tap.
        Robo.settle(); // its own loads of 可使用, now empty
        tap(mine, R.id.type2); // 已使用
        // The used tab now holds 2 entries: the seeded used coupon and the one just written off.
        Robo.until(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
        assertTrue(row(list, 1), row(list, 1).contains("午市8.8折"));
    }

    // ------------------------------------------------------------------ vouchers

    /** Picks a time in the form's TimeSelector, moving its year picker by the given years. */
    static void pickTime(Activity form, int rowId, int years) {
        // The row tap opens the time dialog, which is then read as the latest dialog.
        tap(form, rowId);
        Dialog d = ShadowDialog.getLatestDialog();
        NumberPicker year = d.findViewById(R.id.timeselector_year);
        if (years != 0) {
            // `NumberPicker.setValue` does not fire the change listener, so the listener is called
            // directly to move the year, as a user's scroll would. 0 keeps the default time; 1
            // puts the end a year after the start.
            shadowOf(year).getOnValueChangeListener().onValueChange(year, year.getValue(), year.getValue() + years);
        }
        d.findViewById(R.id.timeselector_confirm).performClick();
    }

    @Test
    public void issueVoucherShowsInRecordsAndOnShopPage() throws Exception {
        Robo.login(CHEN);
        my me = Robo.start(my.class, new Intent());
        Robo.clickText(me, "发布卡券");
        fakaquan form = Robo.start(fakaquan.class);
        tap(form, R.id.ll01);
        guanli3 pick = Robo.start(guanli3.class);
        ListView shops = pick.findViewById(R.id.listView1);
        assertEquals(3, rows(shops));
        // The third shop row is 粤味轩中餐厅, as in the red-packet form.
        tapRow(shops, 2);
        tap(form, R.id.ll02);
        // The type picker's second option sets the form to 满减券.
        tap(Robo.start(guanli4.class), R.id.k02);
        assertEquals("满减券", Robo.text(form, R.id.leixing));
        Robo.type(form, R.id.mingcheng, "满200减50");
        Robo.type(form, R.id.neirong, "晚市满200减50");
        Robo.type(form, R.id.geshu, "2");
        pickTime(form, R.id.ll05, 0);
        pickTime(form, R.id.ll06, 1);
        tap(form, R.id.tijiao);
        // Submitting the form opens a preview, and only the preview's submit saves the voucher and
        // opens the records.
        showkaquan preview = Robo.start(showkaquan.class);
        assertEquals("粤味轩中餐厅", Robo.text(preview, R.id.shangjia));
        tap(preview, R.id.tijiao);
        kaquanjilu records = Robo.start(kaquanjilu.class);
        assertTrue(form.isFinishing() && preview.isFinishing());
        ListView list = records.findViewById(R.id.listView1);
        // 3 seeded vouchers plus the new one, listed first with none claimed yet.
        assertEquals(4, rows(list));
        assertTrue(row(list, 0), row(list, 0).contains("满200减50") && row(list, 0).contains("已领取：0个"));

        HorizontalListView strip = shop("1").findViewById(R.id.picarr);
        // Shop 1's voucher strip now holds 2 cards, with the new one first.
        assertEquals(2, strip.getAdapter().getCount());
        assertEquals("满200减50", ((JSONObject) strip.getAdapter().getItem(0)).getString("cardname"));
    }

    @Test
    public void editThenDeleteVoucherFromRecords() throws Exception {
        Robo.login(CHEN);
        // The voucher is created on the server directly, so it heads the records list as its
        // fourth entry.
        Robo.call("CardVoucherAdd", "wxopenid", CHEN, "bid", "2", "cardtype", "4", "cardname", "会员卡",
                "carddescription", "储值会员卡", "cardnumber", "5", "startdatetime", "2025-01-01 00:00",
                "enddatetime", "2035-01-01 00:00");
        kaquanjilu records = Robo.start(kaquanjilu.class, new Intent());
        ListView list = records.findViewById(R.id.listView1);
        assertEquals(4, rows(list));
        View item = list.getAdapter().getView(0, null, list);
        item.findViewById(R.id.edit).performClick();
        fakaquan form = Robo.start(fakaquan.class);
        // The edit form fills its fields asynchronously, including the shop name, so the test
        // waits for the voucher name.
        Robo.until(() -> "会员卡".equals(Robo.text(form, R.id.mingcheng)));
        assertEquals("天河老火锅", Robo.text(form, R.id.shangjia));
        Robo.type(form, R.id.mingcheng, "金卡会员");
        tap(form, R.id.tijiao);
        tap(Robo.start(showkaquan.class), R.id.tijiao);
        waitToast("修改成功");
        // The new name is confirmed on the server, not only on screen.
        assertEquals("金卡会员", Robo.call("GetCardVoucherList", "wxopenid", CHEN, "page", "0").getJSONObject(0).getString("cardname"));

        list.getAdapter().getView(0, null, list).findViewById(R.id.del).performClick();
        // Delete asks for confirmation in a custom dialog, and its positive view confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_pos).performClick();
        waitToast("删除成功");
        // `rows` inside the condition waits for at least one row itself, so this holds once the
        // list refills with 3.
        Robo.until(() -> rows(list) == 3);
    }

    @Test
    public void claimCouponOnceThenItShowsInMyVouchers() throws Exception {
        Robo.login(LIN);
        QiyeXiangxi page = shop("1");
        HorizontalListView strip = page.findViewById(R.id.picarr);
        assertEquals("午市8.8折", ((JSONObject) strip.getAdapter().getItem(0)).getString("cardname"));
        // Selecting a card in the strip opens the claim dialog that the next line reads.
        strip.setSelection(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.del).performClick();
        waitToast("领取成功");
        HorizontalListView again = shop("1").findViewById(R.id.picarr);
        again.setSelection(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.del).performClick();
        // A second claim of the same coupon by the same user is refused.
        waitToast("领取失败");

        wokaquan mine = Robo.start(wokaquan.class, new Intent());
        ListView list = mine.findViewById(R.id.listView1);
        // The claimed coupon is the only usable voucher and names its shop.
        assertEquals(1, rows(list));
        assertTrue(row(list, 0), row(list, 0).contains("午市8.8折") && row(list, 0).contains("粤味轩中餐厅"));
    }

    @Test
    public void myVouchersThreeTabs() throws Exception {
        Robo.login(WANG);
        wokaquan mine = Robo.start(wokaquan.class, new Intent());
        ListView list = mine.findViewById(R.id.listView1);
        assertEquals(1, rows(list));
        assertTrue(row(list, 0).contains("午市8.8折"));
        String codeurl = ((JSONObject) list.getAdapter().getItem(0)).getString("codeurl");
        // The coupon's code image is served from the backend's uploads path.
        assertTrue(codeurl, codeurl.startsWith(BackendServer.BASE_URL + "/uploads/"));
        // Without this, the screen's own first loads could replace a tab's list after its tap.
        Robo.settle(); // the screen's own first loads (create, resume) land before a tab's
        tap(mine, R.id.type2);
        Robo.until(() -> row(list, 0).contains("立减10元"));
        tap(mine, R.id.type3);
        Robo.until(() -> row(list, 0).contains("满100减20"));
        // The expired tab holds just the one seeded expired coupon.
        assertEquals(1, rows(list));
    }

    @Test
    public void voucherRules() {
        // the form's own check
        Robo.login(CHEN);
        fakaquan form = Robo.start(fakaquan.class, new Intent());
        tap(form, R.id.tijiao);
        // An empty form is refused on the client before any server call.
        waitToast("请输入完整的卡券信息");
    }
}
