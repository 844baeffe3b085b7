// Stand-in for the app's server: coupons (卡券) that shop owners issue and users claim, and the
// list of my shops that the publish screens pick from.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Actions: GetCardList (my shops), CardVoucherAdd, CardVoucherEdit, GetCardVoucherInfo,
 * GetCardVoucherList, DelCardVoucher, CardReceive, GetMyCardVoucherList, CardVoucherWriteOff; and the "cardvoucher"
 * part of GetShopInfo's shop object (a JSON array of the shop's coupons still valid).
 * <p>
 * Tables: "cardvouchers" (cardid, bid, wxopenid (issuer), cardtype "1" 折扣券 / "2" 满减券 /
 * "3" 直减券 / "4" 卡券, cardname, carddescription, cardnumber (stock), startdatetime,
 * enddatetime ("yyyy-MM-dd HH:mm"), receivenumber, usenumber, rpid, createtime) and
 * "mycardvouchers" (id, cardid, wxopenid (holder), status "0" unused / "1" used, code, codeurl,
 * receivetime, usetime). A claimed coupon still unused after its end time is listed as
 * status "2" (expired).
 */
public class VoucherActions implements Domain {

    static final int PAGE_SIZE = 10;
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(Actions actions) {
        actions.add("GetCardList", VoucherActions::cardList);
        actions.add("CardVoucherAdd", req -> save(req, null));
        actions.add("CardVoucherEdit", VoucherActions::edit);
        actions.add("GetCardVoucherInfo", VoucherActions::info);
        actions.add("GetCardVoucherList", VoucherActions::issuedList);
        actions.add("DelCardVoucher", VoucherActions::delete);
        actions.add("CardReceive", VoucherActions::receive);
        actions.add("GetMyCardVoucherList", VoucherActions::myList);
        actions.add("CardVoucherWriteOff", VoucherActions::writeOff);
        ShopInfo.addPart(VoucherActions::fillShop);
    }

    static Table cards() {
        return Store.table("cardvouchers");
    }

    static Table claims() {
        return Store.table("mycardvouchers");
    }

    /**
     * A page of rows; a later page past the end answers a non-array body, which the app's
     * HttpUtil turns into null: the lists' own "已经到底了~".
     */
    static Object page(List<JSONObject> all, int page) {
        List<JSONObject> rows = Util.page(all, page, PAGE_SIZE);
        if (page > 0 && rows.isEmpty()) {
            return Reply.raw("false");
        }
        return Reply.list(rows);
    }

    /** Newest first by the numeric id under the key. */
    static void newestFirst(List<JSONObject> rows, String idKey) {
        rows.sort(Comparator.comparingLong((JSONObject r) -> -Util.toInt(Util.s(r, idKey), 0)));
    }

    // ------------------------------------------------------------------ my shops

