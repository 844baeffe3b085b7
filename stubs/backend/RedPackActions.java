// Stand-in for the app's server: red packets (红包) that shop owners send and users receive.
package backend;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Actions: RedPackAdd, GetReceiveRedPackList, GetRedPackList, GetRedPackShow,
 * GetRedPackShareList, GetRedPackRule; the red-packet part of GetShopInfo's shop object; and the
 * pay effect of kind "redpack".
 * <p>
 * A packet (table "redpacks": rpid, wxopenid (sender), bid, redshare "0" instant / "1" share /
 * "2" commission, money, redpacks (count), paytype, ordernum, status "0" unpaid / "1" paid,
 * remainmoney, remainpacks, time, paytime) is made unpaid by RedPackAdd with an order; only the
 * payment notice of that order opens it. A user receives from an open packet once: an instant
 * packet when the shop page is opened (the one it names by rpid, else the shop's newest open
 * one, as the app opens shop pages by bid alone), a share / commission packet when the user
 * shares it (GetShopInfo with srpid / yrpid). The amount is drawn at random from what remains,
 * stored as a receipt (table "redreceipts": reid, rpid, bid, redshare, wxopenid, receivemoney,
 * receivetime), added to the user's wallet (money) and to their income (table "revenue").
 * Friends who opened a shared packet's link are kept in "redshareviews" (reid, wxopenid, seetime).
 */
public class RedPackActions implements Domain {

    static final int PAGE_SIZE = 10;
    /** How many receivers' avatars the shop page shows. */
    static final int AVATARS = 6;
    static final String[] TYPE_NAMES = {"即时红包", "分享红包", "佣金红包"};
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(Actions actions) {
        actions.add("RedPackAdd", RedPackActions::add);
        actions.add("GetReceiveRedPackList", RedPackActions::receivedList);
        actions.add("GetRedPackList", RedPackActions::sentList);
        actions.add("GetRedPackShow", RedPackActions::show);
        actions.add("GetRedPackShareList", RedPackActions::shareList);
        actions.add("GetRedPackRule", req -> PageActions.note("RedPackRule", ""));
        ShopInfo.addPart(RedPackActions::fillShop);
        Orders.onPaid("redpack", RedPackActions::onOrderPaid);
    }

    static Table packets() {
        return Store.table("redpacks");
    }

    static Table receipts() {
        return Store.table("redreceipts");
    }

    static boolean paid(JSONObject p) {
        return "1".equals(Util.s(p, "status"));
    }

    static boolean open(JSONObject p) {
        return paid(p) && Util.toInt(Util.s(p, "remainpacks"), 0) > 0;
    }

    static String typeName(JSONObject p) {
        int t = Util.toInt(Util.s(p, "redshare"), 0);
        return t >= 0 && t < TYPE_NAMES.length ? TYPE_NAMES[t] : "";
    }

    static long cents(String money) {
        return Util.decimal(money).movePointRight(2).longValue();
    }

    static String yuan(long cents) {
        return Util.money(BigDecimal.valueOf(cents, 2));
    }

    // ------------------------------------------------------------------ sending

