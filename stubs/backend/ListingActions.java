// Stand-in for the app's server: banners and shop listings by category and area.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Actions: GetSubBannerPictureNav, GetSearchShopList; legacy funcs getBanner,
 * getTopShopBySortAndArea, getShopBySortAndArea, getSingleCompanyPage, getSingleCompanyPicarrs,
 * getRelease. Banners: table "banners" with kind "class" (classid, bid, picurl, weburl, areacity,
 * areacountry, sort; a blank classid or area means everywhere). Shops: {@link Shops}.
 */
public class ListingActions implements Domain {

    /** Rows per page of GetSearchShopList (pages 0, 1, 2 ...). */
    static final int PAGE_SIZE = 10;
    /** Rows per page of the legacy getShopBySortAndArea (pages 1, 2 ...; the app asks for the
     * next page only after a full page of 6). */
    static final int LEGACY_PAGE_SIZE = 6;

    @Override
    public void register(Actions actions) {
        actions.add("GetSubBannerPictureNav", ListingActions::subBannerNav);
        actions.add("GetSearchShopList", ListingActions::searchShopList);
        actions.add("getBanner", ListingActions::getBanner);
        actions.add("getTopShopBySortAndArea", ListingActions::topShops);
        actions.add("getShopBySortAndArea", ListingActions::shops);
        actions.add("getSingleCompanyPage", ListingActions::companyPage);
        actions.add("getSingleCompanyPicarrs", ListingActions::companyPictures);
        actions.add("getRelease", ListingActions::release);
    }

    /** The category banners for a class (its big class and sub-classes count too) and area. */
    static List<JSONObject> classBanners(String classid, String city, String country) {
        List<JSONObject> l = Store.table("banners").filter(b -> "class".equals(Util.s(b, "kind"))
                && classMatches(Util.s(b, "classid"), classid)
                && (Util.s(b, "areacity").isEmpty() || Util.blank(city) || Util.sameName(Util.s(b, "areacity"), city))
                && (Util.s(b, "areacountry").isEmpty() || Util.blank(country)
                        || Util.sameName(Util.s(b, "areacountry"), country)));
        l.sort(Comparator.comparingInt(b -> Util.toInt(Util.s(b, "sort"), 0)));
        return l;
    }

    private static boolean classMatches(String bannerClass, String classid) {
        return bannerClass.isEmpty() || Util.blank(classid) || bannerClass.equals(classid)
                || bannerClass.equals(Categories.parentOf(classid))
                || classid.equals(Categories.parentOf(bannerClass));
    }

    private static JSONObject bannerRow(JSONObject b) {
        JSONObject r = Util.pick(b, "bid");
        Util.put(r, "releasetype", Shops.releasetypeOf(Util.s(b, "bid")));
        Util.put(r, "picurl", Util.s(b, "picurl"));
        Util.put(r, "weburl", Util.s(b, "weburl"));
        return r;
    }

    /**
     * GetSubBannerPictureNav: classid, areacity, areacountry.
     * [{"jsonbannerpicture":[{"bid","releasetype","picurl","weburl"}],
     *   "jsonnav":[{"classid","classname","parentid","picurl"}]}]: the nav lists the class's
     * sub-classes, or its siblings when it has none.
     */
    static Object subBannerNav(Request req) {
        String classid = req.trimmed("classid");
        JSONArray banners = new JSONArray();
        for (JSONObject b : classBanners(classid, req.trimmed("areacity"), req.trimmed("areacountry"))) {
            banners.put(bannerRow(b));
        }
        List<JSONObject> nav = classid.isEmpty() ? new ArrayList<>() : Categories.children(classid);
        String parent = Categories.parentOf(classid);
        if (nav.isEmpty() && !parent.isEmpty() && !parent.equals("0")) {
            nav = Categories.children(parent);
        }
        JSONArray navs = new JSONArray();
        for (JSONObject c : nav) {
            navs.put(CategoryActions.subItem(c));
        }
        JSONObject o = new JSONObject();
        Util.put(o, "jsonbannerpicture", banners);
        Util.put(o, "jsonnav", navs);
        return Reply.one(o);
    }

