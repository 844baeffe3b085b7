// Stand-in for the app's server: serves its stored files (/files/ and /uploads/).
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

/** GET/HEAD of one file from a folder, with single byte ranges (video players ask for them). */
final class StaticFiles {

    private StaticFiles() {
    }

    static void serve(HttpExchange ex, Path dir, String name) throws IOException {
        BackendServer.drain(ex);
        String method = ex.getRequestMethod();
        if (!"GET".equalsIgnoreCase(method) && !"HEAD".equalsIgnoreCase(method)) {
            BackendServer.send(ex, 405, "text/plain; charset=UTF-8", "method not allowed");
            return;
        }
        if (dir == null || name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
            BackendServer.send(ex, 404, "text/plain; charset=UTF-8", "not found");
            return;
        }
        Path file = dir.resolve(name);
        if (!Files.isRegularFile(file)) {
            BackendServer.send(ex, 404, "text/plain; charset=UTF-8", "not found");
            return;
        }
        long size = Files.size(file);
        long from = 0;
        long to = size - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String spec = range.substring("bytes=".length()).trim();
            int dash = spec.indexOf('-');
            try {
                if (dash == 0) {
                    long last = Long.parseLong(spec.substring(1));
                    from = Math.max(0, size - last);
                } else if (dash > 0) {
                    from = Long.parseLong(spec.substring(0, dash));
                    if (dash < spec.length() - 1) {
                        to = Math.min(size - 1, Long.parseLong(spec.substring(dash + 1)));
                    }
                }
                if (from > to || from >= size) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
                    BackendServer.send(ex, 416, "text/plain; charset=UTF-8", "range not satisfiable");
                    return;
                }
                code = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
            } catch (NumberFormatException e) {
                from = 0;
                to = size - 1;
            }
        }
        long length = to - from + 1;
        ex.getResponseHeaders().set("Content-Type", type(name));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equalsIgnoreCase(method)) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, length == 0 ? -1 : length);
        if (length == 0) {
            return;
        }
        try (RandomAccessFile raf = new RandomAccessFile(file.toFile(), "r");
             OutputStream out = ex.getResponseBody()) {
            raf.seek(from);
            byte[] buf = new byte[65536];
            long left = length;
            while (left > 0) {
                int n = raf.read(buf, 0, (int) Math.min(buf.length, left));
                if (n < 0) {
                    break;
                }
                out.write(buf, 0, n);
                left -= n;
            }
        }
    }

    static String type(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".gif")) {
            return "image/gif";
        } else if (n.endsWith(".mp4")) {
            return "video/mp4";
        } else if (n.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        } else if (n.endsWith(".xml")) {
            return "text/xml; charset=UTF-8";
        } else if (n.endsWith(".html") || n.endsWith(".htm")) {
            return "text/html; charset=UTF-8";
        }
        return "application/octet-stream";
    }
}
