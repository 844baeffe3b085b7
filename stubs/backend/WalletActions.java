// Stand-in for the app's server: the wallet domain (balance records, recharge, withdrawal, revenue, VIP).
package backend;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Actions: GetRevenueRank, GetRechargePostalList, RechargeMoney, Withdrawal, GetMyRevenueList,
 * VipMemberInfo, GetBonusNote, ApplyVipMember. Read by MyWalletActivity, WalletDetailsActivity,
 * RechargeActivity, WithdrawalActivity, woshouyi and VipActivity.
 * <p>
 * Tables: "walletrecords" (rid, wxopenid, rptype "1" recharge / "2" withdrawal, money, title,
 * status, ordernum, time); "revenue" (wxopenid, incometype "1" income / "2" expense, title, type,
 * money, time; also written by the red-packet domain when a packet is received); "vipconfig"
 * (money: the yearly fee, days). The wallet balance is the user's "money".
 * <p>
 * Paid orders: "recharge" adds the order's money to the balance and marks its record arrived;
 * "vip" makes the user VIP (isvip "1", vipenddate one term on from now or from the current end)
 * and books the fee as an expense.
 */
public class WalletActions implements Domain {

    static final int PAGE_SIZE = 10;
    /** The ranking shows the top 20 earners only (the app says so when a page comes back empty). */
    static final int RANK_LIMIT = 20;
    /** WeChat Pay takes at most this much in one recharge (the app checks it too). */
    static final BigDecimal WECHAT_MAX = new BigDecimal("3000");

    static final String RECHARGE_WAITING = "待支付";
    static final String RECHARGE_DONE = "充值成功";
    static final String WITHDRAWAL_WAITING = "审核中";

    @Override
    public void register(Actions actions) {
        actions.add("GetRevenueRank", WalletActions::revenueRank);
        actions.add("GetRechargePostalList", WalletActions::rechargePostalList);
        actions.add("RechargeMoney", WalletActions::rechargeMoney);
        actions.add("Withdrawal", WalletActions::withdrawal);
        actions.add("GetMyRevenueList", WalletActions::myRevenueList);
        actions.add("VipMemberInfo", WalletActions::vipMemberInfo);
        actions.add("GetBonusNote", req -> PageActions.note("BonusNote", ""));
        actions.add("ApplyVipMember", WalletActions::applyVipMember);
        Orders.onPaid("recharge", WalletActions::rechargePaid);
        Orders.onPaid("vip", WalletActions::vipPaid);
    }

    static Table records() {
        return Store.table("walletrecords");
    }

    static Table revenue() {
        return Store.table("revenue");
    }

    /** Newest first: by time, then the later stored row first. */
    private static List<JSONObject> newestFirst(List<JSONObject> rows) {
        List<JSONObject> out = new ArrayList<>(rows);
        Collections.reverse(out);
        out.sort(Comparator.comparing((JSONObject r) -> Util.s(r, "time")).reversed());
        return out;
    }

    /** Money in the form "12" or "12.5" or "12.50": positive, at most two decimals; null otherwise. */
    static BigDecimal amount(String text) {
        if (!text.matches("\\d+(\\.\\d{1,2})?")) {
            return null;
        }
        BigDecimal v = new BigDecimal(text);
        return v.signum() > 0 ? v : null;
    }

