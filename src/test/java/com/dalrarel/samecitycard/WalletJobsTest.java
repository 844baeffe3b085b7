/*
 * Drives the app's wallet screens end to end under Robolectric against the in-process server,
 * opening each screen by tapping the personal centre's (my) entries or the wallet's views, as a
 * user would. Each test checks three things: what is shown, the toasts, and the balances and
 * orders the server stores, read through Robo.call and Store. Payments follow a fixed order: the
 * app creates an unpaid order, the test may post PayNotify to credit it, then payResponse hands
 * WXPayEntryActivity WeChat's answer through the SDK's channel. The static
 * WXPayEntryActivity._blank is shared state: tests wait for it to read "recharge" or "vip" before
 * answering, and a successful answer returns it to "0". The helpers entry, next, start and
 * controller chain together: a tap yields a started Intent, which becomes a set-up activity of the
 * class its component names.
 */
package com.dalrarel.samecitycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrarel.samecitycard.activities.MyWalletActivity;
import com.dalrarel.samecitycard.activities.RechargeActivity;
import com.dalrarel.samecitycard.activities.WalletDetailsActivity;
import com.dalrarel.samecitycard.activities.WithdrawalActivity;
import com.dalrarel.samecitycard.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

/**
 * Wallet, wallet history, recharge, withdrawal, income/expense and VIP, each started from
 * the personal centre (my) or the wallet the way the app joins them, against the server stand-in.
 * Payments stay unpaid until the test sends the server's payment notice and hands
 * WXPayEntryActivity a WeChat pay response built by the WeChat SDK's own message channel.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /** 老陈: balance 128.50, income 38.80, expense 20.00, one recharge and one withdrawal. */
    private static final String CHEN = "oSCCx7Yq2LmN4pR8tV0wZ3bD5fH9";

    @Before
    public void setUp() {
        Robo.server();
        Robo.login(CHEN);
        // Reset on every test because a static field outlives a single test, so a "recharge" or
        // "vip" left by an earlier test could end a later wait before any order exists.
        WXPayEntryActivity._blank = "0";
    }

    @After
    public void settle() {
        Robo.settle();
    }

    @Test
    public void walletShowsBalanceRankingAndPagesIt() {
        MyWalletActivity wallet = openWallet();
        RecyclerView ranking = wallet.findViewById(R.id.recyclerview_honor_ranking);
        // The balance text and three laid-out ranking rows are awaited together, so the screen is
        // read only when both are filled.
        Robo.until(() -> Robo.text(wallet, R.id.tv_amount).equals("128.50") && ranking.getChildCount() == 3);
        String shown = Robo.screen(wallet);
        // The joined screen text lists name and amount pairs ordered by amount, 69.60 then 38.80
        // then 5.20.
        assertTrue(shown, shown.contains("王姐 | 69.60 | 老陈 | 38.80 | 小林 | 5.20"));

        // pull up at the end: the next page is empty, so the code's top-20 notice
        pull(wallet.findViewById(R.id.refresh), -400);
        Robo.until(() -> "只显示前20名收益".equals(Robo.toast()));
        // pull down at the top: page 0 again, replacing the rows
        pull(wallet.findViewById(R.id.refresh), 400);
        // Pulling down at the top replaces the rows instead of appending: the adapter still counts
        // 3, not 6, after page 0 loads a second time.
        Robo.until(() -> ranking.getAdapter().getItemCount() == 3 && ranking.getChildCount() == 3);
    }

    @Test
    public void walletHistoryListsRechargesThenWithdrawals() {
        WalletDetailsActivity details = (WalletDetailsActivity) next(openWallet(), R.id.tv_details);
        Robo.until(() -> Robo.screen(details).contains("订单号"));
        // The history opens on recharges; each row joins channel, amount, time, status and order
        // number.
        assertTrue(Robo.screen(details).contains("微信充值 | 100.00元 | 2024-03-05 09:30:00 | 充值成功 | 订单号：20240305093000009001"));

        details.findViewById(R.id.re_withdrawal).performClick();
        // After the tab switch the withdrawal row appears and, per the next assertion, no recharge
        // row remains, so the list is replaced, not merged.
        Robo.until(() -> Robo.screen(details).contains("余额提现 | 20.00元 | 2024-03-12 18:05:00 | 已到账"));
        assertFalse(Robo.screen(details).contains("微信充值"));
    }

    @Test
    public void weChatRechargeStaysUnpaidUntilThePaymentNotice() throws Exception {
        // A controller rather than a bare activity, so the wallet can be paused and resumed later
        // to show the credited balance.
        ActivityController<? extends Activity> walletCtl = walletController();
        Activity wallet = walletCtl.get();
        RechargeActivity recharge = (RechargeActivity) next(wallet, R.id.tv_recharge);
        Robo.type(recharge, R.id.ed_amount, "50");
        recharge.findViewById(R.id.tv_confirm).performClick();
        // The order is looked up only after this wait, so lastOrder finds the one this tap
        // created.
        Robo.until(() -> "recharge".equals(WXPayEntryActivity._blank));
        JSONObject order = lastOrder("recharge");
        // Status 0 is unpaid, "50" is stored as "50.00", and paytype 1 is WeChat (the Alipay order
        // further down stores 2).
        assertEquals("0|50.00|1", order.getString("status") + "|" + order.getString("money") + "|" + order.getString("paytype"));
        assertEquals("128.50", money(CHEN));
        JSONObject record = Robo.call("GetRechargePostalList", "wxopenid", CHEN, "rptype", "1", "page", "0").getJSONObject(0);
        // The newest recharge record (page 0, rptype 1) is this order, still 待支付.
        assertEquals("待支付|" + order.getString("ordernum"), record.getString("status") + "|" + record.getString("ordernum"));

        // WeChat's "paid" routes the app back; only the server's payment notice credits the wallet
        Activity entry = payResponse(0);
        // errCode 0 gives the success toast and closes both the entry and the recharge screen.
        assertEquals("支付成功", Robo.toast());
        assertTrue(entry.isFinishing() && recharge.isFinishing());
        assertEquals("0", WXPayEntryActivity._blank);
        // WeChat's success answer alone does not credit the balance; it stays 128.50.
        assertEquals("128.50", money(CHEN));
        assertEquals("1", Robo.call("PayNotify", "ordernum", order.getString("ordernum"), "money", "50.00").getJSONObject(0).getString("result"));
        // Only after PayNotify answers "1" does the balance rise: 128.50 + 50.00 = 178.50.
        assertEquals("178.50", money(CHEN));
        assertEquals("充值成功", Robo.call("GetRechargePostalList", "wxopenid", CHEN, "rptype", "1", "page", "0")
                .getJSONObject(0).getString("status"));
        // pause().resume() makes the wallet show the balance again, and the wait below sees
        // 178.50.
        walletCtl.pause().resume();
        Robo.until(() -> Robo.text(wallet, R.id.tv_amount).equals("178.50"));
    }

    @Test
    public void withdrawalIsRecordedAndTakenFromTheBalance() throws Exception {
        ActivityController<? extends Activity> walletCtl = walletController();
        Activity wallet = walletCtl.get();
        WithdrawalActivity withdrawal = (WithdrawalActivity) next(wallet, R.id.tv_withdrawal);
        Robo.until(() -> Robo.text(withdrawal, R.id.withdrawal_balance).equals("可提现余额：¥128.50"));
        Robo.type(withdrawal, R.id.withdrawal_amount, "28.50");
        withdrawal.findViewById(R.id.withdrawal_confirm).performClick();
        Robo.until(() -> "提现申请已提交，预计1~3个工作日到账".equals(Robo.toast()));
        assertTrue(withdrawal.isFinishing());
        walletCtl.pause().resume();
        // The balance drops at once on submission: 128.50 − 28.50 = 100.00, while the record below
        // is still 审核中.
        Robo.until(() -> Robo.text(wallet, R.id.tv_amount).equals("100.00"));
        JSONObject record = Robo.call("GetRechargePostalList", "wxopenid", CHEN, "rptype", "2", "page", "0").getJSONObject(0);
        assertEquals("28.50|审核中", record.getString("money") + "|" + record.getString("status"));
    }

    @Test
    public void incomeAndExpenseTabsShowRowsAndTotals() {
        // Set before the personal centre is built, because this test expects the first opening to
        // show the income tab, while a later opening shows the last tab viewed.
        woshouyi.status = "1";
        Activity my = Robolectric.buildActivity(my.class).setup().get();
        Activity income = start(entry(my, "我的收益"));
        Robo.until(() -> Robo.text(income, R.id.jine).equals("38.80"));
        assertTrue(Robo.screen(income), Robo.screen(income).contains(
                "2024-03-11 15:20:00 | 推荐好友奖励 | 推荐 | 30.00 | 2024-03-10 12:00:00 | 领取红包 | 红包 | 8.80"));

        Robo.settle(); // the screen's own first loads (create, resume) land before a tab's
        income.findViewById(R.id.type2).performClick();
        // Tab type2 swaps the rows and the total to expenses, 20.00.
        Robo.until(() -> Robo.text(income, R.id.jine).equals("20.00"));
        assertTrue(Robo.screen(income).contains("总支出（元） | 20.00 | 支出时间 | 名称 | 支出方式 | 支出金额 | 2024-03-13 10:00:00 | 发红包 | 余额支付 | 20.00"));
        ListView list = income.findViewById(R.id.listView1);
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Robo.until(() -> "已经到底了~".equals(Robo.toast()));

        // opened again: the expense tab last viewed, under its own labels
        Activity again = start(entry(my, "我的收益"));
        Robo.until(() -> Robo.text(again, R.id.jine).equals("20.00"));
        assertTrue(Robo.screen(again), Robo.screen(again).contains("总支出（元） | 20.00 | 支出时间"));
    }

    @Test
    public void vipApplicationIsUnpaidUntilThePaymentNotice() throws Exception {
        Activity my = Robolectric.buildActivity(my.class).setup().get();
        // Waits until the personal centre shows the non-VIP label, so the VIP entry is tapped only
        // after the user's data has loaded.
        Robo.until(() -> Robo.text(my, R.id.my_vip).startsWith("普通用户"));
        Intent toVip = entry(my, "VIP会员");
        // The entry Intent carries the login's openid and user id "1" as string extras.
        assertEquals(CHEN + "|1", toVip.getStringExtra("wx_openId") + "|" + toVip.getStringExtra("user_id"));
        VipActivity vip = (VipActivity) start(toVip);
        Robo.until(() -> Robo.text(vip, R.id.tv_jihuaStatus).equals("您还不是VIP会员，开通费用99.00元/365天"));
        assertEquals("立即办理", Robo.text(vip, R.id.tv_lijiBanli));

        Activity desc = next(vip, R.id.tv_jiangliShuoming);
        // The description screen receives the rules as an HTML string in the "data" extra.
        assertEquals("<p>开通会员后可享受推荐奖励与发布优惠。</p>", desc.getIntent().getStringExtra("data"));

        vip.findViewById(R.id.tv_lijiBanli).performClick();
        // The apply button opens a dialog of payment methods; the test taps its 微信支付 text.
        Robo.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信支付");
        Robo.until(() -> "vip".equals(WXPayEntryActivity._blank));
        JSONObject order = lastOrder("vip");
        assertEquals("0|99.00", order.getString("status") + "|" + order.getString("money"));
        // While the order is unpaid the server still reports isvip "0".
        assertEquals("0", Robo.call("VipMemberInfo", "wxopenid", CHEN).getJSONObject(0).getString("isvip"));

        // Unlike the recharge test, PayNotify comes before WeChat's answer, so when the VIP screen
        // loads again after that answer it already sees a member and offers 立即续费.
        Robo.call("PayNotify", "ordernum", order.getString("ordernum"));
        payResponse(0);
        Robo.until(() -> Robo.text(vip, R.id.tv_lijiBanli).equals("立即续费"));
        assertTrue(Robo.text(vip, R.id.tv_jihuaStatus).startsWith("VIP会员有效期至"));
        assertEquals("1", Robo.call("GetUserInfo", "wxopenid", CHEN).getJSONObject(0).getString("isvip"));
    }

    @Test
    public void rechargeChecksRefusalsAndUnpaidAnswers() throws Exception {
        RechargeActivity recharge = (RechargeActivity) next(openWallet(), R.id.tv_recharge);
        View confirm = recharge.findViewById(R.id.tv_confirm);
        confirm.performClick();
        // The checks run in this order: empty amount, then not above 0, then above the 3000 WeChat
        // limit, each with its own toast.
        assertEquals("请输入充值金额", Robo.toast());
        Robo.type(recharge, R.id.ed_amount, "0");
        confirm.performClick();
        assertEquals("请输入大于0的金额", Robo.toast());
        Robo.type(recharge, R.id.ed_amount, "5000");
        confirm.performClick();
        assertEquals("微信支付单笔充值最高3000元", Robo.toast());
        // The server refuses 5000 with the same message, so the screen's limit and the server's
        // agree.
        assertEquals("微信支付单笔充值最高3000元", Robo.call("RechargeMoney", "wxopenid", CHEN, "money", "5000", "paytype", "1")
                .getJSONObject(0).getString("message"));
        // An empty openid is refused with 请先登录 before the amount is looked at.
        assertEquals("请先登录", Robo.call("RechargeMoney", "wxopenid", "", "money", "5", "paytype", "2")
                .getJSONObject(0).getString("message"));

        // Alipay's SDK answers unpaid; WeChat answers cancelled, then failed: the orders stay
        // unpaid and the screen open
        recharge.findViewById(R.id.ll_ali).performClick();
        Robo.type(recharge, R.id.ed_amount, "20");
        confirm.performClick();
        Robo.until(() -> "支付失败".equals(Robo.toast()));
        // The newest recharge order is Alipay's (paytype 2), still unpaid after its failure toast.
        assertEquals("0|2", lastOrder("recharge").getString("status") + "|" + lastOrder("recharge").getString("paytype"));
        recharge.findViewById(R.id.ll_wechat).performClick();
        confirm.performClick();
        Robo.until(() -> "recharge".equals(WXPayEntryActivity._blank));
        // errCode −2 gives the cancel toast, −1 the failure toast; neither closes the screen nor
        // pays the WeChat order.
        payResponse(-2);
        assertEquals("取消支付", Robo.toast());
        payResponse(-1);
        assertEquals("支付失败", Robo.toast());
        assertFalse(recharge.isFinishing());
        assertEquals("0|1", lastOrder("recharge").getString("status") + "|" + lastOrder("recharge").getString("paytype"));
        assertEquals("128.50", money(CHEN));
    }

    @Test
    public void withdrawalChecksAndServerRefusals() throws Exception {
        WithdrawalActivity withdrawal = (WithdrawalActivity) next(openWallet(), R.id.tv_withdrawal);
        Robo.until(() -> Robo.text(withdrawal, R.id.withdrawal_balance).endsWith("128.50"));
        View confirm = withdrawal.findViewById(R.id.withdrawal_confirm);
        confirm.performClick();
        assertEquals("请输入提现金额", Robo.toast());
        Robo.type(withdrawal, R.id.withdrawal_amount, "1.234");
        confirm.performClick();
        // Three decimals such as 1.234 are refused; two is the most allowed.
        assertEquals("金额最多保留两位小数", Robo.toast());
        Robo.type(withdrawal, R.id.withdrawal_amount, "200");
        confirm.performClick();
        // 200 is above the 128.50 balance, so the screen refuses it before calling the server.
        assertEquals("提现金额不能大于余额", Robo.toast());
        // One cent over the balance, 128.51, is refused by the server itself with result "2" and
        // the current amount in the message.
        JSONObject refused = Robo.call("Withdrawal", "wxopenid", CHEN, "money", "128.51").getJSONObject(0);
        assertEquals("2|余额不足，当前可提现128.50元", refused.getString("result") + "|" + refused.getString("message"));
        assertEquals("128.50", money(CHEN));
        // The call yields null for page 1 of withdrawals: the refused attempts grew the list by no
        // page.
        assertNull(Robo.call("GetRechargePostalList", "wxopenid", CHEN, "rptype", "2", "page", "1"));
    }

    @Test
    public void historyOfAUserWithoutRecordsSaysSo() {
        // A second login, whose history has no rows, so the details screen answers with a toast
        // instead of a list.
        Robo.login("oSCCq8Wr2Ty4Ui6Op8As0Df2Gh4J");
        next(openWallet(), R.id.tv_details);
        Robo.until(() -> "暂无数据".equals(Robo.toast()));
    }

    // ------------------------------------------------------------------ helpers

    /** 我的 → "我的钱包": the wallet as the personal centre opens it. */
    private MyWalletActivity openWallet() {
        // The personal centre is fully set up (create, start, resume) before its entry is tapped.
        Activity my = Robolectric.buildActivity(my.class).setup().get();
        return (MyWalletActivity) start(entry(my, "我的钱包"));
    }

    private ActivityController<? extends Activity> walletController() {
        Activity my = Robolectric.buildActivity(my.class).setup().get();
        ActivityController<? extends Activity> c = controller(entry(my, "我的钱包"));
        // Returned only once the seeded 128.50 is shown, so a later change seen after pause and
        // resume comes from the test's own payment or withdrawal.
        Robo.until(() -> Robo.text(c.get(), R.id.tv_amount).equals("128.50"));
        return c;
    }

    /** The latest order of this kind the server stored. */
    private static JSONObject lastOrder(String kind) {
        // The server's handlers run while holding Store.LOCK, so holding it here keeps this read
        // from interleaving with a request in flight.
        synchronized (Store.LOCK) {
            List<JSONObject> orders = Store.table("orders").where("kind", kind);
            assertFalse("no " + kind + " order", orders.isEmpty());
            // The last element of the rows matching this kind is taken as the latest order.
            return orders.get(orders.size() - 1);
        }
    }

    private static String money(String wxopenid) throws Exception {
        // The balance as the server reports it, independent of what any screen shows.
        return Robo.call("GetUserInfo", "wxopenid", wxopenid).getJSONObject(0).getString("money");
    }

    /**
     * WeChat's answer to a payment, sent as WeChat sends it (the SDK's own message channel, to the
     * app's .wxapi.WXPayEntryActivity); returns the started entry activity.
     */
    private static Activity payResponse(int errCode) {
        PayResp resp = new PayResp();
        // The tests use 0 for success, −1 for failure and −2 for cancel, matching the toasts they
        // assert.
        resp.errCode = errCode;
        android.os.Bundle bundle = new android.os.Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = Robo.app().getPackageName();
        args.targetClassName = args.targetPkgName + ".wxapi.WXPayEntryActivity";
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        // A false from send fails here instead of in a later wait.
        assertTrue(MMessageActV2.send(Robo.app(), args));
        // The activity is built from the Intent that send started, so its onCreate receives the
        // response bundle.
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, Robo.nextStarted()).setup().get();
        Robo.until(() -> true);
        return entry;
    }

    /** Taps the personal centre's entry of this title and returns the Intent it started. */
    private Intent entry(Activity my, String title) {
        ViewGroup entries = my.findViewById(R.id.my_entries);
        // Only direct children of my_entries are searched, and the first TextView whose text
        // equals the title exactly is tapped; none matching ends in an AssertionError naming the
        // title.
        for (int i = 0; i < entries.getChildCount(); i++) {
            View v = entries.getChildAt(i);
            if (v instanceof TextView && title.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return Robo.nextStarted();
            }
        }
        throw new AssertionError("no entry " + title);
    }

    /** Clicks the view and starts the screen it opens. */
    private Activity next(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        // The Intent the click started is turned into a set-up activity of its target class.
        return start(Robo.nextStarted());
    }

    private Activity start(Intent intent) {
        return controller(intent).get();
    }

    private ActivityController<? extends Activity> controller(Intent intent) {
        try {
            // The class is taken from the Intent's component so the returned activity has the
            // exact type the tests cast to; a missing class fails the test as an AssertionError.
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(c, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger pull of dy pixels (down when positive) across the middle of the view. */
    private static void pull(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        // The finger starts dy/2 from the middle and ends dy/2 past it, 50 ms apart: dy = −400 on
        // a view 1000 px tall goes from y 700 through 500 to 300, a pull up.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y - dy / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy / 2f, 0));
    }
}
