// Stand-in for the app's server: the list of my business cards (GetCardList).
package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Action: GetCardList. Read by guanli (guanliAdapter: management rows with review, expiry and pin
 * state) and guanli3 (guanliAdapter3: pick one of my shops for a red packet or voucher).
 */
public class CardListActions implements Domain {

    /** Rows per page (pages 0, 1, 2 ...). */
    static final int PAGE_SIZE = 10;

    @Override
    public void register(Actions actions) {
        actions.add("GetCardList", CardListActions::cardList);
    }

    /**
     * GetCardList: wxopenid, selectad ("1" picking a shop for a voucher: published cards only; "2"
     * all my cards), page (0-based, 10 a page). Bare array of rows, newest first: bid, picurl,
     * title, tel, address, releasetype, checkinfo ("true" published / "false"), paystatus ("0"
     * waiting for payment, "1" paid), renew ("2" a paid card that can be renewed, "3" a free one),
     * endtime ("长期有效" for free cards), posttime, tops, topyn, money (pin price), topinfo.
     */
    static Object cardList(Request req) {
        String me = req.wxopenid();
        List<JSONObject> mine = new ArrayList<>();
        if (!me.isEmpty()) {
            boolean publishedOnly = req.trimmed("selectad").equals("1");
            mine = Shops.table().filter(s -> me.equals(Util.s(s, "wxopenid")) && (!publishedOnly || Shops.visible(s)));
        }
        mine.sort((a, b) -> Util.toInt(Util.s(b, "bid"), 0) - Util.toInt(Util.s(a, "bid"), 0));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : Util.page(mine, req.page(), PAGE_SIZE)) {
            JSONObject r = Shops.listRow(s);
            boolean published = Shops.visible(s);
            String endtime = Util.s(s, "endtime");
            Util.put(r, "checkinfo", published ? "true" : "false");
            Util.put(r, "paystatus", published ? "1" : "0");
            Util.put(r, "renew", endtime.isEmpty() ? "3" : "2");
            Util.put(r, "endtime", endtime.isEmpty() ? "长期有效" : endtime);
            Util.put(r, "posttime", Util.s(s, "createtime"));
            for (String k : new String[] {"topyn", "money", "topinfo"}) {
                Util.put(r, k, Util.s(s, k));
            }
            out.add(r);
        }
        return Reply.list(out);
    }
}
