// Stand-in for the app's server: finds stubs/backend/ (seed.json and files/) and reads the seed.
package backend;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The seed: stubs/backend/seed.json, a JSON object whose keys are table names and whose values are
 * arrays of rows (objects of string values). Other domains may ship their own rows in further
 * files stubs/backend/seed_&lt;domain&gt;.json of the same form; their rows are appended to the
 * tables of the same name (files read in name order after seed.json).
 * <p>
 * The folder is looked up by file path relative to the working directory (stubs/backend), then
 * from the location of the compiled classes (walking up to a folder holding stubs/backend), then as
 * a class-path resource backend/seed.json. The system property backend.dir overrides all.
 */
final class Seed {

    private static Path baseDir;
    private static boolean searched;

    private Seed() {
    }

    /** The folder holding seed.json and files/, or null when the seed only comes from the class path. */
    static synchronized Path baseDir() {
        if (!searched) {
            searched = true;
            baseDir = find();
        }
        return baseDir;
    }

    private static Path find() {
        String prop = System.getProperty("backend.dir");
        if (prop != null && Files.isRegularFile(Paths.get(prop, "seed.json"))) {
            return Paths.get(prop).toAbsolutePath();
        }
        Path cwd = Paths.get("").toAbsolutePath();
        for (Path p = cwd; p != null; p = p.getParent()) {
            Path c = p.resolve("stubs").resolve("backend");
            if (Files.isRegularFile(c.resolve("seed.json"))) {
                return c;
            }
            if (p.equals(cwd.getParent())) {
                break; // the working dir and its parent only
            }
        }
        try {
            URL self = Seed.class.getResource("Seed.class");
            if (self != null && "file".equals(self.getProtocol())) {
                Path p = Paths.get(self.toURI()).getParent();
                for (; p != null; p = p.getParent()) {
                    if (Files.isRegularFile(p.resolve("seed.json")) && Files.isDirectory(p.resolve("files"))) {
                        return p;
                    }
                    Path c = p.resolve("stubs").resolve("backend");
                    if (Files.isRegularFile(c.resolve("seed.json"))) {
                        return c;
                    }
                }
            }
            URL res = Seed.class.getClassLoader() == null ? null
                    : Seed.class.getClassLoader().getResource("backend/seed.json");
            if (res != null && "file".equals(res.getProtocol())) {
                return Paths.get(res.toURI()).getParent();
            }
        } catch (Exception e) {
            // fall through
        }
        return null;
    }

    /** Reads seed.json and any seed_*.json beside it, merged table by table. */
    static JSONObject read() {
        try {
            Path dir = baseDir();
            JSONObject seed;
            if (dir != null) {
                seed = new JSONObject(new String(Files.readAllBytes(dir.resolve("seed.json")), StandardCharsets.UTF_8));
                List<Path> extra = new ArrayList<>();
                try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "seed_*.json")) {
                    for (Path p : ds) {
                        extra.add(p);
                    }
                }
                Collections.sort(extra);
                for (Path p : extra) {
                    merge(seed, new JSONObject(new String(Files.readAllBytes(p), StandardCharsets.UTF_8)));
                }
            } else {
                InputStream in = Seed.class.getResourceAsStream("seed.json");
                if (in == null) {
                    throw new IllegalStateException("backend stand-in: stubs/backend/seed.json not found");
                }
                try {
                    seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                } finally {
                    in.close();
                }
            }
            return seed;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in: cannot read the seed", e);
        }
    }

    private static void merge(JSONObject into, JSONObject more) throws Exception {
        Iterator<String> keys = more.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            JSONArray add = more.getJSONArray(k);
            JSONArray have = into.optJSONArray(k);
            if (have == null) {
                into.put(k, add);
            } else {
                for (int i = 0; i < add.length(); i++) {
                    have.put(add.get(i));
                }
            }
        }
    }
}
