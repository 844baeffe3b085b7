// Stand-in for the app's server: its industry categories (tables "classes" and "classgroups").
package backend;

import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * Categories: table "classes" (classid, classname, parentid "0" for a big class, grp on big
 * classes: "0" free-publish group, "1" paid group, picurl, sort) and table "classgroups" (grp,
 * groupname, fees: "1" free, "2" paid), in reply order.
 */
public final class Categories {

    private Categories() {
    }

    public static JSONObject byId(String classid) {
        return Store.table("classes").find("classid", classid);
    }

    /** The parent's classid ("0" for a big class), "" for an unknown class. */
    public static String parentOf(String classid) {
        return Util.s(byId(classid), "parentid");
    }

    /** The classes under this parent ("0": the big classes), by sort then classid. */
    public static List<JSONObject> children(String parentid) {
        List<JSONObject> l = Store.table("classes").where("parentid", parentid);
        sort(l);
        return l;
    }

    /** The big classes of one group. */
    public static List<JSONObject> bigClasses(String grp) {
        List<JSONObject> l = Store.table("classes").filter(c -> "0".equals(Util.s(c, "parentid"))
                && grp.equals(Util.s(c, "grp")));
        sort(l);
        return l;
    }

    /** The big class of a class (itself for a big class), or null. */
    public static JSONObject bigClassOf(String classid) {
        JSONObject c = byId(classid);
        for (int guard = 0; c != null && !"0".equals(Util.s(c, "parentid")) && guard < 10; guard++) {
            c = byId(Util.s(c, "parentid"));
        }
        return c;
    }

    /** The group ("0"/"1") a class belongs to, "" if unknown. */
    public static String groupOf(String classid) {
        return Util.s(bigClassOf(classid), "grp");
    }

    private static void sort(List<JSONObject> l) {
        l.sort(Comparator.comparingInt((JSONObject c) -> Util.toInt(Util.s(c, "sort"), 0))
                .thenComparingInt(c -> Util.toInt(Util.s(c, "classid"), 0)));
    }
}
