// Stand-in for the app's server: publishing, editing and paying for business cards (shops).
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Actions: GetCostmodel, ReleaseCardAdd, ReleaseCardPayAdd, ReleaseCardEdit, ReleaseCardPayRenewTop.
 * Callers: fabu (publish / edit), zhuce (settle in), zhiding and guanli3 (pay, renew, pin).
 * <p>
 * Prices: table "costmodel" (costtype "1" personal / "2" company, costname, referee "1" no referrer /
 * "2" referred, money, days a paid card stays published). A card's costtype is its releasetype.
 * Paid cards carry "endtime" (yyyy-MM-dd); free cards have none.
 * <p>
 * Orders ({@link Orders}), all unpaid until a payment notice: kind "card" publishes an unpaid card
 * (ReleaseCardPayAdd, or ordertype "1"), "cardrenew" moves its endtime on (ordertype "2"),
 * "cardtop" pins it (ordertype "3").
 */
public class CardActions implements Domain {

    static final String KIND_PUBLISH = "card";
    static final String KIND_RENEW = "cardrenew";
    static final String KIND_TOP = "cardtop";

    @Override
    public void register(Actions actions) {
        actions.add("GetCostmodel", CardActions::costModel);
        actions.add("ReleaseCardAdd", CardActions::add);
        actions.add("ReleaseCardPayAdd", CardActions::payAdd);
        actions.add("ReleaseCardEdit", CardActions::edit);
        actions.add("ReleaseCardPayRenewTop", CardActions::payRenewTop);
        Orders.onPaid(KIND_PUBLISH, order -> publish(Shops.byBid(Util.s(order, "target")), Util.s(order, "costtype")));
        Orders.onPaid(KIND_RENEW, order -> renew(Shops.byBid(Util.s(order, "target")), Util.s(order, "costtype")));
        Orders.onPaid(KIND_TOP, order -> pin(Shops.byBid(Util.s(order, "target"))));
    }

    // ------------------------------------------------------------------ prices

    /** "1" for a user without a referrer, "2" for one with (the app sends the same from my.rmobile). */
    static String refereeOf(JSONObject user) {
        return Util.s(user, "rmobile").isEmpty() ? "1" : "2";
    }

    /** The price row of a costtype for this referee, or null. */
    static JSONObject cost(String costtype, String referee) {
        for (JSONObject c : Store.table("costmodel").where("costtype", costtype)) {
            if (Util.s(c, "referee").equals(referee)) {
                return c;
            }
        }
        return null;
    }

