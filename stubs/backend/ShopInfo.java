// Stand-in for the app's server: the parts of GetShopInfo's shop object that other domains fill.
package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * GetShopInfo answers one shop object (backend.md, "Shop object"). The shop domain builds it from
 * the stored shop; each other domain that owns some of its keys (red packets: rpid, srpid, yrpid,
 * isopen, receivemoney…; vouchers: cardvoucher; favourites: isfavorite) registers a part in its
 * Domain.register, and GetShopInfo runs every part on the object before answering.
 */
public final class ShopInfo {

    /** Fills or changes keys of the shop object for this call. */
    public interface Part {
        void fill(Request req, JSONObject shop) throws Exception;
    }

    private static final List<Part> PARTS = new ArrayList<>();

    private ShopInfo() {
    }

    public static synchronized void addPart(Part part) {
        PARTS.add(part);
    }

    /** Runs every registered part on the shop object. */
    public static synchronized void fill(Request req, JSONObject shop) throws Exception {
        for (Part part : PARTS) {
            part.fill(req, shop);
        }
    }
}
