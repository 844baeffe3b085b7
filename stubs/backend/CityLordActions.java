// Stand-in for the app's server: the city-lord domain (城主: lords, agents, trades of a district).
package backend;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Actions: GetCitylordInfo, CitylordPay, CitylordBuyback, GetTransaction, GetRanking,
 * GetMyCitylord, GetCityUser, GetCitylordInfoEdit, GetCitylordBonusNote; pay effect of kind
 * "citylord".
 * <p>
 * Every district (areacity + areacountry) has at most one lord. Tables:
 * <ul>
 * <li>"citylords": citylordid, areaprov, areacity, areacountry, wxopenid (the lord; "" vacant,
 * {@link #PLATFORM} after a buyback), citylordlevel ("0".."11"; one more on every change of lord,
 * "11" is the diamond level), money (the price of the city: what the next lord or agent pays),
 * buymoney (what the lord paid), issell ("1" for sale / taking agents, "0" not), cityagent (the
 * lord's info text), mobile, content, picarr (comma URLs), buytime. A district without a row is
 * vacant at {@link #BASE_PRICE}; the row is made on its first order.</li>
 * <li>"citylordagents": agentid, citylordid, wxopenid, money (fee paid), createtime.</li>
 * <li>"citylordtrades": tradeid, citylordid, areacity, areacountry, buyer, seller ("" = nobody,
 * or {@link #PLATFORM}), money (paid), time, soldmoney / soldtime (filled when the buyer in turn
 * lost the city; blank while he holds it).</li>
 * </ul>
 * Rules: a vacant city is taken free (paytype "0") by anyone who is not its agent, or paid;
 * a city with a lord is bought from him (pay_type "0") at its price when he sells (issell "1") and
 * is not diamond; an agent (pay_type "1") pays the price to a city that has a lord who takes
 * agents (issell "1"). The seller gets the price in his wallet; a new lord's price is 10% above
 * what he paid. A buyback pays the lord 58% of the city's price and leaves the city to the platform,
 * which sells it at its price.
 */
public class CityLordActions implements Domain {

    /** The holder of a city the platform bought back. */
    static final String PLATFORM = "platform";
    /** Price of a city that never had a lord. */
    static final String BASE_PRICE = "1000.00";
    /** citylordlevel of a diamond city (AppConst.MAXPOXYCITYLORDLV). */
    static final int DIAMOND = 11;
    /** The platform buys a city back at 5.8折 of its current price (CityLordActivity's rule). */
    static final BigDecimal BUYBACK_RATE = new BigDecimal("0.58");
    /** A new lord's price: 10% above what he paid. */
    static final BigDecimal RAISE = new BigDecimal("1.10");
    static final BigDecimal MAX_SELL = new BigDecimal("1000000");
    /** The edit screen keeps at most 5 pictures (ZhuChengUpdateInfoActivity.uidNum). */
    static final int MAX_PICTURES = 5;
    static final int PAGE_SIZE = 10;

    @Override
    public void register(Actions actions) {
        actions.add("GetCitylordInfo", CityLordActions::info);
        actions.add("CitylordPay", CityLordActions::pay);
        actions.add("CitylordBuyback", CityLordActions::buyback);
        actions.add("GetTransaction", CityLordActions::transactions);
        actions.add("GetRanking", CityLordActions::ranking);
        actions.add("GetMyCitylord", CityLordActions::myCitylord);
        actions.add("GetCityUser", CityLordActions::cityUsers);
        actions.add("GetCitylordInfoEdit", CityLordActions::edit);
        actions.add("GetCitylordBonusNote", req -> PageActions.note("CitylordBonusNote", ""));
        Orders.onPaid("citylord", CityLordActions::paid);
    }

    static Table cities() {
        return Store.table("citylords");
    }

    static Table agents() {
        return Store.table("citylordagents");
    }

    static Table trades() {
        return Store.table("citylordtrades");
    }

    /** The stored city of the district, or null. */
    static JSONObject city(String areacity, String areacountry) {
        for (JSONObject c : cities().rows()) {
            if (Util.sameName(Util.s(c, "areacity"), areacity) && Util.sameName(Util.s(c, "areacountry"), areacountry)) {
                return c;
            }
        }
        return null;
    }

    /** The stored city of the district, made vacant when missing. */
    static JSONObject cityOrCreate(String areacity, String areacountry) {
        JSONObject c = city(areacity, areacountry);
        if (c != null) {
            return c;
        }
        String prov = "";
        for (JSONObject a : Store.table("areas").rows()) {
            if (Util.sameName(Util.s(a, "areacity"), areacity) && Util.sameName(Util.s(a, "areacountry"), areacountry)) {
                prov = Util.s(a, "areaprov");
            }
        }
        c = Util.row("citylordid", "", "areaprov", prov, "areacity", areacity, "areacountry", areacountry,
                "wxopenid", "", "citylordlevel", "0", "money", BASE_PRICE, "buymoney", "0.00", "issell", "1",
                "cityagent", "", "mobile", "", "content", "", "picarr", "", "buytime", "");
        return cities().insert("citylordid", c);
    }

    static String lord(JSONObject city) {
        return Util.s(city, "wxopenid");
    }

    static boolean hasLord(JSONObject city) {
        return city != null && !lord(city).isEmpty();
    }

    static int level(JSONObject city) {
        return Util.toInt(Util.s(city, "citylordlevel"), 0);
    }

    static boolean isAgent(JSONObject city, String wxopenid) {
        if (city == null || wxopenid.isEmpty()) {
            return false;
        }
        for (JSONObject a : agents().where("citylordid", Util.s(city, "citylordid"))) {
            if (wxopenid.equals(Util.s(a, "wxopenid"))) {
                return true;
            }
        }
        return false;
    }

    /** Nickname of a lord, trade party or agent: the platform and nobody read "平台". */
    static String nickname(String wxopenid) {
        JSONObject u = Users.byOpenid(wxopenid);
        return u == null ? "平台" : Util.s(u, "nickname");
    }

    static String avatar(String wxopenid) {
        JSONObject u = Users.byOpenid(wxopenid);
        return u == null ? BackendServer.fileUrl("avatar_default.png") : Util.s(u, "avatar");
    }

    static JSONObject fail(String message) {
        return Util.row("result", "2", "message", message);
    }

    /**
     * GetCitylordInfo: areacity, areacountry, wxopenid. [{citylordid ("0" when no lord), citylorduser
     * ("1" the caller is the lord), citylordlevel, citylordtype ("0" no lord, "1" lord, "2" diamond),
     * isagent / citylordagent ("1" the caller is its agent), areaprov, areacity, areacountry,
     * nickname, avatar (the lord's), money, issell, cityagent, mobile, content, picarr,
     * citylordpicarr}]; [] without a district.
     */
    static Object info(Request req) {
        String areacity = req.trimmed("areacity");
        String areacountry = req.trimmed("areacountry");
        if (areacity.isEmpty() || areacountry.isEmpty()) {
            return Reply.list(new ArrayList<>());
        }
        String me = req.wxopenid();
        JSONObject c = city(areacity, areacountry);
        boolean has = hasLord(c);
        String agent = isAgent(c, me) ? "1" : "0";
        JSONObject o = new JSONObject();
        Util.put(o, "citylordid", has ? Util.s(c, "citylordid") : "0");
        Util.put(o, "citylorduser", has && lord(c).equals(me) ? "1" : "0");
        Util.put(o, "citylordlevel", c == null ? "0" : String.valueOf(level(c)));
        Util.put(o, "citylordtype", !has ? "0" : level(c) >= DIAMOND ? "2" : "1");
        Util.put(o, "isagent", agent);
        Util.put(o, "citylordagent", agent);
        Util.put(o, "areaprov", c == null ? "" : Util.s(c, "areaprov"));
        Util.put(o, "areacity", c == null ? areacity : Util.s(c, "areacity"));
        Util.put(o, "areacountry", c == null ? areacountry : Util.s(c, "areacountry"));
        Util.put(o, "nickname", has ? nickname(lord(c)) : "暂无城主");
        Util.put(o, "avatar", has ? avatar(lord(c)) : "");
        Util.put(o, "money", c == null ? BASE_PRICE : Util.money(Util.s(c, "money")));
        Util.put(o, "issell", c == null ? "1" : Util.s(c, "issell"));
        for (String k : new String[] {"cityagent", "mobile", "content", "picarr"}) {
            Util.put(o, k, Util.s(c, k));
        }
        Util.put(o, "citylordpicarr", Util.s(c, "picarr"));
        return Reply.one(o);
    }

    /**
     * CitylordPay: wxopenid, areacity, areacountry, pay_type ("3" vacant city, "0" buy from the lord,
     * "1" agent), paytype ("1" WeChat, "2" Alipay: an unpaid order of kind "citylord" at the city's
     * price, answered with {@link Orders#payReply}; "0" free: only a vacant city, for a caller who is
     * not its agent, and then the caller is its lord at once). [{"result":"2","message"}] when refused.
     */
    static Object pay(Request req) {
        String me = req.wxopenid();
        JSONObject user = Users.byOpenid(me);
        if (user == null) {
            return fail("请先登录");
        }
        String areacity = req.trimmed("areacity");
        String areacountry = req.trimmed("areacountry");
        if (areacity.isEmpty() || areacountry.isEmpty()) {
            return fail("请选择主城");
        }
        String payType = req.trimmed("pay_type");
        String paytype = req.trimmed("paytype");
        if (!paytype.equals("0") && !paytype.equals("1") && !paytype.equals("2")) {
            return fail("支付方式错误");
        }
        JSONObject c = city(areacity, areacountry);
        boolean has = hasLord(c);
        boolean mine = has && lord(c).equals(me);
        switch (payType) {
            case "3":
                if (has) {
                    return fail("本主城已有城主");
                }
                break;
            case "0":
                if (!has) {
                    return fail("本主城暂无城主");
                }
                if (mine) {
                    return fail("您已经是城主");
                }
                if (level(c) >= DIAMOND) {
                    return fail("钻石主城不再出售，可成为代理");
                }
                if (!"1".equals(Util.s(c, "issell"))) {
                    return fail("城主暂不出售");
                }
                break;
            case "1":
                if (!has) {
                    return fail("本主城暂无城主，不能成为代理");
                }
                if (mine) {
                    return fail("城主无需成为代理");
                }
                if (isAgent(c, me)) {
                    return fail("您已经是本主城代理");
                }
                if (!"1".equals(Util.s(c, "issell"))) {
                    return fail("城主暂不招收代理");
                }
                break;
            default:
                return fail("缴费类型错误");
        }
        if (paytype.equals("0")) {
            if (has || isAgent(c, me)) {
                return fail("本主城不能免费开通");
            }
            transfer(cityOrCreate(areacity, areacountry), me, "0.00");
            return Util.row("result", "1", "message", "开通成功");
        }
        c = cityOrCreate(areacity, areacountry);
        String money = Util.money(Util.s(c, "money"));
        JSONObject order = Orders.create(me, "citylord", money, paytype, Util.s(c, "citylordid") + ":" + payType);
        return Orders.payReply(order);
    }

    /** A paid order: target "citylordid:pay_type" makes the payer the city's agent ("1") or lord. */
    static void paid(JSONObject order) {
        String[] target = Util.s(order, "target").split(":");
        JSONObject c = cities().find("citylordid", target[0]);
        if (c == null) {
            return;
        }
        String buyer = Util.s(order, "wxopenid");
        String money = Util.s(order, "money");
        if (target.length > 1 && target[1].equals("1")) {
            if (isAgent(c, buyer) || lord(c).equals(buyer)) {
                return;
            }
            agents().insert("agentid", Util.row("agentid", "", "citylordid", Util.s(c, "citylordid"),
                    "wxopenid", buyer, "money", money, "createtime", Util.now()));
            credit(lord(c), money);
        } else if (!lord(c).equals(buyer)) {
            transfer(c, buyer, money);
        }
    }

    /** Adds to a user's wallet (nothing for the platform or nobody). */
    static void credit(String wxopenid, String money) {
        JSONObject u = Users.byOpenid(wxopenid);
        if (u != null) {
            Util.put(u, "money", Util.money(Util.decimal(Util.s(u, "money")).add(Util.decimal(money))));
        }
    }

    /** The holder's open trade of the city (the one whose buyer still holds it), or null. */
    static JSONObject openTrade(JSONObject c) {
        JSONObject open = null;
        for (JSONObject t : trades().where("citylordid", Util.s(c, "citylordid"))) {
            if (Util.s(t, "soldtime").isEmpty()) {
                open = t;
            }
        }
        return open;
    }

    /** The buyer takes the city for the money: the old holder is paid and his trade closed. */
    static void transfer(JSONObject c, String buyer, String money) {
        String seller = lord(c);
        String now = Util.now();
        JSONObject open = openTrade(c);
        if (open != null) {
            Util.put(open, "soldmoney", Util.money(money));
            Util.put(open, "soldtime", now);
        }
        credit(seller, money);
        trades().insert("tradeid", Util.row("tradeid", "", "citylordid", Util.s(c, "citylordid"),
                "areacity", Util.s(c, "areacity"), "areacountry", Util.s(c, "areacountry"),
                "buyer", buyer, "seller", seller, "money", Util.money(money), "time", now,
                "soldmoney", "", "soldtime", ""));
        JSONObject u = Users.byOpenid(buyer);
        BigDecimal paid = Util.decimal(money);
        Util.put(c, "wxopenid", buyer);
        Util.put(c, "buymoney", Util.money(paid));
        Util.put(c, "buytime", now);
        Util.put(c, "citylordlevel", String.valueOf(Math.min(DIAMOND, level(c) + 1)));
        if (paid.signum() > 0) {
            Util.put(c, "money", Util.money(paid.multiply(RAISE)));
        }
        Util.put(c, "issell", "1");
        Util.put(c, "cityagent", u == null ? "" : Util.s(u, "nickname"));
        Util.put(c, "mobile", u == null ? "" : Util.s(u, "mobile"));
        Util.put(c, "content", "");
        Util.put(c, "picarr", "");
    }

    /**
     * CitylordBuyback: wxopenid, citylordid. Only the city's lord, and only for a city he paid for:
     * he gets 58% of the city's price, the platform holds the city. [{"result":"1","message","money"}].
     */
    static Object buyback(Request req) {
        String me = req.wxopenid();
        JSONObject c = cities().find("citylordid", req.trimmed("citylordid"));
        if (me.isEmpty() || c == null || !lord(c).equals(me)) {
            return fail("您不是该主城城主");
        }
        BigDecimal paid = Util.decimal(Util.s(c, "buymoney"));
        if (paid.signum() <= 0) {
            return fail("免费开通的主城不能回购");
        }
        String price = Util.s(c, "money");
        String payout = Util.money(Util.decimal(price).multiply(BUYBACK_RATE));
        String level = Util.s(c, "citylordlevel");
        transfer(c, PLATFORM, payout);
        Util.put(c, "money", price);
        Util.put(c, "citylordlevel", level);
        Util.put(c, "cityagent", "平台");
        return Util.row("result", "1", "message", "回购成功", "money", payout);
    }

    static String areaName(JSONObject t) {
        return Util.s(t, "areacity") + Util.s(t, "areacountry");
    }

    /** Newest first (time, then id). */
    static void newestFirst(List<JSONObject> rows, String timeKey, String idKey) {
        rows.sort(Comparator.comparing((JSONObject r) -> Util.s(r, timeKey))
                .thenComparingInt(r -> Util.toInt(Util.s(r, idKey), 0)).reversed());
    }

    /**
     * GetTransaction: areacity, areacountry, page (10 a page). The district's lords, newest first:
     * bare [{avatar, nickname, money (paid), time, makemoney ("赚了0元" for the holder, else what
     * he made when he lost it: "赚了X元" / "亏了X元")}].
     */
    static Object transactions(Request req) {
        String areacity = req.trimmed("areacity");
        String areacountry = req.trimmed("areacountry");
        List<JSONObject> rows = trades().filter(t -> Util.sameName(Util.s(t, "areacity"), areacity)
                && Util.sameName(Util.s(t, "areacountry"), areacountry));
        newestFirst(rows, "time", "tradeid");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : Util.page(rows, req.page(), PAGE_SIZE)) {
            String made;
            if (Util.s(t, "soldtime").isEmpty()) {
                made = "赚了0元";
            } else {
                BigDecimal diff = Util.decimal(Util.s(t, "soldmoney")).subtract(Util.decimal(Util.s(t, "money")));
                made = (diff.signum() < 0 ? "亏了" : "赚了") + Util.money(diff.abs()) + "元";
            }
            out.add(Util.row("avatar", avatar(Util.s(t, "buyer")), "nickname", nickname(Util.s(t, "buyer")),
                    "money", Util.s(t, "money"), "time", Util.s(t, "time"), "makemoney", made));
        }
        return Reply.list(out);
    }

    /** GetRanking: the lords of all cities by their city's price: bare [{avatar, nickname, areacity, areacountry, money}]. */
    static Object ranking(Request req) {
        List<JSONObject> held = cities().filter(c -> hasLord(c) && Users.byOpenid(lord(c)) != null);
        held.sort(Comparator.comparing((JSONObject c) -> Util.decimal(Util.s(c, "money"))).reversed());
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : Util.page(held, 0, 50)) {
            out.add(Util.row("avatar", avatar(lord(c)), "nickname", nickname(lord(c)),
                    "areacity", Util.s(c, "areacity"), "areacountry", Util.s(c, "areacountry"),
                    "money", Util.money(Util.s(c, "money"))));
        }
        return Reply.list(out);
    }

    /**
     * GetMyCitylord: wxopenid, page (10 a page). My buys ("买", from the seller) and sales ("卖", to
     * the buyer), newest first: bare [{avatar, nickname (the other party), money, citylordName, buysell}].
     */
    static Object myCitylord(Request req) {
        String me = req.wxopenid();
        List<JSONObject> rows = new ArrayList<>();
        if (!me.isEmpty()) {
            for (JSONObject t : trades().rows()) {
                if (me.equals(Util.s(t, "buyer"))) {
                    rows.add(Util.row("avatar", avatar(Util.s(t, "seller")), "nickname", nickname(Util.s(t, "seller")),
                            "money", Util.s(t, "money"), "citylordName", areaName(t), "buysell", "买",
                            "time", Util.s(t, "time"), "id", Util.s(t, "tradeid") + "0"));
                }
                if (me.equals(Util.s(t, "seller"))) {
                    rows.add(Util.row("avatar", avatar(Util.s(t, "buyer")), "nickname", nickname(Util.s(t, "buyer")),
                            "money", Util.s(t, "money"), "citylordName", areaName(t), "buysell", "卖",
                            "time", Util.s(t, "time"), "id", Util.s(t, "tradeid") + "1"));
                }
            }
        }
        newestFirst(rows, "time", "id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : Util.page(rows, req.page(), PAGE_SIZE)) {
            r.remove("id");
            out.add(r);
        }
        return Reply.list(out);
    }

    /**
     * GetCityUser: wxopenid (the lord), areacity, areacountry, page (10 a page).
     * [{"peoples": count of all, "data": [{avatar, nickname, moneytxt, regtime}]}]: the city's agents
     * (newest first), then the users living in the district. Anyone but the lord gets none.
     */
    static Object cityUsers(Request req) {
        JSONObject c = city(req.trimmed("areacity"), req.trimmed("areacountry"));
        List<JSONObject> all = new ArrayList<>();
        if (hasLord(c) && lord(c).equals(req.wxopenid())) {
            List<JSONObject> agentRows = agents().where("citylordid", Util.s(c, "citylordid"));
            newestFirst(agentRows, "createtime", "agentid");
            List<String> seen = new ArrayList<>();
            seen.add(lord(c));
            for (JSONObject a : agentRows) {
                JSONObject u = Users.byOpenid(Util.s(a, "wxopenid"));
                if (u == null || seen.contains(Util.s(a, "wxopenid"))) {
                    continue;
                }
                seen.add(Util.s(a, "wxopenid"));
                all.add(Util.row("avatar", Util.s(u, "avatar"), "nickname", Util.s(u, "nickname"),
                        "moneytxt", "代理费" + Util.money(Util.s(a, "money")) + "元", "regtime", Util.s(a, "createtime")));
            }
            for (JSONObject u : Users.table().rows()) {
                if (seen.contains(Util.s(u, "wxopenid")) || !Util.sameName(Util.s(u, "areacity"), Util.s(c, "areacity"))
                        || !Util.sameName(Util.s(u, "areacountry"), Util.s(c, "areacountry"))) {
                    continue;
                }
                all.add(Util.row("avatar", Util.s(u, "avatar"), "nickname", Util.s(u, "nickname"),
                        "moneytxt", "1".equals(Util.s(u, "isvip")) ? "VIP会员" : "普通会员", "regtime", Util.s(u, "regtime")));
            }
        }
        JSONObject o = new JSONObject();
        Util.put(o, "peoples", String.valueOf(all.size()));
        Util.put(o, "data", new JSONArray(Util.page(all, req.page(), PAGE_SIZE)));
        return Reply.one(o);
    }

    /**
     * GetCitylordInfoEdit: wxopenid (the lord), citylordid, addpicarr (comma-separated base64
     * pictures), delpicarr (comma-separated URLs to drop), issell ("0"/"1"; blank keeps it),
     * sellmoney (0 &lt; x &le; 1,000,000: the city's new price), cityagent, mobile, content.
     * [{"result":"1","message":"上传成功"}]; "2" with a message when refused.
     */
    static Object edit(Request req) {
        JSONObject c = cities().find("citylordid", req.trimmed("citylordid"));
        if (c == null || req.wxopenid().isEmpty() || !lord(c).equals(req.wxopenid())) {
            return fail("您不是该主城城主");
        }
        BigDecimal sell;
        try {
            sell = new BigDecimal(req.trimmed("sellmoney"));
        } catch (NumberFormatException e) {
            return fail("出卖金额需大于0");
        }
        if (sell.signum() <= 0) {
            return fail("出卖金额需大于0");
        }
        if (sell.compareTo(MAX_SELL) > 0) {
            return fail("出卖金额不能高于100万");
        }
        String issell = req.trimmed("issell");
        if (!issell.isEmpty() && !issell.equals("0") && !issell.equals("1")) {
            return fail("出售状态错误");
        }
        if (req.trimmed("cityagent").isEmpty()) {
            return fail("城主信息不可为空");
        }
        if (req.trimmed("mobile").isEmpty()) {
            return fail("联系方式不能为空");
        }
        List<String> pics = Util.split(Util.s(c, "picarr"));
        List<String> dropped = Util.split(req.param("delpicarr"));
        pics.removeAll(dropped);
        List<String> added = new ArrayList<>();
        for (String b64 : req.param("addpicarr").split(",")) {
            if (b64.trim().isEmpty()) {
                continue;
            }
            added.add(b64);
        }
        if (pics.size() + added.size() > MAX_PICTURES) {
            return fail("最多能上传" + MAX_PICTURES + "张图片");
        }
        List<String> urls = new ArrayList<>();
        for (String b64 : added) {
            String url = Uploads.saveBase64(b64, ".jpg");
            if (url == null) {
                deleteUploads(urls);
                return fail("图片格式错误");
            }
            urls.add(url);
        }
        pics.addAll(urls);
        deleteUploads(dropped);
        Util.put(c, "picarr", Util.join(pics));
        Util.put(c, "money", Util.money(sell));
        if (!issell.isEmpty()) {
            Util.put(c, "issell", issell);
        }
        Util.put(c, "cityagent", req.trimmed("cityagent"));
        Util.put(c, "mobile", req.trimmed("mobile"));
        Util.put(c, "content", req.param("content").trim());
        return Util.row("result", "1", "message", "上传成功");
    }

    /** Removes stored uploads (URLs under /uploads/) no city uses any more. */
    static void deleteUploads(List<String> urls) {
        String prefix = Uploads.url("");
        for (String url : urls) {
            if (!url.startsWith(prefix) || url.length() == prefix.length()) {
                continue;
            }
            String name = url.substring(prefix.length());
            if (name.contains("/") || name.contains("\\") || name.startsWith(".")) {
                continue;
            }
            try {
                Files.deleteIfExists(Uploads.dir().resolve(name));
            } catch (Exception e) {
                // left in place
            }
        }
    }
}
