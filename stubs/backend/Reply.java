// Stand-in for the app's server: building reply bodies.
package backend;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply bodies. An action returns a JSONArray (the usual reply), a JSONObject (sent as a one-row
 * array), a {@link Raw} (a bare body for the legacy funcs, e.g. {@code false}) or null ({@code []}).
 */
public final class Reply {

    /** A body sent exactly as given. */
    public static final class Raw {
        final String body;

        Raw(String body) {
            this.body = body;
        }
    }

    private Reply() {
    }

    /** [{"result":result,"message":message}] */
    public static JSONArray status(String result, String message) {
        return one(Util.row("result", result, "message", message));
    }

    /** [row] */
    public static JSONArray one(JSONObject row) {
        JSONArray a = new JSONArray();
        a.put(row);
        return a;
    }

    /** [rows...] */
    public static JSONArray list(Collection<JSONObject> rows) {
        return Util.array(rows);
    }

    /** A bare body, e.g. raw("false") or raw("\"yes\""). */
    public static Raw raw(String body) {
        return new Raw(body);
    }

    static String body(Object reply) {
        if (reply == null) {
            return "[]";
        }
        if (reply instanceof Raw) {
            return ((Raw) reply).body;
        }
        if (reply instanceof JSONObject) {
            return one((JSONObject) reply).toString();
        }
        return reply.toString();
    }
}
