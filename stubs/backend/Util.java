// Stand-in for the app's server: small helpers shared by the domains.
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Helpers for rows (JSONObjects of strings), names, money, time and paging. */
public final class Util {

    private static final SecureRandom RANDOM = new SecureRandom();

    private Util() {
    }

    /** True for null, "" and "null" (the three ways a caller leaves a value out). */
    public static boolean blank(String s) {
        return s == null || s.isEmpty() || s.equals("null");
    }

    /** The row's value as a string, "" when missing. */
    public static String s(JSONObject row, String key) {
        if (row == null) {
            return "";
        }
        Object v = row.opt(key);
        return v == null || v == JSONObject.NULL ? "" : v.toString();
    }

    /** Sets a key (org.json's checked exception turned into an unchecked one). */
    public static JSONObject put(JSONObject row, String key, Object value) {
        try {
            row.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return row;
    }

    /** A row from key, value pairs: row("result", "1", "message", "ok"). */
    public static JSONObject row(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            put(o, String.valueOf(kv[i]), kv[i + 1]);
        }
        return o;
    }

    /** A new row with just these keys of the source ("" for the missing ones). */
    public static JSONObject pick(JSONObject src, String... keys) {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            put(o, k, s(src, k));
        }
        return o;
    }

    /** A shallow copy of the row. */
    public static JSONObject copy(JSONObject src) {
        JSONObject o = new JSONObject();
        Iterator<String> it = src.keys();
        while (it.hasNext()) {
            String k = it.next();
            put(o, k, src.opt(k));
        }
        return o;
    }

    public static JSONArray array(Collection<JSONObject> rows) {
        JSONArray a = new JSONArray();
        for (JSONObject r : rows) {
            a.put(r);
        }
        return a;
    }

    /**
     * Place names compared the way callers send them: "广州" and "广州市" are the same city,
     * "广东" and "广东省" the same province.
     */
    public static boolean sameName(String a, String b) {
        return trimPlace(a).equals(trimPlace(b));
    }

    public static String trimPlace(String s) {
        if (s == null) {
            return "";
        }
        s = s.trim();
        if (s.length() > 1 && (s.endsWith("市") || s.endsWith("省"))) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /** Money with two decimals: "12.50". Unparsable input counts as 0. */
    public static String money(String value) {
        return money(decimal(value));
    }

    public static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static BigDecimal decimal(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    public static int toInt(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" now. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The rows of one page (0-based); empty past the end. */
    public static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, page) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** The items of a comma-separated list, blanks dropped. */
    public static List<String> split(String list) {
        List<String> out = new ArrayList<>();
        if (list == null) {
            return out;
        }
        for (String p : list.split(",")) {
            if (!p.trim().isEmpty()) {
                out.add(p.trim());
            }
        }
        return out;
    }

    public static String join(Collection<String> items) {
        return String.join(",", items);
    }

    /** A random token of letters, digits, '-' and '_' (e.g. for generated openids). */
    public static String token(int length) {
        String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) {
            b.append(abc.charAt(RANDOM.nextInt(abc.length())));
        }
        return b.toString();
    }

    public static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder b = new StringBuilder();
            for (byte x : md.digest(text.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