    /**
     * RedPackAdd: wxopenid, bid (one of my published shops), money ("x.xx", > 0), redpacks (≥ 1,
     * at least 0.01 each), redshare "0"/"1"/"2", paytype "1" WeChat / "2" Alipay. Stores the
     * packet unpaid with its order and answers {@link Orders#payReply} (+ rpid); "2" with the reason.
     */
    static Object add(Request req) {
        String sender = req.wxopenid();
        if (Users.byOpenid(sender) == null) {
            return Reply.status("2", "请先登录");
        }
        JSONObject shop = Shops.byBid(req.trimmed("bid"));
        if (shop == null || !sender.equals(Util.s(shop, "wxopenid")) || !Shops.visible(shop)) {
            return Reply.status("2", "只能为自己已发布的广告发红包");
        }
        String money = req.trimmed("money");
        BigDecimal total = Util.decimal(money);
        if (!money.matches("\\d+(\\.\\d{1,2})?") || total.signum() <= 0) {
            return Reply.status("2", "请输入正确的红包金额");
        }
        int count = Util.toInt(req.trimmed("redpacks"), 0);
        if (count < 1) {
            return Reply.status("2", "红包个数至少为1个");
        }
        if (cents(money) < count) {
            return Reply.status("2", "单个红包金额不能低于0.01元");
        }
        String type = req.trimmed("redshare");
        if (!type.matches("[012]")) {
            return Reply.status("2", "请选择红包类型");
        }
        String paytype = req.trimmed("paytype");
        if (!paytype.equals("1") && !paytype.equals("2")) {
            return Reply.status("2", "请选择支付方式");
        }
        JSONObject p = Util.row("rpid", "", "wxopenid", sender, "bid", Util.s(shop, "bid"), "redshare", type,
                "money", Util.money(total), "redpacks", String.valueOf(count), "paytype", paytype,
                "ordernum", "", "status", "0", "remainmoney", Util.money(total),
                "remainpacks", String.valueOf(count), "time", Util.now(), "paytime", "");
        packets().insert("rpid", p);
        JSONObject order = Orders.create(sender, "redpack", Util.s(p, "money"), paytype, Util.s(p, "rpid"));
        Util.put(p, "ordernum", Util.s(order, "ordernum"));
        JSONObject reply = Orders.payReply(order);
        Util.put(reply, "rpid", Util.s(p, "rpid"));
        return Reply.one(reply);
    }

    /** Pay effect of kind "redpack": opens the packet and books the sender's expense. */
    static void onOrderPaid(JSONObject order) {
        JSONObject p = packets().find("rpid", Util.s(order, "target"));
        if (p == null || paid(p)) {
            return;
        }
        Util.put(p, "status", "1");
        Util.put(p, "paytime", Util.now());
        JSONObject shop = Shops.byBid(Util.s(p, "bid"));
        Store.table("revenue").add(Util.row("wxopenid", Util.s(p, "wxopenid"), "incometype", "2",
                "title", "发红包-" + Util.s(shop, "title"),
                "type", "2".equals(Util.s(order, "paytype")) ? "支付宝支付" : "微信支付",
                "money", Util.s(p, "money"), "time", Util.now()));
    }

    // ------------------------------------------------------------------ receiving

    /** The user's receipt from the packet, or null. */
    static JSONObject receiptOf(JSONObject p, String wxopenid) {
        if (p == null || wxopenid.isEmpty()) {
            return null;
        }
        String rpid = Util.s(p, "rpid");
        for (JSONObject r : receipts().where("rpid", rpid)) {
            if (wxopenid.equals(Util.s(r, "wxopenid"))) {
                return r;
            }
        }
        return null;
    }

    /**
     * Receives from the packet for the user once: only from an open packet and not from one's
     * own. The amount is random, at most twice the mean of what remains, leaving 0.01 for every
     * packet still to go; the last packet takes the rest. Returns the (new or earlier) receipt or null.
     */
    static JSONObject receive(JSONObject p, JSONObject user, JSONObject shop) {
        String who = Util.s(user, "wxopenid");
        JSONObject earlier = receiptOf(p, who);
        if (earlier != null || !open(p) || who.equals(Util.s(p, "wxopenid"))) {
            return earlier;
        }
        long left = cents(Util.s(p, "remainmoney"));
        int packs = Util.toInt(Util.s(p, "remainpacks"), 0);
        long amount;
        if (packs == 1) {
            amount = left;
        } else {
            long max = Math.min(left / packs * 2, left - (packs - 1));
            amount = 1 + (max > 1 ? (long) (RANDOM.nextDouble() * max) : 0);
            amount = Math.min(amount, max);
        }
        Util.put(p, "remainmoney", yuan(left - amount));
        Util.put(p, "remainpacks", String.valueOf(packs - 1));
        String money = yuan(amount);
        JSONObject r = Util.row("reid", "", "rpid", Util.s(p, "rpid"), "bid", Util.s(p, "bid"),
                "redshare", Util.s(p, "redshare"), "wxopenid", who, "receivemoney", money,
                "receivetime", Util.now());
        receipts().insert("reid", r);
        Util.put(user, "money", Util.money(Util.decimal(Util.s(user, "money")).add(new BigDecimal(money))));
        Store.table("revenue").add(Util.row("wxopenid", who, "incometype", "1",
                "title", "领取红包-" + Util.s(shop, "title"), "type", typeName(p),
                "money", money, "time", Util.s(r, "receivetime")));
        return r;
    }

