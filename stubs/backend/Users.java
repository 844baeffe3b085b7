// Stand-in for the app's server: its user records (table "users").
package backend;

import org.json.JSONObject;

/**
 * Users, keyed by wxopenid (the key the app sends as "wxopenid" on nearly every call). Row keys:
 * userid, wxopenid, username (login phone), password, mobile, usertype ("0" profile not completed,
 * "1" completed), status ("1" normal, "0" under review), nickname, avatar, userunionid, cnname, sex,
 * cardnum, areaprov, areacity, areacountry, permanenaddress, intro, rmobile (referrer's phone),
 * freerelease ("0"/"1"), money (wallet, 2 decimals), isvip ("0"/"1"), vipenddate, regtime.
 */
public final class Users {

    /** Every key a user row holds, in reply order (password last: never sent). */
    static final String[] KEYS = {"userid", "wxopenid", "username", "mobile", "usertype", "status",
            "nickname", "avatar", "userunionid", "cnname", "sex", "cardnum", "areaprov", "areacity",
            "areacountry", "permanenaddress", "intro", "rmobile", "freerelease", "money", "isvip",
            "vipenddate", "regtime", "password"};

    private Users() {
    }

    public static Table table() {
        return Store.table("users");
    }

    /** The user with this wxopenid, or null (also for ""). */
    public static JSONObject byOpenid(String wxopenid) {
        return table().find("wxopenid", wxopenid == null ? null : wxopenid.trim());
    }

    /** The user whose login phone (username) is this, or null. */
    public static JSONObject byPhone(String phone) {
        return table().find("username", phone == null ? null : phone.trim());
    }

    public static JSONObject byUserid(String userid) {
        return table().find("userid", userid);
    }

    /** True when another user than `self` has this phone as login or contact number. */
    static boolean phoneTaken(String phone, JSONObject self) {
        for (JSONObject u : table().rows()) {
            if (u != self && (phone.equals(Util.s(u, "username")) || phone.equals(Util.s(u, "mobile")))) {
                return true;
            }
        }
        return false;
    }

    /** A new user row with every key present ("" or the defaults), stored with the next userid. */
    static JSONObject create(String wxopenid) {
        JSONObject u = new JSONObject();
        for (String k : KEYS) {
            Util.put(u, k, "");
        }
        Util.put(u, "wxopenid", wxopenid);
        Util.put(u, "usertype", "0");
        Util.put(u, "status", "1");
        Util.put(u, "freerelease", "0");
        Util.put(u, "money", "0.00");
        Util.put(u, "isvip", "0");
        Util.put(u, "avatar", BackendServer.fileUrl("avatar_default.png"));
        Util.put(u, "regtime", Util.now());
        Util.put(u, "userid", "");
        return table().insert("userid", u);
    }

    /** A fresh openid-like key for accounts made without WeChat (28 characters, as WeChat's). */
    static String newOpenid() {
        String id;
        do {
            id = "o" + Util.token(27);
        } while (byOpenid(id) != null);
        return id;
    }

    /** The user as GetUserInfo sends it: every key but the password. */
    public static JSONObject view(JSONObject u) {
        JSONObject o = new JSONObject();
        for (String k : KEYS) {
            if (!k.equals("password")) {
                Util.put(o, k, Util.s(u, k));
            }
        }
        return o;
    }

    /** "138****0000" for a phone number (used as a default nickname). */
    static String masked(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }
}
