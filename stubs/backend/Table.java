// Stand-in for the app's server: one table of its in-memory data.
package backend;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONObject;

/**
 * Rows of one kind (users, shops, orders, ...). A row is a JSONObject whose values are strings;
 * ids are decimal strings. The live row objects are handed out: change them in place.
 */
public final class Table {

    private final String name;
    private final List<JSONObject> rows = new ArrayList<>();

    Table(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    /** The live list of rows, in insertion order. */
    public List<JSONObject> rows() {
        return rows;
    }

    public int size() {
        return rows.size();
    }

    public JSONObject first() {
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The first row whose key holds exactly this value, or null (also for a blank value). */
    public JSONObject find(String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JSONObject r : rows) {
            if (value.equals(r.optString(key, null))) {
                return r;
            }
        }
        return null;
    }

    /** Rows whose key holds exactly this value. */
    public List<JSONObject> where(String key, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : rows) {
            if (value != null && value.equals(r.optString(key, null))) {
                out.add(r);
            }
        }
        return out;
    }

    public List<JSONObject> filter(Predicate<JSONObject> keep) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : rows) {
            if (keep.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    /** One more than the largest numeric value under the key (1 for an empty table). */
    public String nextId(String idKey) {
        long max = 0;
        for (JSONObject r : rows) {
            try {
                max = Math.max(max, Long.parseLong(r.optString(idKey, "0")));
            } catch (NumberFormatException e) {
                // not numeric: ignored
            }
        }
        return String.valueOf(max + 1);
    }

    /** Appends the row; a missing or blank id under idKey is given the next id. Returns the row. */
    public JSONObject insert(String idKey, JSONObject row) {
        if (row.optString(idKey, "").isEmpty()) {
            Util.put(row, idKey, nextId(idKey));
        }
        rows.add(row);
        return row;
    }

    /** Appends the row as it is. */
    public JSONObject add(JSONObject row) {
        rows.add(row);
        return row;
    }

    public boolean remove(JSONObject row) {
        Iterator<JSONObject> it = rows.iterator();
        while (it.hasNext()) {
            if (it.next() == row) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /** Removes the rows matching; returns how many. */
    public int removeIf(Predicate<JSONObject> drop) {
        int before = rows.size();
        rows.removeIf(drop);
        return before - rows.size();
    }
}