    /**
     * GetCardList: wxopenid, selectad ("1" picking a shop for a coupon: published shops only;
     * "2" my shops for a red packet and the card manager guanli: all of them), page.
     * Bare array, newest first: bid, picurl, title, tel, address, releasetype, tops, topyn,
     * money, topinfo, checkinfo ("true" published), paystatus ("0" waiting for payment),
     * renew, endtime, posttime.
     */
    static Object cardList(Request req) {
        String owner = req.wxopenid();
        boolean publishedOnly = "1".equals(req.trimmed("selectad"));
        List<JSONObject> mine = owner.isEmpty() ? new ArrayList<>()
                : Shops.table().filter(s -> owner.equals(Util.s(s, "wxopenid"))
                        && (!publishedOnly || Shops.visible(s)));
        newestFirst(mine, "bid");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : mine) {
            JSONObject r = Shops.listRow(s);
            for (String k : new String[] {"topyn", "money", "topinfo"}) {
                Util.put(r, k, Util.s(s, k));
            }
            boolean published = Shops.visible(s);
            Util.put(r, "checkinfo", published ? "true" : "false");
            Util.put(r, "paystatus", published ? "1" : "0");
            // A paid card has the end date CardActions stores: renew "2" offers 续费; a free one has none.
            String end = Util.s(s, "endtime");
            Util.put(r, "renew", Util.s(s, "renew").isEmpty() ? (end.isEmpty() ? "3" : "2") : Util.s(s, "renew"));
            Util.put(r, "endtime", end.isEmpty() ? "长期有效" : end);
            Util.put(r, "posttime", Util.s(s, "createtime"));
            rows.add(r);
        }
        return page(rows, req.page());
    }

    // ------------------------------------------------------------------ issuing

    private static final String TIME = "yyyy-MM-dd HH:mm";

    static Date time(String text) {
        SimpleDateFormat f = new SimpleDateFormat(TIME);
        f.setLenient(false);
        try {
            return f.parse(text.trim());
        } catch (ParseException | RuntimeException e) {
            return null;
        }
    }

    /** True when the coupon's end time has passed. */
    static boolean expired(JSONObject card) {
        Date end = time(Util.s(card, "enddatetime"));
        return end != null && end.before(new Date());
    }

    /**
     * CardVoucherAdd (card null) / CardVoucherEdit: wxopenid, bid (one of my published shops),
     * cardtype "1".."4", cardname, carddescription, cardnumber (≥ 1), startdatetime, enddatetime
     * (end after start and still ahead). [{"result":"1","message","cardid"}] or "2" with the reason.
     */
    static Object save(Request req, JSONObject card) {
        String owner = req.wxopenid();
        if (Users.byOpenid(owner) == null) {
            return Reply.status("2", "请先登录");
        }
        JSONObject shop = Shops.byBid(req.trimmed("bid"));
        if (shop == null || !owner.equals(Util.s(shop, "wxopenid")) || !Shops.visible(shop)) {
            return Reply.status("2", "请选择自己已发布的广告");
        }
        String type = req.trimmed("cardtype");
        if (!type.matches("[1-4]")) {
            return Reply.status("2", "请选择卡券类型");
        }
        String name = req.trimmed("cardname");
        String description = req.trimmed("carddescription");
        if (name.isEmpty() || description.isEmpty()) {
            return Reply.status("2", "请输入完整的卡券信息");
        }
        int number = Util.toInt(req.trimmed("cardnumber"), 0);
        if (number < 1) {
            return Reply.status("2", "卡券个数至少为1个");
        }
        Date start = time(req.param("startdatetime"));
        Date end = time(req.param("enddatetime"));
        if (start == null || end == null) {
            return Reply.status("2", "请选择有效时间");
        }
        if (!end.after(start)) {
            return Reply.status("2", "结束时间须晚于开始时间");
        }
        if (end.before(new Date())) {
            return Reply.status("2", "结束时间已过");
        }
        if (card == null) {
            card = Util.row("cardid", "", "wxopenid", owner, "receivenumber", "0", "usenumber", "0",
                    "rpid", "", "createtime", Util.now());
            cards().insert("cardid", card);
        }
        Util.put(card, "bid", Util.s(shop, "bid"));
        Util.put(card, "cardtype", type);
        Util.put(card, "cardname", name);
        Util.put(card, "carddescription", description);
        Util.put(card, "cardnumber", String.valueOf(number));
        Util.put(card, "startdatetime", new SimpleDateFormat(TIME).format(start));
        Util.put(card, "enddatetime", new SimpleDateFormat(TIME).format(end));
        JSONObject ok = Util.row("result", "1", "message", "提交成功", "cardid", Util.s(card, "cardid"));
        return Reply.one(ok);
    }

    /** CardVoucherEdit: as CardVoucherAdd plus cardid; only my coupon, and only while none is claimed. */
    static Object edit(Request req) {
        JSONObject card = cards().find("cardid", req.trimmed("cardid"));
        if (card == null || !req.wxopenid().equals(Util.s(card, "wxopenid"))) {
            return Reply.status("2", "卡券不存在");
        }
        if (!"0".equals(Util.s(card, "receivenumber"))) {
            return Reply.status("2", "已有用户领取，不能修改");
        }
        return save(req, card);
    }

    /** The coupon with its shop's title and logo. */
    static JSONObject cardRow(JSONObject card) {
        JSONObject shop = Shops.byBid(Util.s(card, "bid"));
        JSONObject r = Util.pick(card, "cardid", "bid", "rpid", "cardtype", "cardname", "carddescription",
                "cardnumber", "startdatetime", "enddatetime", "receivenumber", "usenumber");
        Util.put(r, "title", Util.s(shop, "title"));
        Util.put(r, "picurl", shop == null ? "" : Shops.logo(shop));
        return r;
    }

    /** GetCardVoucherInfo: cardid. [{cardid, title (shop), bid, picurl, cardtype, cardname, ...}], [] when unknown. */
    static Object info(Request req) {
        JSONObject card = cards().find("cardid", req.trimmed("cardid"));
        return card == null ? Reply.list(new ArrayList<>()) : Reply.one(cardRow(card));
    }

    /** GetCardVoucherList: wxopenid, page. The coupons I issued, newest first. */
    static Object issuedList(Request req) {
        String owner = req.wxopenid();
        List<JSONObject> mine = owner.isEmpty() ? new ArrayList<>() : cards().where("wxopenid", owner);
        newestFirst(mine, "cardid");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : mine) {
            rows.add(cardRow(c));
        }
        return page(rows, req.page());
    }

    /** DelCardVoucher: cardid. Only a coupon nobody has claimed yet can go. */
    static Object delete(Request req) {
        JSONObject card = cards().find("cardid", req.trimmed("cardid"));
        if (card == null) {
            return Reply.status("2", "卡券不存在");
        }
        if (!"0".equals(Util.s(card, "receivenumber"))) {
            return Reply.status("2", "已有用户领取，不能删除");
        }
        cards().remove(card);
        return Reply.status("1", "删除成功");
    }

    // ------------------------------------------------------------------ claiming

    /**
     * CardReceive: wxopenid, cardid. "1" claimed (the holder gets a code and its picture);
     * "2" refused: not logged in, unknown, expired, already claimed by me, or none left;
     * "3" my own coupon.
     */
    static Object receive(Request req) {
        String user = req.wxopenid();
        if (Users.byOpenid(user) == null) {
            return Reply.status("2", "请先登录");
        }
        JSONObject card = cards().find("cardid", req.trimmed("cardid"));
        if (card == null) {
            return Reply.status("2", "卡券不存在");
        }
        if (user.equals(Util.s(card, "wxopenid"))) {
            return Reply.status("3", "不能领取自己的卡券");
        }
        if (expired(card)) {
            return Reply.status("2", "卡券已过期");
        }
        String cardid = Util.s(card, "cardid");
        if (!claims().filter(c -> cardid.equals(Util.s(c, "cardid")) && user.equals(Util.s(c, "wxopenid"))).isEmpty()) {
            return Reply.status("2", "您已领取过该卡券");
        }
        int taken = Util.toInt(Util.s(card, "receivenumber"), 0);
        if (taken >= Util.toInt(Util.s(card, "cardnumber"), 0)) {
            return Reply.status("2", "卡券已领完");
        }
        String code = newCode();
        JSONObject claim = Util.row("id", "", "cardid", cardid, "wxopenid", user, "status", "0",
                "code", code, "codeurl", Uploads.save(codePicture(code), ".png"),
                "receivetime", Util.now(), "usetime", "");
        claims().insert("id", claim);
        Util.put(card, "receivenumber", String.valueOf(taken + 1));
        return Reply.status("1", "领取成功");
    }

    /** The status a claimed coupon is listed under: "1" used, "2" expired unused, "0" usable. */
    static String listedStatus(JSONObject claim, JSONObject card) {
        if ("1".equals(Util.s(claim, "status"))) {
            return "1";
        }
        return card == null || expired(card) ? "2" : "0";
    }

    /**
     * GetMyCardVoucherList: wxopenid, page, status ("0" usable, "1" used, "2" expired). Bare
     * array, newest claim first: id, cardid, rpid, picurl, title (shop), cardtype, status,
     * cardname, carddescription, startdatetime, enddatetime, code, codeurl, receivetime.
     */
    static Object myList(Request req) {
        String user = req.wxopenid();
        String status = req.trimmed("status").isEmpty() ? "0" : req.trimmed("status");
        List<JSONObject> mine = user.isEmpty() ? new ArrayList<>() : claims().where("wxopenid", user);
        newestFirst(mine, "id");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject claim : mine) {
            JSONObject card = cards().find("cardid", Util.s(claim, "cardid"));
            String listed = listedStatus(claim, card);
            if (!listed.equals(status) || card == null) {
                continue;
            }
            JSONObject r = cardRow(card);
            r.remove("cardnumber");
            r.remove("receivenumber");
            r.remove("usenumber");
            Util.put(r, "id", Util.s(claim, "id"));
            Util.put(r, "status", listed);
            if (Util.s(claim, "codeurl").isEmpty()) {
                // e.g. a seeded claim: its picture is made on first listing
                Util.put(claim, "codeurl", Uploads.save(codePicture(Util.s(claim, "code")), ".png"));
            }
            Util.put(r, "code", Util.s(claim, "code"));
            Util.put(r, "codeurl", Util.s(claim, "codeurl"));
            Util.put(r, "receivetime", Util.s(claim, "receivetime"));
            rows.add(r);
        }
        return page(rows, req.page());
    }

    /**
     * CardVoucherWriteOff (核销, from the home screen): wxopenid (the shop owner), code (the one the
     * holder's code picture shows). "1" the claim is marked used and counted on its coupon; "2"
     * with the reason: not logged in, no such code, a coupon of another's shop, used, expired.
     */
    static Object writeOff(Request req) {
        String owner = req.wxopenid();
        if (Users.byOpenid(owner) == null) {
            return Reply.status("2", "请先登录");
        }
        String code = req.trimmed("code");
        JSONObject claim = code.isEmpty() ? null : claims().find("code", code);
        JSONObject card = claim == null ? null : cards().find("cardid", Util.s(claim, "cardid"));
        if (card == null) {
            return Reply.status("2", "券码不存在");
        }
        if (!owner.equals(Util.s(Shops.byBid(Util.s(card, "bid")), "wxopenid"))) {
            return Reply.status("2", "不是您店铺的卡券，不能核销");
        }
        if ("1".equals(Util.s(claim, "status"))) {
            return Reply.status("2", "该券已使用");
        }
        if (expired(card)) {
            return Reply.status("2", "卡券已过期");
        }
        Util.put(claim, "status", "1");
        Util.put(claim, "usetime", Util.now());
        Util.put(card, "usenumber", String.valueOf(Util.toInt(Util.s(card, "usenumber"), 0) + 1));
        return Reply.status("1", "核销成功");
    }

    // ------------------------------------------------------------------ the shop page

    /** GetShopInfo part: "cardvoucher" = the shop's coupons not yet expired, newest first. */
    static void fillShop(Request req, JSONObject shop) {
        String bid = Util.s(shop, "bid");
        List<JSONObject> list = cards().filter(c -> bid.equals(Util.s(c, "bid")) && !expired(c));
        newestFirst(list, "cardid");
        JSONArray out = new JSONArray();
        for (JSONObject c : list) {
            JSONObject r = Util.pick(c, "cardid", "cardtype", "cardname", "carddescription", "startdatetime",
                    "enddatetime", "cardnumber", "receivenumber");
            Util.put(r, "shopname", Util.s(shop, "title"));
            Util.put(r, "shoppic", Shops.logo(shop));
            out.put(r);
        }
        Util.put(shop, "cardvoucher", out);
    }

    // ------------------------------------------------------------------ the code picture

    /** A 12-digit write-off code no claimed coupon has yet. */
    static String newCode() {
        String code;
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 12; i++) {
                b.append(RANDOM.nextInt(10));
            }
            code = b.toString();
        } while (claims().find("code", code) != null);
        return code;
    }

    /** The digits 0-9 as 3 × 5 dots, row by row, for the code printed under the grid. */
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
            "111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
            "111101111101111", "111101111001111"};

    /**
     * The coupon's code as a picture (PNG): a QR code of the code, 8 pixels a module and a
     * 2-module margin; under it the code's digits, 4 pixels a dot, for the holder to read out at
     * the shop.
     */
    static byte[] codePicture(String code) {
        BitMatrix qr;
        try {
            qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 0, 0, Map.of(EncodeHintType.MARGIN, 2));
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        int cell = 8;
        int size = qr.getWidth() * cell;
        int dot = 4;
        int left = (size - (code.length() * 4 - 1) * dot) / 2;
        BufferedImage image = new BufferedImage(size, size + 7 * dot, BufferedImage.TYPE_BYTE_GRAY);
        for (int py = 0; py < image.getHeight(); py++) {
            for (int px = 0; px < size; px++) {
                boolean on = py < size && qr.get(px / cell, py / cell);
                int ty = (py - size) / dot - 1;
                int tx = (px - left) / dot;
                if (py >= size && ty >= 0 && ty < 5 && px >= left && tx / 4 < code.length() && tx % 4 < 3
                        && Character.isDigit(code.charAt(tx / 4))) {
                    on = DIGITS[code.charAt(tx / 4) - '0'].charAt(ty * 3 + tx % 4) == '1';
                }
                image.setRGB(px, py, on ? 0xff000000 : 0xffffffff);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }
}
