// Stand-in for the app's server (interface.php and its static files): a small working
// replacement on this machine, in plain Java with the JDK's com.sun.net.httpserver and org.json.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The stand-in server. Routes:
 * <ul>
 * <li>{@code /interface.php?func=<Action>}: GET, POST form-urlencoded (UTF-8) or multipart/form-data;
 * dispatched by action name (case-sensitive) to the handlers the domains register in {@link Actions}.
 * Unknown action: 404. A multipart file part of 100 MB or more: 413.</li>
 * <li>{@code /uploads/<name>}: files stored from uploads ({@link Uploads}).</li>
 * <li>{@code /files/<name>}: the seed pictures and videos shipped in stubs/backend/files/.</li>
 * <li>{@code /version.xml}: the stored app-version record, read by the app's version check.</li>
 * <li>{@code /invite.php}, {@code /logo.png}: the invitation page and logo of the app's share link
 * ({@link InfoActions}).</li>
 * </ul>
 * Data lives in memory ({@link Store}), loaded from stubs/backend/seed.json.
 */
public final class BackendServer {

    public static final int PORT = 18089;
    /** Base of every absolute URL the server hands out, e.g. BASE_URL + "/files/boot.png". */
    public static final String BASE_URL = "http://127.0.0.1:" + PORT;
    /** Uploads of this size or more are refused with 413 (100 MB). */
    public static final long MAX_UPLOAD = 104857600L;
    /** Path another copy of this class (another class loader) posts to, to reload the seed. */
    static final String RESET_PATH = "/_standin/reset";

    private static HttpServer server;
    /** True when the port was already bound by another copy of this class: that copy serves. */
    private static boolean servedElsewhere;

    private BackendServer() {
    }

    /**
     * Loads the seed and binds 127.0.0.1:PORT once. If the port is taken (another copy of this
     * class in another class loader), returns without serving.
     */
    public static synchronized void start() {
        if (server != null || servedElsewhere) {
            return;
        }
        Store.reload();
        Actions.ensureLoaded();
        final HttpServer[] made = new HttpServer[1];
        final Exception[] failure = new Exception[1];
        // Created from a daemon thread so the server's dispatcher thread is a daemon too and does
        // not keep a test JVM alive.
        Thread t = new Thread(() -> {
            try {
                HttpServer s = HttpServer.create(
                        new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 64);
                s.createContext("/", BackendServer::serve);
                ExecutorService pool = Executors.newCachedThreadPool(r -> {
                    Thread w = new Thread(r, "backend-stand-in");
                    w.setDaemon(true);
                    return w;
                });
                s.setExecutor(pool);
                s.start();
                made[0] = s;
            } catch (Exception e) {
                failure[0] = e;
            }
        }, "backend-start");
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (made[0] != null) {
            server = made[0];
        } else if (failure[0] instanceof BindException) {
            servedElsewhere = true;
        } else {
            throw new IllegalStateException("backend stand-in could not start", failure[0]);
        }
    }

    /**
     * Reloads the seed data (drops everything stored since). When another copy of this class
     * serves the port, that copy is asked to reload.
     */
    public static synchronized void reset() {
        if (servedElsewhere) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(BASE_URL + RESET_PATH).openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.getOutputStream().close();
                int code = c.getResponseCode();
                c.getInputStream().close();
                if (code != 200) {
                    throw new IllegalStateException("reset answered " + code);
                }
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in reset failed", e);
            }
            return;
        }
        Store.reload();
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend stand-in on " + BASE_URL + (servedElsewhere ? " (already served)" : ""));
        if (servedElsewhere) {
            return;
        }
        Object forever = new Object();
        synchronized (forever) {
            while (true) {
                forever.wait();
            }
        }
    }

    // ------------------------------------------------------------------ routing

    private static final java.util.concurrent.atomic.AtomicInteger BUSY = new java.util.concurrent.atomic.AtomicInteger();
    private static volatile long lastDone;

    /** True when no request is being served and none ended in the last ms milliseconds. */
    public static boolean idleFor(long ms) {
        return BUSY.get() == 0 && System.currentTimeMillis() - lastDone >= ms;
    }

    private static void serve(HttpExchange ex) throws IOException {
        BUSY.incrementAndGet();
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.equals("/interface.php")) {
                serveAction(ex);
            } else if (path.startsWith("/uploads/")) {
                StaticFiles.serve(ex, Uploads.dir(), decode(path.substring("/uploads/".length())));
            } else if (path.startsWith("/files/")) {
                Path base = Seed.baseDir();
                StaticFiles.serve(ex, base == null ? null : base.resolve("files"),
                        decode(path.substring("/files/".length())));
            } else if (path.equals("/invite.php")) {
                InfoActions.serveInvitePage(ex);
            } else if (path.equals("/logo.png")) {
                InfoActions.serveLogo(ex);
            } else if (path.equals("/version.xml")) {
                drain(ex);
                send(ex, 200, "text/xml; charset=UTF-8", versionXml());
            } else if (path.equals(RESET_PATH) && "POST".equals(ex.getRequestMethod())) {
                drain(ex);
                Store.reload();
                send(ex, 200, "text/plain; charset=UTF-8", "ok");
            } else {
                drain(ex);
                send(ex, 404, "text/plain; charset=UTF-8", "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e));
            } catch (Exception ignored) {
                // headers already sent
            }
        } finally {
            ex.close();
            lastDone = System.currentTimeMillis();
            BUSY.decrementAndGet();
        }
    }

    private static void serveAction(HttpExchange ex) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        parseQuery(ex.getRequestURI().getRawQuery(), params);
        String func = params.get("func");
        Actions.Action action = func == null ? null : Actions.get(func);
        if (action == null) {
            drain(ex);
            send(ex, 404, "application/json; charset=UTF-8",
                    "[{\"result\":\"2\",\"message\":\"unknown action\"}]");
            return;
        }
        Map<String, Upload> files = new LinkedHashMap<>();
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            InputStream body = ex.getRequestBody();
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                Multipart.Result r = Multipart.parse(body, Multipart.boundary(type), MAX_UPLOAD);
                if (r.tooLarge) {
                    send(ex, 413, "application/json; charset=UTF-8",
                            "[{\"result\":\"2\",\"message\":\"文件超过限定大小\"}]");
                    return;
                }
                params.putAll(r.fields);
                files.putAll(r.files);
            } else {
                parseQuery(new String(body.readAllBytes(), StandardCharsets.UTF_8), params);
            }
        } else {
            drain(ex);
        }
        Request req = new Request(func, params, files);
        Object reply;
        synchronized (Store.LOCK) {
            reply = action.handle(req);
        }
        send(ex, 200, "application/json; charset=UTF-8", Reply.body(reply));
    }

    /** Parses a=b&c=d (form-urlencoded, UTF-8) into the map; later keys win. */
    static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /** The stored app-version record as the XML the app's version check parses. */
    static String versionXml() {
        JSONObject v;
        synchronized (Store.LOCK) {
            v = Store.table("appversion").first();
        }
        if (v == null) {
            v = new JSONObject();
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<info><version>" + xml(v.optString("version"))
                + "</version><url>" + xml(v.optString("url")) + "</url><description>"
                + xml(v.optString("description")) + "</description></info>\n";
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static void drain(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        while (in.read(buf) != -1) {
            // discard
        }
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    /** Absolute URL of a seed file under stubs/backend/files/. */
    public static String fileUrl(String name) {
        return BASE_URL + "/files/" + name;
    }
}
