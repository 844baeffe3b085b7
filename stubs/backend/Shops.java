// Stand-in for the app's server: its shop / listing ("card") records (table "shops").
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * Shops (cards, listings), keyed by bid. Stored keys ({@link #KEYS}): bid, wxopenid (owner, "" for
 * legacy listings), releasetype ("1" personal, "2" company), classid, title, tel, address, address1,
 * address2, areaprov, areacity, areacountry, city ("prov city country"), lng, lat, discount,
 * jobinfo, service, content (HTML), imgurl, picurl (logo), picfarr / picearr / picarr (comma URL
 * lists: storefront, environment, shop pictures), slidepicarr, slidepicarrmore, tops ("1" pinned),
 * topyn ("1" may pay to pin), topinfo, money (pin price), costtype, status ("1" published, "0"
 * waiting for payment), sharelogo, shareurl, sharedec, sshareurl, yshareurl, createtime.
 * Per-viewer keys (isfavorite, rpid, cardvoucher...) are computed by the domains that answer them.
 */
public final class Shops {

    public static final String[] KEYS = {"bid", "wxopenid", "releasetype", "classid", "title", "tel",
            "address", "address1", "address2", "areaprov", "areacity", "areacountry", "city", "lng", "lat",
            "discount", "jobinfo", "service", "content", "imgurl", "picurl", "picfarr", "picearr", "picarr",
            "slidepicarr", "slidepicarrmore", "tops", "topyn", "topinfo", "money", "costtype", "status",
            "sharelogo", "shareurl", "sharedec", "sshareurl", "yshareurl", "createtime"};

    private Shops() {
    }

    public static Table table() {
        return Store.table("shops");
    }

    public static JSONObject byBid(String bid) {
        return table().find("bid", bid == null ? null : bid.trim());
    }

    /** Published (not waiting for payment). */
    public static boolean visible(JSONObject shop) {
        return "1".equals(Util.s(shop, "status"));
    }

    public static boolean pinned(JSONObject shop) {
        return "1".equals(Util.s(shop, "tops"));
    }

    /** The shop's releasetype, "0" when the bid names no shop (e.g. a web banner with bid "0"). */
    public static String releasetypeOf(String bid) {
        JSONObject s = byBid(bid);
        return s == null ? "0" : Util.s(s, "releasetype");
    }

    /** True for a blank classid, the shop's own class, or the big class its class belongs to. */
    public static boolean inClass(JSONObject shop, String classid) {
        if (Util.blank(classid)) {
            return true;
        }
        String own = Util.s(shop, "classid");
        return own.equals(classid) || classid.equals(Categories.parentOf(own));
    }

    /** True when the shop lies in the city (blank: any) and district (blank: any). */
    public static boolean inArea(JSONObject shop, String city, String country) {
        if (!Util.blank(city) && !Util.sameName(Util.s(shop, "areacity"), city)) {
            return false;
        }
        return Util.blank(country) || Util.sameName(Util.s(shop, "areacountry"), country);
    }

    /** Pinned first, then the newest (highest bid) first. */
    public static void sortForList(List<JSONObject> shops) {
        shops.sort(Comparator.comparing((JSONObject s) -> pinned(s) ? 0 : 1)
                .thenComparing(s -> -Util.toInt(Util.s(s, "bid"), 0)));
    }

    /** Published shops of a class (with its sub-classes) and area, pinned first then newest. */
    public static List<JSONObject> search(String classid, String city, String country) {
        List<JSONObject> out = table().filter(s -> visible(s) && inClass(s, classid) && inArea(s, city, country));
        sortForList(out);
        return out;
    }

    /** The logo: picurl, else the first storefront / shop picture, else "". */
    public static String logo(JSONObject shop) {
        if (!Util.s(shop, "picurl").isEmpty()) {
            return Util.s(shop, "picurl");
        }
        for (String k : new String[] {"picfarr", "picarr", "picearr"}) {
            List<String> l = Util.split(Util.s(shop, k));
            if (!l.isEmpty()) {
                return l.get(0);
            }
        }
        return "";
    }

    /** A list row: bid, id (= bid), picurl, title, tel, address, releasetype, tops, classid, areacity, areacountry. */
    public static JSONObject listRow(JSONObject shop) {
        JSONObject r = Util.pick(shop, "bid");
        Util.put(r, "id", Util.s(shop, "bid"));
        Util.put(r, "picurl", logo(shop));
        for (String k : new String[] {"title", "tel", "address", "releasetype", "tops", "classid", "areacity", "areacountry"}) {
            Util.put(r, k, Util.s(shop, k));
        }
        return r;
    }

    /** [big class name, sub-class name] of the shop's class ("" where unknown). */
    public static String[] classNames(JSONObject shop) {
        String classid = Util.s(shop, "classid");
        JSONObject c = Categories.byId(classid);
        String parent = Categories.parentOf(classid);
        if (c == null) {
            return new String[] {"", ""};
        }
        if (parent.isEmpty() || parent.equals("0")) {
            return new String[] {Util.s(c, "classname"), ""};
        }
        return new String[] {Util.s(Categories.byId(parent), "classname"), Util.s(c, "classname")};
    }

    /** Sets areaprov, areacity, areacountry and city ("prov city country"). */
    public static void setArea(JSONObject shop, String prov, String city, String country) {
        Util.put(shop, "areaprov", prov);
        Util.put(shop, "areacity", city);
        Util.put(shop, "areacountry", country);
        Util.put(shop, "city", (prov + " " + city + " " + country).trim());
        Util.put(shop, "address1", city + country);
    }

    /**
     * A new published shop row with every key ("" or defaults: tops "0", topyn "1", status "1",
     * money = the pin price payconfig.topmoney, createtime now, shareurl), stored under the next
     * bid. The caller fills the rest (and calls {@link #setArea}, {@link #derivePictures}).
     */
    public static JSONObject create() {
        JSONObject s = new JSONObject();
        for (String k : KEYS) {
            Util.put(s, k, "");
        }
        Util.put(s, "tops", "0");
        Util.put(s, "topyn", "1");
        Util.put(s, "status", "1");
        Util.put(s, "lng", "0");
        Util.put(s, "lat", "0");
        Util.put(s, "createtime", Util.now());
        Util.put(s, "money", Util.money(Util.s(Store.table("payconfig").first(), "topmoney")));
        table().insert("bid", s);
        Util.put(s, "shareurl", BackendServer.BASE_URL + "/interface.php?func=getSingleCompanyPage&id=" + Util.s(s, "bid"));
        return s;
    }

    /** Fills the derived picture keys (picurl, slidepicarr, slidepicarrmore) from the three lists. */
    public static void derivePictures(JSONObject shop) {
        List<String> all = new ArrayList<>();
        all.addAll(Util.split(Util.s(shop, "picfarr")));
        all.addAll(Util.split(Util.s(shop, "picearr")));
        all.addAll(Util.split(Util.s(shop, "picarr")));
        Util.put(shop, "picurl", "");
        Util.put(shop, "picurl", logo(shop));
        Util.put(shop, "slidepicarr", Util.join(all));
        Util.put(shop, "slidepicarrmore", Util.join(all));
        if (Util.s(shop, "sharelogo").isEmpty()) {
            Util.put(shop, "sharelogo", Util.s(shop, "picurl"));
        }
        if (Util.s(shop, "imgurl").isEmpty() && !all.isEmpty()) {
            Util.put(shop, "imgurl", all.get(all.size() - 1));
        }
    }
}