    /**
     * GetSearchShopList: classid, areacity, areacountry, page (0-based, 10 a page), keyword (from
     * Search: kept are the shops whose title, service or address holds it). Bare array of
     * {@link Shops#listRow} (bid, picurl, title, tel, address, tops ...), pinned first.
     */
    static Object searchShopList(Request req) {
        List<JSONObject> all = Shops.search(req.trimmed("classid"), req.trimmed("areacity"), req.trimmed("areacountry"));
        String keyword = req.trimmed("keyword");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : all) {
            if (keyword.isEmpty() || Util.s(s, "title").contains(keyword) || Util.s(s, "service").contains(keyword)
                    || Util.s(s, "address").contains(keyword)) {
                out.add(Shops.listRow(s));
            }
        }
        return page(out, req.page());
    }

    /**
     * One page (0-based, PAGE_SIZE rows) of a list. A page past the end is answered false (not an
     * array), which the app's lists tell as the end ("已经到底了~"); an empty first page is [].
     */
    static Object page(List<JSONObject> rows, int page) {
        List<JSONObject> out = Util.page(rows, page, PAGE_SIZE);
        if (out.isEmpty() && page > 0) {
            return Reply.raw("false");
        }
        return Reply.list(out);
    }

    /** Legacy getBanner: classid, city, area_country. Bare [{"bid","releasetype","picurl"}], or false when none. */
    static Object getBanner(Request req) {
        List<JSONObject> l = classBanners(req.trimmed("classid"), req.trimmed("city"), req.trimmed("area_country"));
        if (l.isEmpty()) {
            return Reply.raw("false");
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : l) {
            JSONObject r = bannerRow(b);
            r.remove("weburl");
            out.add(r);
        }
        return Reply.list(out);
    }

    private static JSONObject legacyRow(JSONObject s) {
        JSONObject r = Shops.listRow(s);
        JSONObject o = Util.pick(r, "id", "title", "picurl", "tel", "address", "releasetype");
        Util.put(o, "bid", Util.s(s, "bid"));
        return o;
    }

    /** Legacy getTopShopBySortAndArea: classid, city, area_country. Bare [{"id","title","picurl","tel","address","releasetype","bid"}] of pinned shops. */
    static Object topShops(Request req) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : Shops.search(req.trimmed("classid"), req.trimmed("city"), req.trimmed("area_country"))) {
            if (Shops.pinned(s)) {
                out.add(legacyRow(s));
            }
        }
        return Reply.list(out);
    }

    /** Legacy getShopBySortAndArea: classid, city, area_country, page (1-based; 0 or 1 = first, 6 a page). Not-pinned shops, newest first. */
    static Object shops(Request req) {
        List<JSONObject> plain = new ArrayList<>();
        for (JSONObject s : Shops.search(req.trimmed("classid"), req.trimmed("city"), req.trimmed("area_country"))) {
            if (!Shops.pinned(s)) {
                plain.add(s);
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : Util.page(plain, Math.max(1, req.page()) - 1, LEGACY_PAGE_SIZE)) {
            out.add(legacyRow(s));
        }
        return Reply.list(out);
    }

    /** Legacy getSingleCompanyPage: id (a bid). Bare [{"id","bid","title","address","tel","service","content","discount","jobinfo","picarr","releasetype"}], [] when unknown. */
    static Object companyPage(Request req) {
        JSONObject s = Shops.byBid(req.trimmed("id"));
        if (s == null || !Shops.visible(s)) {
            return Reply.list(new ArrayList<>());
        }
        JSONObject o = Util.row("id", Util.s(s, "bid"));
        for (String k : new String[] {"bid", "title", "address", "tel", "service", "content", "discount", "jobinfo", "picarr", "releasetype"}) {
            Util.put(o, k, Util.s(s, k));
        }
        return Reply.one(o);
    }

    /** Legacy getSingleCompanyPicarrs: id (a bid). Bare [{"id","picarr"}] with all the shop's pictures (comma URLs), or false when none. */
    static Object companyPictures(Request req) {
        JSONObject s = Shops.byBid(req.trimmed("id"));
        if (s == null || !Shops.visible(s)) {
            return Reply.raw("false");
        }
        List<String> pics = new ArrayList<>();
        pics.addAll(Util.split(Util.s(s, "picfarr")));
        pics.addAll(Util.split(Util.s(s, "picearr")));
        pics.addAll(Util.split(Util.s(s, "picarr")));
        if (pics.isEmpty()) {
            return Reply.raw("false");
        }
        return Reply.one(Util.row("id", Util.s(s, "bid"), "picarr", Util.join(pics)));
    }

    /**
     * Legacy getRelease (publish a listing): classid, releasetype ("1" personal, else company),
     * title, service, content, city, area_country, picarr (comma-joined hex or base64 JPEGs),
     * address, tel, discount, jobinfo. Success: the 5-character body "yes" (quotes included),
     * which the app takes as success; otherwise [{"result":"2","message"}].
     */
    static Object release(Request req) {
        String classid = req.trimmed("classid");
        if (Categories.byId(classid) == null) {
            return Reply.status("2", "分类不存在");
        }
        if (req.trimmed("title").isEmpty()) {
            return Reply.status("2", "请填写标题");
        }
        if (req.trimmed("city").isEmpty()) {
            return Reply.status("2", "请选择城市");
        }
        List<String> pics = new ArrayList<>();
        for (String item : Util.split(req.param("picarr"))) {
            String url = Uploads.saveImage(item);
            if (url != null) {
                pics.add(url);
            }
        }
        JSONObject s = Shops.create();
        String type = req.trimmed("releasetype");
        Util.put(s, "releasetype", type.equals("1") ? "1" : "2");
        Util.put(s, "costtype", Util.s(s, "releasetype"));
        Util.put(s, "classid", classid);
        for (String k : new String[] {"title", "service", "address", "tel", "discount", "jobinfo"}) {
            Util.put(s, k, req.trimmed(k));
        }
        Util.put(s, "content", req.param("content"));
        Util.put(s, "sharedec", req.trimmed("service"));
        String city = CategoryActions.cityName(req.trimmed("city"));
        Shops.setArea(s, CategoryActions.provinceOf(city), city, req.trimmed("area_country"));
        Util.put(s, "picarr", Util.join(pics));
        Shops.derivePictures(s);
        return Reply.raw("\"yes\"");
    }
}