    /**
     * GetRevenueRank: page (0-based, 10 a page). The users by their summed income (revenue rows of
     * incometype "1"), highest first, the top 20 only: bare [{"avatar","nickname","money"}], [] past
     * the end.
     */
    static Object revenueRank(Request req) {
        Map<String, BigDecimal> sums = new LinkedHashMap<>();
        for (JSONObject r : revenue().where("incometype", "1")) {
            String who = Util.s(r, "wxopenid");
            sums.put(who, sums.getOrDefault(who, BigDecimal.ZERO).add(Util.decimal(Util.s(r, "money"))));
        }
        List<Map.Entry<String, BigDecimal>> ranked = new ArrayList<>();
        for (Map.Entry<String, BigDecimal> e : sums.entrySet()) {
            if (e.getValue().signum() > 0 && Users.byOpenid(e.getKey()) != null) {
                ranked.add(e);
            }
        }
        ranked.sort((a, b) -> b.getValue().compareTo(a.getValue()));
        if (ranked.size() > RANK_LIMIT) {
            ranked = ranked.subList(0, RANK_LIMIT);
        }
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<String, BigDecimal> e : Util.page(ranked, req.page(), PAGE_SIZE)) {
            JSONObject u = Users.byOpenid(e.getKey());
            out.add(Util.row("avatar", Util.s(u, "avatar"), "nickname", Util.s(u, "nickname"),
                    "money", Util.money(e.getValue())));
        }
        return Reply.list(out);
    }

    /**
     * GetRechargePostalList: wxopenid, rptype ("1" recharges, "2" withdrawals), page (0-based, 10 a
     * page). Bare [{"money","time","title","status","ordernum"}], newest first; no array (null) when
     * the page holds no rows, which the app shows as "暂无数据" / "已加载全部数据".
     */
    static Object rechargePostalList(Request req) {
        String rptype = req.trimmed("rptype");
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject r : records().where("wxopenid", req.wxopenid())) {
            if (rptype.equals(Util.s(r, "rptype"))) {
                mine.add(r);
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : Util.page(newestFirst(mine), req.page(), PAGE_SIZE)) {
            out.add(Util.pick(r, "money", "time", "title", "status", "ordernum"));
        }
        return out.isEmpty() ? Reply.raw("null") : Reply.list(out);
    }

    /**
     * RechargeMoney: wxopenid, money (yuan), paytype ("1" WeChat, "2" Alipay), areacity,
     * areacountry. Stores an unpaid "recharge" order and its wallet record ("待支付"), and answers
     * {@link Orders#payReply}; "2" with a message when refused. The balance changes only when the
     * order is paid ({@link #rechargePaid}).
     */
    static Object rechargeMoney(Request req) {
        JSONObject user = Users.byOpenid(req.wxopenid());
        if (user == null) {
            return Reply.status("2", "请先登录");
        }
        String paytype = req.trimmed("paytype");
        if (!paytype.equals("1") && !paytype.equals("2")) {
            return Reply.status("2", "请选择支付方式");
        }
        BigDecimal money = amount(req.trimmed("money"));
        if (money == null) {
            return Reply.status("2", "请输入正确的充值金额");
        }
        if (paytype.equals("1") && money.compareTo(WECHAT_MAX) > 0) {
            return Reply.status("2", "微信支付单笔充值最高3000元");
        }
        JSONObject order = Orders.create(Util.s(user, "wxopenid"), "recharge", Util.money(money), paytype,
                Util.s(user, "userid"));
        Util.put(order, "areacity", req.trimmed("areacity"));
        Util.put(order, "areacountry", req.trimmed("areacountry"));
        records().insert("rid", Util.row(
                "wxopenid", Util.s(user, "wxopenid"),
                "rptype", "1",
                "money", Util.s(order, "money"),
                "title", paytype.equals("1") ? "微信充值" : "支付宝充值",
                "status", RECHARGE_WAITING,
                "ordernum", Util.s(order, "ordernum"),
                "time", Util.now()));
        return Reply.one(Orders.payReply(order));
    }

    /** A paid recharge: the money goes to the balance and the record is marked arrived. */
    static void rechargePaid(JSONObject order) {
        JSONObject user = Users.byOpenid(Util.s(order, "wxopenid"));
        if (user == null) {
            throw new IllegalStateException("recharge order " + Util.s(order, "ordernum") + " of an unknown user");
        }
        BigDecimal balance = Util.decimal(Util.s(user, "money")).add(Util.decimal(Util.s(order, "money")));
        Util.put(user, "money", Util.money(balance));
        JSONObject record = records().find("ordernum", Util.s(order, "ordernum"));
        if (record != null) {
            Util.put(record, "status", RECHARGE_DONE);
        }
    }

    /**
     * Withdrawal: wxopenid, money ("x.xx"). Takes the money from the balance at once and records a
     * withdrawal ("审核中") for the payout. [{"result":"1","message"}]; "2" with a message when
     * refused (not logged in, no amount, more than the balance).
     */
    static Object withdrawal(Request req) {
        JSONObject user = Users.byOpenid(req.wxopenid());
        if (user == null) {
            return Reply.status("2", "请先登录");
        }
        BigDecimal money = amount(req.trimmed("money"));
        if (money == null) {
            return Reply.status("2", "请输入正确的提现金额");
        }
        BigDecimal balance = Util.decimal(Util.s(user, "money"));
        if (money.compareTo(balance) > 0) {
            return Reply.status("2", "余额不足，当前可提现" + Util.money(balance) + "元");
        }
        Util.put(user, "money", Util.money(balance.subtract(money)));
        records().insert("rid", Util.row(
                "wxopenid", Util.s(user, "wxopenid"),
                "rptype", "2",
                "money", Util.money(money),
                "title", "余额提现",
                "status", WITHDRAWAL_WAITING,
                "ordernum", "",
                "time", Util.now()));
        return Reply.status("1", "提现申请已提交，预计1~3个工作日到账");
    }

    /**
     * GetMyRevenueList: wxopenid, incometype ("1" income, "2" expense), page (0-based, 10 a page).
     * [{"summoney": the total of all the user's rows of that type, "data": [{"time","title","type",
     * "money"}] newest first}]; past the last page no array (null: the app says "已经到底了~").
     */
    static Object myRevenueList(Request req) {
        String incometype = req.trimmed("incometype");
        List<JSONObject> mine = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject r : revenue().where("wxopenid", req.wxopenid())) {
            if (incometype.equals(Util.s(r, "incometype"))) {
                mine.add(r);
                sum = sum.add(Util.decimal(Util.s(r, "money")));
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : Util.page(newestFirst(mine), req.page(), PAGE_SIZE)) {
            JSONObject o = Util.pick(r, "time", "title", "type", "money");
            Util.put(o, "money", Util.money(Util.s(r, "money")));
            rows.add(o);
        }
        if (rows.isEmpty() && req.page() > 0) {
            return Reply.raw("null");
        }
        return Reply.one(Util.row("summoney", Util.money(sum), "data", Util.array(rows)));
    }

    /** The VIP fee and term ("vipconfig"). */
    static JSONObject vipConfig() {
        JSONObject c = Store.table("vipconfig").first();
        return c != null ? c : Util.row("money", "99.00", "days", "365");
    }

    private static SimpleDateFormat dateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /** The end of the user's VIP term, or null when there is none. */
    private static Date vipEnd(JSONObject user) {
        try {
            String end = Util.s(user, "vipenddate");
            return end.isEmpty() ? null : dateTime().parse(end);
        } catch (ParseException e) {
            return null;
        }
    }

    /** True while the user's VIP term runs; an ended term turns isvip back to "0". */
    static boolean isVip(JSONObject user) {
        if (!"1".equals(Util.s(user, "isvip"))) {
            return false;
        }
        Date end = vipEnd(user);
        if (end != null && end.before(new Date())) {
            Util.put(user, "isvip", "0");
            return false;
        }
        return true;
    }

    private static JSONObject userOf(Request req) {
        JSONObject user = Users.byOpenid(req.wxopenid());
        return user != null ? user : Users.byUserid(req.trimmed("userid"));
    }

    /**
     * VipMemberInfo: wxopenid (or userid). [{"isvip":"0"|"1","infocontent": the member's state,
     * "vipenddate","money": the fee}].
     */
    static Object vipMemberInfo(Request req) {
        JSONObject cfg = vipConfig();
        String fee = Util.money(Util.s(cfg, "money"));
        JSONObject user = userOf(req);
        if (user == null) {
            return Reply.one(Util.row("isvip", "0", "infocontent", "请先登录", "vipenddate", "", "money", fee));
        }
        boolean vip = isVip(user);
        String end = Util.s(user, "vipenddate");
        String info = vip
                ? "VIP会员有效期至" + (end.length() >= 10 ? end.substring(0, 10) : end)
                : "您还不是VIP会员，开通费用" + fee + "元/" + Util.s(cfg, "days") + "天";
        return Reply.one(Util.row("isvip", vip ? "1" : "0", "infocontent", info,
                "vipenddate", vip ? end : "", "money", fee));
    }

    /**
     * ApplyVipMember: wxopenid, userid, areacity, areacountry, paytype ("1" WeChat, "2" Alipay).
     * Stores an unpaid "vip" order for the fee and answers {@link Orders#payReply}; "2" with a
     * message when refused. The user becomes VIP only when it is paid ({@link #vipPaid}).
     */
    static Object applyVipMember(Request req) {
        JSONObject user = userOf(req);
        if (user == null) {
            return Reply.status("2", "请先登录");
        }
        String paytype = req.trimmed("paytype");
        if (!paytype.equals("1") && !paytype.equals("2")) {
            return Reply.status("2", "请选择支付方式");
        }
        JSONObject order = Orders.create(Util.s(user, "wxopenid"), "vip", Util.s(vipConfig(), "money"), paytype,
                Util.s(user, "userid"));
        Util.put(order, "areacity", req.trimmed("areacity"));
        Util.put(order, "areacountry", req.trimmed("areacountry"));
        return Reply.one(Orders.payReply(order));
    }

    /** A paid VIP order: one more term from now or from the end of the running one; the fee is an expense. */
    static void vipPaid(JSONObject order) {
        JSONObject user = Users.byOpenid(Util.s(order, "wxopenid"));
        if (user == null) {
            throw new IllegalStateException("vip order " + Util.s(order, "ordernum") + " of an unknown user");
        }
        Calendar c = Calendar.getInstance();
        Date end = vipEnd(user);
        boolean renewal = isVip(user);
        if (renewal && end != null) {
            c.setTime(end);
        }
        c.add(Calendar.DAY_OF_MONTH, Util.toInt(Util.s(vipConfig(), "days"), 365));
        Util.put(user, "isvip", "1");
        Util.put(user, "vipenddate", dateTime().format(c.getTime()));
        revenue().add(Util.row(
                "wxopenid", Util.s(user, "wxopenid"),
                "incometype", "2",
                "title", renewal ? "续费VIP会员" : "开通VIP会员",
                "type", "2".equals(Util.s(order, "paytype")) ? "支付宝支付" : "微信支付",
                "money", Util.s(order, "money"),
                "time", Util.now()));
    }
}