    /** A paid packet of this shop by id ("" and "0" name none), of the given type when type is non-null. */
    static JSONObject packetOf(String rpid, String bid, String type) {
        JSONObject p = rpid.equals("0") ? null : packets().find("rpid", rpid);
        if (p == null || !paid(p) || !bid.equals(Util.s(p, "bid"))
                || (type != null && !type.equals(Util.s(p, "redshare")))) {
            return null;
        }
        return p;
    }

    /** The shop's newest open packet of the type, or null. */
    static JSONObject latestOpen(String bid, String type) {
        JSONObject best = null;
        for (JSONObject p : packets().where("bid", bid)) {
            if (open(p) && type.equals(Util.s(p, "redshare"))
                    && (best == null || Util.toInt(Util.s(p, "rpid"), 0) > Util.toInt(Util.s(best, "rpid"), 0))) {
                best = p;
            }
        }
        return best;
    }

    /** Receipts of the packet, newest first. */
    static List<JSONObject> receiptsOf(JSONObject p) {
        List<JSONObject> l = receipts().where("rpid", Util.s(p, "rpid"));
        VoucherActions.newestFirst(l, "reid");
        return l;
    }

    /**
     * GetShopInfo part. Request: wxopenid, rpid (a packet; an open instant one, else the shop's
     * newest open instant one, is received here),
     * srpid / yrpid + isshare (the user shares the shop's share / commission packet: received here).
     * Keys: rpid (the named packet, else the shop's open instant one), srpid, yrpid (the shop's
     * open share / commission packet), and for the packet in question (srpid, else yrpid, else
     * rpid): receivemoney, receivetime (the user's receipt, "" when none), peoples (receipts),
     * moreavatar (receivers' avatars), nickname, avatar (the sender), isopen ("1" open, "3" all
     * claimed, "-1" none), isshare ("1" when the user has shared it), redshare; sshareurl /
     * yshareurl: the shop's link for that share packet.
     */
    static void fillShop(Request req, JSONObject shop) {
        String bid = Util.s(shop, "bid");
        JSONObject user = Users.byOpenid(req.wxopenid());
        JSONObject p = packetOf(req.trimmed("rpid"), bid, null);
        JSONObject s = packetOf(req.trimmed("srpid"), bid, "1");
        JSONObject y = packetOf(req.trimmed("yrpid"), bid, "2");
        JSONObject named = p != null ? p : latestOpen(bid, "0");
        if (user != null) {
            if (named != null && "0".equals(Util.s(named, "redshare"))) {
                receive(named, user, shop);
            }
            if (s != null) {
                receive(s, user, shop);
            }
            if (y != null) {
                receive(y, user, shop);
            }
        }
        JSONObject share = s != null ? s : p != null && "1".equals(Util.s(p, "redshare")) ? p : latestOpen(bid, "1");
        JSONObject commission = y != null ? y : p != null && "2".equals(Util.s(p, "redshare")) ? p : latestOpen(bid, "2");
        JSONObject focus = s != null ? s : y != null ? y : named;

        Util.put(shop, "rpid", named == null ? "" : Util.s(named, "rpid"));
        Util.put(shop, "srpid", share == null ? "" : Util.s(share, "rpid"));
        Util.put(shop, "yrpid", commission == null ? "" : Util.s(commission, "rpid"));
        String shareurl = Util.s(shop, "shareurl");
        if (share != null) {
            Util.put(shop, "sshareurl", shareurl + "&rpid=" + Util.s(share, "rpid"));
        }
        if (commission != null) {
            Util.put(shop, "yshareurl", shareurl + "&rpid=" + Util.s(commission, "rpid"));
        }

        JSONObject mine = user == null ? null : receiptOf(focus, Util.s(user, "wxopenid"));
        Util.put(shop, "receivemoney", mine == null ? "" : Util.s(mine, "receivemoney"));
        Util.put(shop, "receivetime", mine == null ? "" : Util.s(mine, "receivetime"));
        Util.put(shop, "redshare", focus == null ? "" : Util.s(focus, "redshare"));
        Util.put(shop, "isopen", focus == null ? "-1" : open(focus) ? "1" : "3");
        Util.put(shop, "isshare", mine != null && !"0".equals(Util.s(focus, "redshare")) ? "1" : "-1");
        List<String> avatars = new ArrayList<>();
        int peoples = 0;
        if (focus != null) {
            for (JSONObject r : receiptsOf(focus)) {
                peoples++;
                JSONObject u = Users.byOpenid(Util.s(r, "wxopenid"));
                if (avatars.size() < AVATARS && !Util.s(u, "avatar").isEmpty()) {
                    avatars.add(Util.s(u, "avatar"));
                }
            }
        }
        Util.put(shop, "peoples", String.valueOf(peoples));
        Util.put(shop, "moreavatar", Util.join(avatars));
        JSONObject sender = focus == null ? null : Users.byOpenid(Util.s(focus, "wxopenid"));
        Util.put(shop, "nickname", Util.s(sender, "nickname"));
        Util.put(shop, "avatar", Util.s(sender, "avatar"));
    }