    /** GetCostmodel: referee ("1"/"2"). [{"costname","money","costtype"}]: [0] personal, [1] company. */
    static Object costModel(Request req) {
        String referee = req.trimmed("referee").equals("2") ? "2" : "1";
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : Store.table("costmodel").where("referee", referee)) {
            out.add(Util.row("costname", Util.s(c, "costname"), "money", Util.money(Util.s(c, "money")),
                    "costtype", Util.s(c, "costtype")));
        }
        return Reply.list(out);
    }

    // ------------------------------------------------------------------ publish

    /** [{"result":"2","message":message}] */
    static Object fail(String message) {
        return Reply.status("2", message);
    }

    /** Digits with optional dashes, 7 to 13 digits (a mobile or a landline with area code). */
    static boolean validTel(String tel) {
        String digits = tel.replace("-", "");
        return tel.matches("[0-9-]+") && digits.length() >= 7 && digits.length() <= 13;
    }

    /** The first problem with a card's fields, or null. */
    static String checkFields(Request req) {
        if (Categories.byId(req.trimmed("classid")) == null) {
            return "请选择分类";
        }
        if (req.trimmed("title").isEmpty()) {
            return "请输入名称";
        }
        if (req.trimmed("tel").isEmpty()) {
            return "请输入电话";
        }
        if (!validTel(req.trimmed("tel"))) {
            return "请输入正确的电话";
        }
        if (req.trimmed("areacity").isEmpty()) {
            return "请选择城市";
        }
        if (req.trimmed("address").isEmpty()) {
            return "请选择详细地址";
        }
        return null;
    }

    /** True when the class belongs to a free-publish group (classgroups.fees "1"). */
    static boolean freeClass(String classid) {
        JSONObject g = Store.table("classgroups").find("grp", Categories.groupOf(classid));
        return "1".equals(Util.s(g, "fees"));
    }

    /** Stores base64 pictures (comma list, Base64.DEFAULT line breaks allowed); returns their URLs. */
    static List<String> savePictures(String list) {
        List<String> urls = new ArrayList<>();
        for (String b64 : list.split(",")) {
            String url = Uploads.saveBase64(b64, ".jpg");
            if (url != null) {
                urls.add(url);
            }
        }
        return urls;
    }

    /** Fills a card from the form: class, texts, area, location. */
    static void fill(JSONObject s, Request req) {
        Util.put(s, "classid", req.trimmed("classid"));
        for (String k : new String[] {"title", "tel", "address", "discount", "jobinfo"}) {
            Util.put(s, k, req.trimmed(k));
        }
        Util.put(s, "content", req.param("content"));
        Util.put(s, "address2", req.trimmed("address"));
        if (req.has("contact")) {
            Util.put(s, "contact", req.trimmed("contact"));
        }
        String city = CategoryActions.cityName(req.trimmed("areacity"));
        String prov = req.trimmed("areaprov").isEmpty() ? CategoryActions.provinceOf(city) : req.trimmed("areaprov");
        Shops.setArea(s, prov, city, req.trimmed("areacountry"));
        if (req.has("lat") && req.has("lng")) {
            Util.put(s, "lat", String.valueOf(Util.decimal(req.param("lat")).doubleValue()));
            Util.put(s, "lng", String.valueOf(Util.decimal(req.param("lng")).doubleValue()));
        }
        if (Util.s(s, "sharedec").isEmpty()) {
            Util.put(s, "sharedec", req.trimmed("title"));
        }
    }

    /** A new card of the user from the form, with its pictures; status as given. */
    static JSONObject create(Request req, JSONObject user, String costtype, String status) {
        JSONObject s = Shops.create();
        Util.put(s, "wxopenid", Util.s(user, "wxopenid"));
        Util.put(s, "releasetype", costtype.equals("1") ? "1" : "2");
        Util.put(s, "costtype", costtype);
        Util.put(s, "status", status);
        Util.put(s, "endtime", "");
        Util.put(s, "contact", "");
        fill(s, req);
        Util.put(s, "picfarr", Util.join(savePictures(req.param("picfarr"))));
        Util.put(s, "picearr", Util.join(savePictures(req.param("picearr"))));
        Util.put(s, "picarr", Util.join(savePictures(req.param("picarr"))));
        Shops.derivePictures(s);
        return s;
    }

    /**
     * ReleaseCardAdd (free publishing): wxopenid, classid, title, tel, address, areaprov, areacity,
     * areacountry, discount, jobinfo, content, costtype, contact, lat, lng, picfarr/picearr/picarr
     * (comma base64 JPEGs). Allowed when the user publishes free (freerelease "0") or the class is in
     * a free group. The card is published at once. [{"result":"1","message","bid"}] or "2" + message.
     */
    static Object add(Request req) {
        JSONObject user = Users.byOpenid(req.wxopenid());
        if (user == null) {
            return fail("请先登录");
        }
        String problem = checkFields(req);
        if (problem != null) {
            return fail(problem);
        }
        if (!"0".equals(Util.s(user, "freerelease")) && !freeClass(req.trimmed("classid"))) {
            return fail("该分类需付费发布");
        }
        String costtype = req.trimmed("costtype").equals("1") ? "1" : "2";
        JSONObject s = create(req, user, costtype, "1");
        return Reply.one(Util.row("result", "1", "message", "发布成功", "bid", Util.s(s, "bid")));
    }

    /**
     * ReleaseCardPayAdd (paid publishing): as ReleaseCardAdd plus paytype ("1" WeChat, "2" Alipay),
     * costtype and money (must be the price of the costtype for the user's referee). Stores the card
     * unpaid (status "0": in no list but its owner's) and an order of kind "card" for it; replies
     * {@link Orders#payReply} plus bid.
     */
    static Object payAdd(Request req) {
        JSONObject user = Users.byOpenid(req.wxopenid());
        if (user == null) {
            return fail("请先登录");
        }
        String problem = checkFields(req);
        if (problem != null) {
            return fail(problem);
        }
        String paytype = req.trimmed("paytype");
        if (!paytype.equals("1") && !paytype.equals("2")) {
            return fail("请选择支付方式");
        }
        JSONObject price = cost(req.trimmed("costtype"), refereeOf(user));
        if (price == null) {
            return fail("请选择收费方式");
        }
        if (Util.decimal(req.param("money")).compareTo(Util.decimal(Util.s(price, "money"))) != 0) {
            return fail("支付金额有误");
        }
        JSONObject s = create(req, user, Util.s(price, "costtype"), "0");
        JSONObject order = Orders.create(Util.s(user, "wxopenid"), KIND_PUBLISH, Util.s(price, "money"), paytype, Util.s(s, "bid"));
        Util.put(order, "costtype", Util.s(price, "costtype"));
        JSONObject reply = Orders.payReply(order);
        Util.put(reply, "bid", Util.s(s, "bid"));
        return Reply.one(reply);
    }

    /**
     * ReleaseCardEdit: bid (wxopenid, when sent, must be its owner's), the form's fields (as ReleaseCardAdd; the class may change only within
     * its group), addpicfarr/addpicearr/addpicarr (comma base64 JPEGs to add) and
     * delpicfarr/delpicearr/delpicarr (comma URLs to remove). [{"result":"1","message"}].
     */
    static Object edit(Request req) {
        JSONObject s = Shops.byBid(req.trimmed("bid"));
        if (s == null || (req.has("wxopenid") && !req.wxopenid().equals(Util.s(s, "wxopenid")))) {
            return fail("名片不存在");
        }
        String problem = checkFields(req);
        if (problem != null) {
            return fail(problem);
        }
        String classid = Util.s(s, "classid");
        if (!Categories.groupOf(req.trimmed("classid")).equals(Categories.groupOf(classid))) {
            return fail("不能改到其他收费分组的分类");
        }
        fill(s, req);
        for (String k : new String[] {"picfarr", "picearr", "picarr"}) {
            List<String> pics = Util.split(Util.s(s, k));
            pics.removeAll(Util.split(req.param("del" + k)));
            pics.addAll(savePictures(req.param("add" + k)));
            Util.put(s, k, Util.join(pics));
        }
        Util.put(s, "imgurl", "");
        Shops.derivePictures(s);
        return Reply.status("1", "修改成功");
    }

    // ------------------------------------------------------------------ pay, renew, pin

    /**
     * ReleaseCardPayRenewTop: wxopenid, bid (one of the user's cards), paytype ("1"/"2"), ordertype
     * ("1" pay the publishing fee of an unpaid card, "2" renew a paid card, "3" pin a published card),
     * costtype (ordertypes 1 and 2: the price option) and money (the price: the costtype's, or the
     * card's pin price for "3"). Creates an unpaid order; replies {@link Orders#payReply}.
     */
    static Object payRenewTop(Request req) {
        JSONObject user = Users.byOpenid(req.wxopenid());
        if (user == null) {
            return fail("请先登录");
        }
        JSONObject s = Shops.byBid(req.trimmed("bid"));
        if (s == null || !Util.s(s, "wxopenid").equals(Util.s(user, "wxopenid"))) {
            return fail("名片不存在");
        }
        String paytype = req.trimmed("paytype");
        if (!paytype.equals("1") && !paytype.equals("2")) {
            return fail("请选择支付方式");
        }
        String ordertype = req.trimmed("ordertype");
        String kind;
        String money;
        String costtype = "";
        if (ordertype.equals("3")) {
            if (!Shops.visible(s)) {
                return fail("名片发布后才能置顶");
            }
            if (Shops.pinned(s)) {
                return fail("名片已置顶");
            }
            if (!"1".equals(Util.s(s, "topyn"))) {
                return fail(Util.s(s, "topinfo").isEmpty() ? "该名片暂不能置顶" : Util.s(s, "topinfo"));
            }
            kind = KIND_TOP;
            money = Util.s(s, "money");
        } else if (ordertype.equals("1") || ordertype.equals("2")) {
            if (ordertype.equals("1") && Shops.visible(s)) {
                return fail("名片已支付");
            }
            if (ordertype.equals("2") && (!Shops.visible(s) || Util.s(s, "endtime").isEmpty())) {
                return fail("该名片无需续费");
            }
            JSONObject price = cost(req.trimmed("costtype"), refereeOf(user));
            if (price == null) {
                return fail("请选择收费方式");
            }
            kind = ordertype.equals("1") ? KIND_PUBLISH : KIND_RENEW;
            money = Util.s(price, "money");
            costtype = Util.s(price, "costtype");
        } else {
            return fail("订单类型有误");
        }
        if (Util.decimal(req.param("money")).compareTo(Util.decimal(money)) != 0) {
            return fail("支付金额有误");
        }
        JSONObject order = Orders.create(Util.s(user, "wxopenid"), kind, money, paytype, Util.s(s, "bid"));
        Util.put(order, "costtype", costtype);
        return Reply.one(Orders.payReply(order));
    }

    /** The number of days a paid card of this costtype stays published (365 when unknown). */
    static int days(String costtype) {
        int d = Util.toInt(Util.s(Store.table("costmodel").find("costtype", costtype), "days"), 365);
        return d > 0 ? d : 365;
    }

    /** The date `days` days after the later of today and `from` (yyyy-MM-dd). */
    static String dateAfter(String from, int days) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            if (!from.isEmpty()) {
                Date d = f.parse(from);
                if (d.after(c.getTime())) {
                    c.setTime(d);
                }
            }
        } catch (ParseException e) {
            // today then
        }
        c.add(Calendar.DAY_OF_MONTH, days);
        return f.format(c.getTime());
    }

    /** A paid publishing order: the card is published for the costtype's days. */
    static void publish(JSONObject s, String costtype) {
        if (s == null) {
            return;
        }
        if (!costtype.isEmpty()) {
            Util.put(s, "costtype", costtype);
            Util.put(s, "releasetype", costtype.equals("1") ? "1" : "2");
        }
        Util.put(s, "status", "1");
        Util.put(s, "endtime", dateAfter("", days(Util.s(s, "costtype"))));
    }

    /** A paid renewal: the end date moves on by the costtype's days. */
    static void renew(JSONObject s, String costtype) {
        if (s != null) {
            Util.put(s, "endtime", dateAfter(Util.s(s, "endtime"), days(costtype.isEmpty() ? Util.s(s, "costtype") : costtype)));
        }
    }

    /** A paid pin: the card is listed first. */
    static void pin(JSONObject s) {
        if (s != null) {
            Util.put(s, "tops", "1");
            Util.put(s, "topyn", "0");
            Util.put(s, "topinfo", "置顶中");
        }
    }
}
