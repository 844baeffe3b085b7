// Stand-in for the app's server: orders and payments (the frame's part of them).
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Orders (table "orders": ordernum, wxopenid, kind, money, paytype, target, status "0" unpaid /
 * "1" paid, createtime, paytime). A domain creates an order with {@link #create} and answers the
 * app with {@link #payReply}; it registers what a paid order of its kind does with
 * {@link #onPaid}. Only {@code func=PayNotify&ordernum=...} (a payment notice; nothing in the app
 * sends it, tests do) turns an order paid, and then runs the kind's effect.
 */
public final class Orders implements Domain {

    /** What paying an order of one kind does (e.g. publish the shop, credit the wallet). */
    public interface Effect {
        void apply(JSONObject order) throws Exception;
    }

    public static final String UNPAID = "0";
    public static final String PAID = "1";

    private static final Map<String, Effect> EFFECTS = new LinkedHashMap<>();

    /** Registers the effect of paying an order of this kind (once per kind). */
    public static synchronized void onPaid(String kind, Effect effect) {
        if (EFFECTS.containsKey(kind)) {
            throw new IllegalStateException("a pay effect for kind " + kind + " is already registered");
        }
        EFFECTS.put(kind, effect);
    }

    private static synchronized Effect effect(String kind) {
        return EFFECTS.get(kind);
    }

    /**
     * Stores a new unpaid order and returns its row. kind names the effect; target is what the
     * order is for (a bid, a userid, a citylordid...); paytype "1" WeChat, "2" Alipay.
     */
    public static JSONObject create(String wxopenid, String kind, String money, String paytype, String target) {
        Table orders = Store.table("orders");
        String id = orders.nextId("orderid");
        String ordernum = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format("%06d", Long.parseLong(id));
        JSONObject o = Util.row(
                "orderid", id,
                "ordernum", ordernum,
                "wxopenid", wxopenid,
                "kind", kind,
                "money", Util.money(money),
                "paytype", paytype,
                "target", target,
                "status", UNPAID,
                "createtime", Util.now(),
                "paytime", "");
        return orders.insert("orderid", o);
    }

    public static JSONObject byOrdernum(String ordernum) {
        return Store.table("orders").find("ordernum", ordernum);
    }

    public static boolean isPaid(JSONObject order) {
        return order != null && PAID.equals(Util.s(order, "status"));
    }

    /**
     * The reply the app's pay screens read, for both pay types: result "1", error "ok", ordernum,
     * money (Alipay) and appid, partnerid, prepayid, package, noncestr, timestamp, sign (WeChat).
     */
    public static JSONObject payReply(JSONObject order) {
        JSONObject cfg = Store.table("payconfig").first();
        String appid = Util.s(cfg, "wxappid");
        String partnerid = Util.s(cfg, "wxpartnerid");
        String ordernum = Util.s(order, "ordernum");
        String prepayid = "wx" + ordernum;
        String noncestr = Util.md5(ordernum + System.nanoTime()).substring(0, 32);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, String> signed = new TreeMap<>();
        signed.put("appid", appid);
        signed.put("noncestr", noncestr);
        signed.put("package", "Sign=WXPay");
        signed.put("partnerid", partnerid);
        signed.put("prepayid", prepayid);
        signed.put("timestamp", timestamp);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        text.append("key=").append(Util.s(cfg, "signkey"));
        return Util.row(
                "result", "1",
                "error", "ok",
                "message", "订单已生成",
                "ordernum", ordernum,
                "money", Util.s(order, "money"),
                "paytype", Util.s(order, "paytype"),
                "appid", appid,
                "partnerid", partnerid,
                "prepayid", prepayid,
                "package", "Sign=WXPay",
                "noncestr", noncestr,
                "timestamp", timestamp,
                "sign", Util.md5(text.toString()).toUpperCase());
    }

    @Override
    public void register(Actions actions) {
        actions.add("PayNotify", Orders::payNotify);
    }

    /**
     * PayNotify: ordernum (money optional, checked when sent). Runs the kind's effect, then marks
     * the order paid. [{"result":"1"|"2","message","ordernum","kind","target","status"}]
     */
    static Object payNotify(Request req) throws Exception {
        JSONObject order = byOrdernum(req.trimmed("ordernum"));
        if (order == null) {
            return Reply.status("2", "订单不存在");
        }
        if (isPaid(order)) {
            return Reply.one(notice(order, "2", "订单已支付"));
        }
        if (req.has("money") && Util.decimal(req.param("money")).compareTo(Util.decimal(Util.s(order, "money"))) != 0) {
            return Reply.one(notice(order, "2", "支付金额与订单不符"));
        }
        Effect effect = effect(Util.s(order, "kind"));
        if (effect != null) {
            effect.apply(order);
        }
        Util.put(order, "status", PAID);
        Util.put(order, "paytime", Util.now());
        return Reply.one(notice(order, "1", "支付成功"));
    }

    private static JSONObject notice(JSONObject order, String result, String message) {
        return Util.row("result", result, "message", message,
                "ordernum", Util.s(order, "ordernum"), "kind", Util.s(order, "kind"),
                "target", Util.s(order, "target"), "status", Util.s(order, "status"));
    }
}
