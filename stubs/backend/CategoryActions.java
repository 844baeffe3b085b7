// Stand-in for the app's server: industry categories and areas.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Actions: GetIndustryClass, GetSubClass, GetAreaProv, GetAreaCity, getAreaCountry and the legacy
 * func getArea. Areas: table "areas" (areaprov, areacity, areacountry); place names compare
 * without a trailing 市/省.
 */
public class CategoryActions implements Domain {

    @Override
    public void register(Actions actions) {
        actions.add("GetIndustryClass", CategoryActions::industryClass);
        actions.add("GetSubClass", CategoryActions::subClass);
        actions.add("GetAreaProv", CategoryActions::areaProv);
        actions.add("GetAreaCity", CategoryActions::areaCity);
        actions.add("getAreaCountry", CategoryActions::areaCountry);
        actions.add("getArea", CategoryActions::getArea);
    }

    /**
     * A class as GetIndustryClass sends it. Both caller shapes read it: classid, classname, picurl,
     * parentid (the id whose sub-classes GetSubClass lists when the item is tapped: its own id for a
     * big class, fenlei4/fenlei3 open with it), bigclassname and subclassname (its sub-classes).
     */
    static JSONObject classItem(JSONObject big) {
        String id = Util.s(big, "classid");
        JSONObject o = Util.row("classid", id, "classname", Util.s(big, "classname"),
                "parentid", id, "picurl", Util.s(big, "picurl"),
                "bigclassname", Util.s(big, "classname"));
        JSONArray subs = new JSONArray();
        for (JSONObject c : Categories.children(id)) {
            subs.put(subItem(c));
        }
        Util.put(o, "subclassname", subs);
        return o;
    }

    static JSONObject subItem(JSONObject c) {
        return Util.pick(c, "classid", "classname", "parentid", "picurl");
    }

    /**
     * GetIndustryClass: bid (optional), wxopenid.
     * Without bid: one object per group, [0] free-publish, [1] paid:
     * {"grp","groupname","fees","class":[items]}.
     * With bid (a shop being edited): [{"fees","groupname","class":[items]}] of the shop's group,
     * the shop's own big class first ("fees" "1" = free group: the app then offers only the first
     * class's sub-classes). [] for an unknown shop.
     */
    static Object industryClass(Request req) {
        JSONArray out = new JSONArray();
        if (!req.has("bid")) {
            for (JSONObject g : Store.table("classgroups").rows()) {
                JSONArray items = new JSONArray();
                for (JSONObject big : Categories.bigClasses(Util.s(g, "grp"))) {
                    items.put(classItem(big));
                }
                JSONObject o = Util.pick(g, "grp", "groupname", "fees");
                Util.put(o, "class", items);
                out.put(o);
            }
            return out;
        }
        JSONObject shop = Shops.byBid(req.trimmed("bid"));
        if (shop == null) {
            return out;
        }
        JSONObject own = Categories.bigClassOf(Util.s(shop, "classid"));
        String grp = own == null ? "1" : Util.s(own, "grp");
        JSONObject g = Store.table("classgroups").find("grp", grp);
        List<JSONObject> bigs = new ArrayList<>(Categories.bigClasses(grp));
        if (own != null && bigs.remove(own)) {
            bigs.add(0, own);
        }
        JSONArray items = new JSONArray();
        for (JSONObject big : bigs) {
            items.put(classItem(big));
        }
        JSONObject o = Util.row("grp", grp, "groupname", Util.s(g, "groupname"), "fees", Util.s(g, "fees"),
                "bid", Util.s(shop, "bid"), "classid", Util.s(shop, "classid"));
        Util.put(o, "class", items);
        out.put(o);
        return out;
    }

    /** GetSubClass: parentid. Bare array [{"classid","classname","parentid","picurl"}]. */
    static Object subClass(Request req) {
        List<JSONObject> out = new ArrayList<>();
        String parent = req.trimmed("parentid");
        if (!parent.isEmpty()) {
            for (JSONObject c : Categories.children(parent)) {
                out.add(subItem(c));
            }
        }
        return Reply.list(out);
    }

    /** GetAreaProv: [{"areaprov"}], each province once. */
    static Object areaProv(Request req) {
        Set<String> seen = new LinkedHashSet<>();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : Store.table("areas").rows()) {
            if (seen.add(Util.s(a, "areaprov"))) {
                out.add(Util.pick(a, "areaprov"));
            }
        }
        return Reply.list(out);
    }

    /** GetAreaCity: areaprov. [{"areaprov","areacity"}], each city once. */
    static Object areaCity(Request req) {
        String prov = req.trimmed("areaprov");
        Set<String> seen = new LinkedHashSet<>();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : Store.table("areas").rows()) {
            if (Util.sameName(Util.s(a, "areaprov"), prov) && seen.add(Util.s(a, "areacity"))) {
                out.add(Util.pick(a, "areaprov", "areacity"));
            }
        }
        return Reply.list(out);
    }

    /** getAreaCountry: areacity. [{"areaprov","areacity","areacountry"}]. */
    static Object areaCountry(Request req) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : districts(req.trimmed("areacity"))) {
            out.add(Util.pick(a, "areaprov", "areacity", "areacountry"));
        }
        return Reply.list(out);
    }

    /** Legacy getArea: area_name (a city name). Bare array [{"area_name":"<district>"}]. */
    static Object getArea(Request req) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : districts(req.trimmed("area_name"))) {
            out.add(Util.row("area_name", Util.s(a, "areacountry")));
        }
        return Reply.list(out);
    }

    static List<JSONObject> districts(String city) {
        if (city.isEmpty()) {
            return new ArrayList<>();
        }
        return Store.table("areas").filter(a -> Util.sameName(Util.s(a, "areacity"), city)
                && !Util.s(a, "areacountry").isEmpty());
    }

    /** The province of a city ("" if the city is not in the areas table). */
    public static String provinceOf(String city) {
        for (JSONObject a : Store.table("areas").rows()) {
            if (Util.sameName(Util.s(a, "areacity"), city)) {
                return Util.s(a, "areaprov");
            }
        }
        return "";
    }

    /** The stored spelling of a city name ("广州" → "广州市"); the name itself if unknown. */
    public static String cityName(String city) {
        for (JSONObject a : Store.table("areas").rows()) {
            if (Util.sameName(Util.s(a, "areacity"), city)) {
                return Util.s(a, "areacity");
            }
        }
        return city;
    }
}
