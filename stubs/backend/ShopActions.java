// Stand-in for the app's server: the shop page's data (GetShopInfo).
package backend;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Action: GetShopInfo. Builds the shop object (backend.md, "Shop object") from the stored shop,
 * then lets every registered {@link ShopInfo.Part} fill its keys (red packets, vouchers,
 * favourites...). Here the keys other domains own start neutral: no red packet (rpid/srpid/yrpid
 * ""), not favourited, no vouchers.
 */
public class ShopActions implements Domain {

    @Override
    public void register(Actions actions) {
        actions.add("GetShopInfo", ShopActions::shopInfo);
    }

    /**
     * GetShopInfo: wxopenid, bid, shopedit ("1" when its owner opens it in the edit form), rpid,
     * srpid, isshare, areacity, areacountry. [shop object]; [] for an unknown shop, and for a shop
     * not yet published unless its owner asks.
     */
    static Object shopInfo(Request req) throws Exception {
        JSONObject s = Shops.byBid(req.trimmed("bid"));
        if (s == null || (!Shops.visible(s) && !Util.s(s, "wxopenid").equals(req.wxopenid()))) {
            return Reply.list(new ArrayList<>());
        }
        JSONObject o = new JSONObject();
        for (String k : Shops.KEYS) {
            Util.put(o, k, Util.s(s, k));
        }
        if (Util.s(o, "lng").isEmpty()) {
            Util.put(o, "lng", "0");
        }
        if (Util.s(o, "lat").isEmpty()) {
            Util.put(o, "lat", "0");
        }
        String[] names = Shops.classNames(s);
        Util.put(o, "bigclassname", names[0]);
        Util.put(o, "subclassname", names[1]);
        Util.put(o, "isfavorite", "0");
        for (String k : new String[] {"rpid", "srpid", "yrpid", "moreavatar", "receivetime", "receivemoney",
                "nickname", "avatar"}) {
            Util.put(o, k, "");
        }
        for (String k : new String[] {"isshare", "isopen", "redshare", "peoples"}) {
            Util.put(o, k, "0");
        }
        Util.put(o, "cardvoucher", new JSONArray());
        ShopInfo.fill(req, o);
        return Reply.one(o);
    }
}
