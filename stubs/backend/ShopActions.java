// Stand-in for the app's server: the shop page (GetShopInfo).
package backend;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Action: GetShopInfo (wxopenid, bid, and the red-packet keys rpid / srpid / yrpid / isshare):
 * [shop object]: every stored shop key ({@link Shops#KEYS}), bigclassname and subclassname of its
 * class and isfavorite ("0" until a domain that keeps favourites fills it), then every
 * {@link ShopInfo} part (red packets, coupons ...). [] when the bid names no shop.
 */
public class ShopActions implements Domain {

    @Override
    public void register(Actions actions) {
        actions.add("GetShopInfo", ShopActions::shopInfo);
    }

    static Object shopInfo(Request req) throws Exception {
        JSONObject shop = Shops.byBid(req.trimmed("bid"));
        if (shop == null) {
            return Reply.list(new ArrayList<>());
        }
        JSONObject o = Util.pick(shop, Shops.KEYS);
        String[] names = Shops.classNames(shop);
        Util.put(o, "bigclassname", names[0]);
        Util.put(o, "subclassname", names[1]);
        Util.put(o, "isfavorite", "0");
        ShopInfo.fill(req, o);
        return Reply.one(o);
    }
}
