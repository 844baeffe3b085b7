// Stand-in for the app's server: boot picture, notes (protocols, rules) and single pages/notices.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * Actions: GetBootPagePicture, GetRegProtocol; legacy funcs getNotice and getSinglePage2.
 * Tables: "banners" (kind "boot" here), "notes" (name, userype, title, content: RegProtocol,
 * RedPackRule, BonusNote, BusinessNote, CitylordBonusNote), "pages" (id, kind "single"/"notice",
 * title, content, picurl). Other domains answer their Get*Note actions with {@link #note}.
 */
public class PageActions implements Domain {

    @Override
    public void register(Actions actions) {
        actions.add("GetBootPagePicture", PageActions::bootPicture);
        actions.add("GetRegProtocol", req -> note("RegProtocol", req.trimmed("userype")));
        actions.add("getNotice", req -> page("notice", req.trimmed("id")));
        actions.add("getSinglePage2", req -> page("single", req.trimmed("id")));
    }

    /**
     * The stored note of this name as [{"title","content"}]: the row whose userype equals the one
     * given, else the row with no userype; [] when there is none.
     */
    public static Object note(String name, String userype) {
        JSONObject pick = null;
        for (JSONObject n : Store.table("notes").where("name", name)) {
            String t = Util.s(n, "userype");
            if (!userype.isEmpty() && t.equals(userype)) {
                pick = n;
                break;
            }
            if (t.isEmpty() && pick == null) {
                pick = n;
            }
        }
        if (pick == null) {
            return Reply.list(new ArrayList<>());
        }
        return Reply.one(Util.pick(pick, "title", "content"));
    }

    /** GetBootPagePicture: [{"id","picurl","bid","weburl","releasetype"}] of the boot pictures, by sort. */
    static Object bootPicture(Request req) {
        List<JSONObject> boot = Store.table("banners").where("kind", "boot");
        boot.sort(Comparator.comparingInt(b -> Util.toInt(Util.s(b, "sort"), 0)));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : boot) {
            JSONObject r = Util.pick(b, "id", "picurl", "bid", "weburl");
            Util.put(r, "releasetype", Shops.releasetypeOf(Util.s(b, "bid")));
            out.add(r);
        }
        return Reply.list(out);
    }

    /** getNotice / getSinglePage2: id. Bare array [{"id","title","content","picurl"}], [] when unknown. */
    static Object page(String kind, String id) {
        for (JSONObject p : Store.table("pages").where("kind", kind)) {
            if (Util.s(p, "id").equals(id)) {
                return Reply.one(Util.pick(p, "id", "title", "content", "picurl"));
            }
        }
        return Reply.list(new ArrayList<>());
    }
}
