// Stand-in for the app's server: a shop's page, the user's favourite shops and browsing history.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Actions: GetShopInfo, Favorite, GetFavoriteList, DelFavorite, GetBrowseList, DelBrowse.
 * Tables: "favorites" (fid, wxopenid, bid, createtime: one row per user and shop) and "browses"
 * (lid, wxopenid, bid, createtime: one row per user and shop, moved to the newest on each view).
 * seed_shop.json adds twelve restaurants in 广州市海珠区, so a category list there runs past one page.
 */
public class ShopActions implements Domain {

    @Override
    public void register(Actions actions) {
        actions.add("GetShopInfo", ShopActions::shopInfo);
        actions.add("Favorite", ShopActions::favorite);
        actions.add("GetFavoriteList", ShopActions::favoriteList);
        actions.add("DelFavorite", ShopActions::delFavorite);
        actions.add("GetBrowseList", ShopActions::browseList);
        actions.add("DelBrowse", ShopActions::delBrowse);
    }

    static Table favorites() {
        return Store.table("favorites");
    }

    static Table browses() {
        return Store.table("browses");
    }

    /** The user's favourite row for the shop, or null. */
    static JSONObject favoriteOf(String wxopenid, String bid) {
        for (JSONObject f : favorites().where("wxopenid", wxopenid)) {
            if (bid.equals(Util.s(f, "bid"))) {
                return f;
            }
        }
        return null;
    }

    /**
     * The shop object for a viewer: every stored key, bigclassname / subclassname, isfavorite,
     * and neutral values for the keys other domains' parts fill (red packets, vouchers).
     */
    static JSONObject view(JSONObject shop, String wxopenid) {
        JSONObject o = new JSONObject();
        for (String k : Shops.KEYS) {
            Util.put(o, k, Util.s(shop, k));
        }
        String[] names = Shops.classNames(shop);
        Util.put(o, "bigclassname", names[0]);
        Util.put(o, "subclassname", names[1]);
        Util.put(o, "isfavorite", favoriteOf(wxopenid, Util.s(shop, "bid")) == null ? "0" : "1");
        for (String k : new String[] {"rpid", "srpid", "yrpid", "receivemoney", "receivetime", "moreavatar",
                "nickname", "avatar"}) {
            Util.put(o, k, "");
        }
        for (String k : new String[] {"isshare", "isopen", "redshare", "peoples"}) {
            Util.put(o, k, "0");
        }
        Util.put(o, "cardvoucher", new JSONArray());
        return o;
    }

    /**
     * GetShopInfo: wxopenid, bid, rpid, areacity, areacountry (view); share variants add shopedit
     * "0", srpid / yrpid, isshare; the edit variant sends shopedit "1". [shop object], or [] when
     * the bid names no published shop (the owner also sees an unpublished one). A logged-in
     * viewer's look (not the edit form) is recorded in the browsing history.
     */
    static Object shopInfo(Request req) throws Exception {
        String me = req.wxopenid();
        JSONObject shop = Shops.byBid(req.trimmed("bid"));
        if (shop == null || !(Shops.visible(shop) || (!me.isEmpty() && me.equals(Util.s(shop, "wxopenid"))))) {
            return Reply.list(new ArrayList<>());
        }
        JSONObject o = view(shop, me);
        ShopInfo.fill(req, o);
        if (!"1".equals(req.trimmed("shopedit")) && Users.byOpenid(me) != null) {
            String bid = Util.s(shop, "bid");
            browses().removeIf(b -> me.equals(Util.s(b, "wxopenid")) && bid.equals(Util.s(b, "bid")));
            browses().insert("lid", Util.row("lid", "", "wxopenid", me, "bid", bid, "createtime", Util.now()));
        }
        return Reply.one(o);
    }

    /**
     * Favorite: wxopenid, istype ("1" add, "2" remove), bid. [{"result","message"}]: the result
     * is the new state, "1" favourite / "2" not; "0" when refused (not logged in, no such shop).
     */
    static Object favorite(Request req) {
        String me = req.wxopenid();
        if (Users.byOpenid(me) == null) {
            return Reply.status("0", "请登录");
        }
        JSONObject shop = Shops.byBid(req.trimmed("bid"));
        if (shop == null) {
            return Reply.status("0", "商家不存在");
        }
        String bid = Util.s(shop, "bid");
        String istype = req.trimmed("istype");
        if (istype.equals("1")) {
            if (favoriteOf(me, bid) == null) {
                favorites().insert("fid", Util.row("fid", "", "wxopenid", me, "bid", bid, "createtime", Util.now()));
            }
            return Reply.status("1", "收藏成功");
        }
        if (istype.equals("2")) {
            favorites().removeIf(f -> me.equals(Util.s(f, "wxopenid")) && bid.equals(Util.s(f, "bid")));
            return Reply.status("2", "取消收藏成功");
        }
        return Reply.status("0", "参数错误");
    }

    /** The user's rows of a table whose shop is still shown, newest (highest id) first, as list rows with the id key. */
    private static List<JSONObject> userShops(Table table, String idKey, String wxopenid) {
        List<JSONObject> mine = table.where("wxopenid", wxopenid);
        mine.sort(Comparator.comparingInt((JSONObject r) -> -Util.toInt(Util.s(r, idKey), 0)));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : mine) {
            JSONObject shop = Shops.byBid(Util.s(r, "bid"));
            if (shop != null && Shops.visible(shop)) {
                JSONObject row = Shops.listRow(shop);
                Util.put(row, idKey, Util.s(r, idKey));
                out.add(row);
            }
        }
        return out;
    }

    /** GetFavoriteList: wxopenid, page. Bare rows {fid, bid, picurl, title, tel, address, releasetype ...}, newest first. */
    static Object favoriteList(Request req) {
        return ListingActions.page(userShops(favorites(), "fid", req.wxopenid()), req.page());
    }

    /** GetBrowseList: wxopenid, page. Bare rows {lid, bid, picurl, title, tel, address, releasetype ...}, last viewed first. */
    static Object browseList(Request req) {
        return ListingActions.page(userShops(browses(), "lid", req.wxopenid()), req.page());
    }

    /** DelFavorite: fid. [{"result":"1"}] when removed, "2" when there was no such row. */
    static Object delFavorite(Request req) {
        String fid = req.trimmed("fid");
        return favorites().removeIf(f -> fid.equals(Util.s(f, "fid"))) > 0
                ? Reply.status("1", "删除成功") : Reply.status("2", "删除失败");
    }

    /** DelBrowse: lid. [{"result":"1"}] when removed, "2" when there was no such row. */
    static Object delBrowse(Request req) {
        String lid = req.trimmed("lid");
        return browses().removeIf(b -> lid.equals(Util.s(b, "lid"))) > 0
                ? Reply.status("1", "删除成功") : Reply.status("2", "删除失败");
    }
}