    // ------------------------------------------------------------------ lists

    /** A [{...totals, "data":[rows]}] page; a later page past the end answers a non-array body (the app's "已经到底了~"). */
    static Object wrapped(JSONObject totals, List<JSONObject> all, int page) {
        List<JSONObject> rows = Util.page(all, page, PAGE_SIZE);
        if (page > 0 && rows.isEmpty()) {
            return Reply.raw("false");
        }
        Util.put(totals, "data", Util.array(rows));
        return Reply.one(totals);
    }

    /**
     * GetReceiveRedPackList: wxopenid, page, redshare. [{"summoney","redpacks","data":[{reid,
     * rpid, bid, avatar, nickname (the sender), title (the shop), receivetime, receiveonlymoney}]}],
     * newest first; the totals count all my receipts of that type.
     */
    static Object receivedList(Request req) {
        String user = req.wxopenid();
        String type = req.trimmed("redshare").isEmpty() ? "0" : req.trimmed("redshare");
        List<JSONObject> mine = user.isEmpty() ? new ArrayList<>()
                : receipts().filter(r -> user.equals(Util.s(r, "wxopenid")) && type.equals(Util.s(r, "redshare")));
        VoucherActions.newestFirst(mine, "reid");
        long sum = 0;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : mine) {
            sum += cents(Util.s(r, "receivemoney"));
            JSONObject p = packets().find("rpid", Util.s(r, "rpid"));
            JSONObject sender = Users.byOpenid(Util.s(p, "wxopenid"));
            JSONObject row = Util.pick(r, "reid", "rpid", "bid", "receivetime");
            Util.put(row, "avatar", Util.s(sender, "avatar"));
            Util.put(row, "nickname", Util.s(sender, "nickname"));
            Util.put(row, "title", Util.s(Shops.byBid(Util.s(r, "bid")), "title"));
            Util.put(row, "receiveonlymoney", Util.s(r, "receivemoney"));
            rows.add(row);
        }
        JSONObject totals = Util.row("summoney", yuan(sum), "redpacks", String.valueOf(mine.size()));
        return wrapped(totals, rows, req.page());
    }

    /** "已领取3/10个" (paid) or "未支付". */
    static String receiveText(JSONObject p) {
        if (!paid(p)) {
            return "未支付";
        }
        int total = Util.toInt(Util.s(p, "redpacks"), 0);
        int taken = total - Util.toInt(Util.s(p, "remainpacks"), 0);
        return "已领取" + taken + "/" + total + "个";
    }

    /**
     * GetRedPackList: wxopenid, page, redshare. [{"summoney" (paid packets' total), "peoples"
     * (their receipts), "data":[{rpid, bid, title, picurl, money, redpacks, receive, time,
     * status, ordernum}]}], newest first; unpaid packets are listed with receive "未支付".
     */
    static Object sentList(Request req) {
        String user = req.wxopenid();
        String type = req.trimmed("redshare").isEmpty() ? "0" : req.trimmed("redshare");
        List<JSONObject> mine = user.isEmpty() ? new ArrayList<>()
                : packets().filter(p -> user.equals(Util.s(p, "wxopenid")) && type.equals(Util.s(p, "redshare")));
        VoucherActions.newestFirst(mine, "rpid");
        long sum = 0;
        int peoples = 0;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : mine) {
            if (paid(p)) {
                sum += cents(Util.s(p, "money"));
                peoples += receipts().where("rpid", Util.s(p, "rpid")).size();
            }
            JSONObject shop = Shops.byBid(Util.s(p, "bid"));
            JSONObject row = Util.pick(p, "rpid", "bid", "money", "redpacks", "time", "status", "ordernum");
            Util.put(row, "title", Util.s(shop, "title"));
            Util.put(row, "picurl", shop == null ? "" : Shops.logo(shop));
            Util.put(row, "receive", receiveText(p));
            rows.add(row);
        }
        JSONObject totals = Util.row("summoney", yuan(sum), "peoples", String.valueOf(peoples));
        return wrapped(totals, rows, req.page());
    }

    /** A receipt as the detail lists it: reid, avatar, nickname (the receiver), receivetime, receivemoney. */
    static JSONObject receiptRow(JSONObject r) {
        JSONObject u = Users.byOpenid(Util.s(r, "wxopenid"));
        JSONObject row = Util.pick(r, "reid", "rpid", "receivetime", "receivemoney");
        Util.put(row, "avatar", Util.s(u, "avatar"));
        Util.put(row, "nickname", Util.s(u, "nickname"));
        return row;
    }

    /**
     * GetRedPackShow: rpid, page (one packet's receipts), or wxopenid + redshare (my receipts of
     * that type). [{receivenums, money, summoney (received so far), redpacks, time, receive,
     * "data":[receipt rows]}]; every key is sent for every kind of packet.
     */
    static Object show(Request req) {
        String rpid = req.trimmed("rpid");
        List<JSONObject> list;
        JSONObject p = null;
        if (!rpid.isEmpty()) {
            p = packets().find("rpid", rpid);
            list = p == null ? new ArrayList<>() : receiptsOf(p);
        } else {
            String user = req.wxopenid();
            String type = req.trimmed("redshare");
            list = user.isEmpty() ? new ArrayList<>()
                    : receipts().filter(r -> user.equals(Util.s(r, "wxopenid")) && type.equals(Util.s(r, "redshare")));
            VoucherActions.newestFirst(list, "reid");
        }
        long sum = 0;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : list) {
            sum += cents(Util.s(r, "receivemoney"));
            rows.add(receiptRow(r));
        }
        JSONObject totals = Util.row("receivenums", String.valueOf(list.size()),
                "money", p == null ? yuan(sum) : Util.s(p, "money"),
                "summoney", yuan(sum),
                "redpacks", p == null ? String.valueOf(list.size()) : Util.s(p, "redpacks"),
                "time", Util.s(p, "time"),
                "receive", p == null ? "已领取" + list.size() + "个" : receiveText(p));
        return wrapped(totals, rows, req.page());
    }

    /** GetRedPackShareList: reid, page. Bare array {avatar, nickname, seetime}, newest first. */
    static Object shareList(Request req) {
        List<JSONObject> views = Store.table("redshareviews").where("reid", req.trimmed("reid"));
        views.sort((a, b) -> Util.s(b, "seetime").compareTo(Util.s(a, "seetime")));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject v : views) {
            JSONObject u = Users.byOpenid(Util.s(v, "wxopenid"));
            rows.add(Util.row("avatar", Util.s(u, "avatar"), "nickname", Util.s(u, "nickname"),
                    "seetime", Util.s(v, "seetime")));
        }
        return VoucherActions.page(rows, req.page());
    }
}
