// Stand-in for the app's server: the registry of its actions (interface.php?func=<Action>).
package backend;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Action name (case-sensitive) → handler. Filled once by the {@link Domain}s found in package
 * backend (every class implementing Domain), plus the frame's own PayNotify ({@link Orders}).
 */
public final class Actions {

    /** Handles one call; returns a JSONArray, JSONObject, {@link Reply.Raw} or null (see {@link Reply}). */
    public interface Action {
        Object handle(Request req) throws Exception;
    }

    /** Domains listed here are registered even if the package scan cannot list the classes. */
    private static final String[] KNOWN = {"Orders", "UserActions", "CategoryActions", "ListingActions", "PageActions",
            "CityLordActions", "WalletActions", "InfoActions", "VideoActions", "ShopActions", "RedPackActions",
            "VoucherActions", "CardActions"};

    private static final Actions INSTANCE = new Actions();
    private static boolean loaded;

    private final Map<String, Action> handlers = new LinkedHashMap<>();
    private final Map<String, String> owners = new LinkedHashMap<>();
    private String registering = "";

    private Actions() {
    }

    /** Registers a handler. A name registered twice is a mistake and fails the start. */
    public void add(String name, Action action) {
        if (handlers.containsKey(name)) {
            throw new IllegalStateException("action " + name + " registered by both "
                    + owners.get(name) + " and " + registering);
        }
        handlers.put(name, action);
        owners.put(name, registering);
    }

    /** The handler of an action, or null when no domain registered it. */
    public static Action get(String name) {
        synchronized (INSTANCE) {
            ensureLoaded();
            return INSTANCE.handlers.get(name);
        }
    }

    /** Names of all registered actions, in registration order. */
    public static List<String> names() {
        synchronized (INSTANCE) {
            ensureLoaded();
            return new ArrayList<>(INSTANCE.handlers.keySet());
        }
    }

    static void ensureLoaded() {
        synchronized (INSTANCE) {
            if (loaded) {
                return;
            }
            loaded = true;
            for (String simple : domainClassNames()) {
                try {
                    Class<?> c = Class.forName("backend." + simple, false, Actions.class.getClassLoader());
                    if (!Domain.class.isAssignableFrom(c) || c.isInterface()
                            || java.lang.reflect.Modifier.isAbstract(c.getModifiers())) {
                        continue;
                    }
                    INSTANCE.registering = simple;
                    ((Domain) c.getDeclaredConstructor().newInstance()).register(INSTANCE);
                } catch (ClassNotFoundException e) {
                    // a known name not (yet) present
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IllegalStateException("domain " + simple + " failed to register", e);
                }
            }
            INSTANCE.registering = "";
        }
    }

    /** Simple names of the top-level classes in package backend (sorted), plus the known ones. */
    private static List<String> domainClassNames() {
        Set<String> names = new LinkedHashSet<>();
        for (String k : KNOWN) {
            names.add(k);
        }
        List<String> found = new ArrayList<>();
        try {
            URL self = Actions.class.getResource("Actions.class");
            if (self != null && "file".equals(self.getProtocol())) {
                File dir = new File(self.toURI()).getParentFile();
                String[] list = dir.list();
                if (list != null) {
                    for (String f : list) {
                        if (f.endsWith(".class") && !f.contains("$")) {
                            found.add(f.substring(0, f.length() - ".class".length()));
                        }
                    }
                }
            } else if (self != null && "jar".equals(self.getProtocol())) {
                JarFile jar = ((JarURLConnection) self.openConnection()).getJarFile();
                Enumeration<JarEntry> en = jar.entries();
                while (en.hasMoreElements()) {
                    String n = en.nextElement().getName();
                    if (n.startsWith("backend/") && n.endsWith(".class") && !n.contains("$")
                            && n.indexOf('/', "backend/".length()) < 0) {
                        found.add(n.substring("backend/".length(), n.length() - ".class".length()));
                    }
                }
            }
        } catch (Exception e) {
            // only the known domains then
        }
        Collections.sort(found);
        names.addAll(found);
        return new ArrayList<>(names);
    }
}
