// Stand-in for the app's server: its in-memory data, loaded from the seed.
package backend;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All data of the stand-in server: named {@link Table}s of rows, filled from the seed and changed
 * by the actions. Every action runs while holding {@link #LOCK}, so handlers need no locking of
 * their own. {@link #reload()} drops all changes and reads the seed again.
 */
public final class Store {

    /** Held while an action runs and while the data is reloaded. */
    public static final Object LOCK = new Object();

    private static final Map<String, Table> TABLES = new LinkedHashMap<>();

    private Store() {
    }

    /** The table of this name; an empty one is made on first use. */
    public static Table table(String name) {
        synchronized (LOCK) {
            Table t = TABLES.get(name);
            if (t == null) {
                t = new Table(name);
                TABLES.put(name, t);
            }
            return t;
        }
    }

    /** Drops all data and loads the seed again. */
    static void reload() {
        JSONObject seed = Seed.read();
        synchronized (LOCK) {
            TABLES.clear();
            Iterator<String> names = seed.keys();
            while (names.hasNext()) {
                String name = names.next();
                JSONArray rows = seed.optJSONArray(name);
                if (rows == null) {
                    continue; // e.g. the "_about" note
                }
                Table t = table(name);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.optJSONObject(i);
                    if (row != null) {
                        t.add(row);
                    }
                }
            }
        }
    }
}
