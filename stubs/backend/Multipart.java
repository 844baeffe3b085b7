// Stand-in for the app's server: reads multipart/form-data request bodies.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A streaming multipart/form-data reader: text parts become fields, file parts (those with a
 * filename) are written to the uploads folder as they arrive. A file part reaching the size limit
 * marks the result too large; the rest of the body is still read (and dropped) so the client gets
 * the answer, and the stored files of that request are deleted.
 */
final class Multipart {

    static final class Result {
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();
        boolean tooLarge;
    }

    private Multipart() {
    }

    /** The boundary parameter of a multipart Content-Type. */
    static String boundary(String contentType) {
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = p.substring("boundary=".length()).trim();
                if (b.length() >= 2 && b.startsWith("\"") && b.endsWith("\"")) {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        throw new IllegalArgumentException("multipart without boundary");
    }

    static Result parse(InputStream body, String boundary, long limit) throws IOException {
        Result result = new Result();
        Reader in = new Reader(body);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int[] fail = prefixFunction(delim);
        in.unread("\r\n".getBytes(StandardCharsets.ISO_8859_1)); // so the first boundary matches too
        if (!in.readUntil(delim, fail, OutputStream.nullOutputStream())) {
            return result; // no parts
        }
        while (true) {
            int a = in.read();
            int b = in.read();
            if (a == '-' && b == '-') {
                break; // closing boundary
            }
            // otherwise a and b are the CRLF after the boundary (transport padding not expected)
            Map<String, String> headers = in.readHeaders();
            String disp = headers.getOrDefault("content-disposition", "");
            String name = dispositionParam(disp, "name");
            String filename = dispositionParam(disp, "filename");
            boolean found;
            if (filename == null) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                found = in.readUntil(delim, fail, text);
                if (name != null) {
                    result.fields.put(name, new String(text.toByteArray(), StandardCharsets.UTF_8));
                }
            } else {
                String stored = Uploads.newName(filename);
                Path path = Uploads.dir().resolve(stored);
                Limited out = new Limited(Files.newOutputStream(path), limit);
                try {
                    found = in.readUntil(delim, fail, out);
                } finally {
                    out.close();
                }
                if (out.over) {
                    result.tooLarge = true;
                    Files.deleteIfExists(path);
                } else if (name != null) {
                    result.files.put(name, new Upload(name, filename, stored, out.count, path));
                }
            }
            if (!found) {
                break; // body ended without the closing boundary
            }
        }
        // drop any epilogue
        byte[] buf = new byte[8192];
        while (body.read(buf) != -1) {
            // discard
        }
        if (result.tooLarge) {
            for (Upload u : result.files.values()) {
                Files.deleteIfExists(u.path);
            }
            result.files.clear();
        }
        return result;
    }

    private static String dispositionParam(String disp, String key) {
        for (String p : disp.split(";")) {
            p = p.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = p.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int[] prefixFunction(byte[] p) {
        int[] f = new int[p.length];
        int k = 0;
        for (int i = 1; i < p.length; i++) {
            while (k > 0 && p[i] != p[k]) {
                k = f[k - 1];
            }
            if (p[i] == p[k]) {
                k++;
            }
            f[i] = k;
        }
        return f;
    }

    /** Counts what is written; from the limit on, drops the bytes and sets over. */
    private static final class Limited extends OutputStream {
        private final OutputStream out;
        private final long limit;
        long count;
        boolean over;
        private final byte[] buf = new byte[65536];
        private int n;

        Limited(OutputStream out, long limit) {
            this.out = out;
            this.limit = limit;
        }

        @Override
        public void write(int b) throws IOException {
            count++;
            if (count >= limit) {
                over = true;
            }
            if (over) {
                return;
            }
            buf[n++] = (byte) b;
            if (n == buf.length) {
                out.write(buf, 0, n);
                n = 0;
            }
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            for (int i = 0; i < len; i++) {
                write(b[off + i]);
            }
        }

        @Override
        public void close() throws IOException {
            if (!over && n > 0) {
                out.write(buf, 0, n);
            }
            out.close();
        }
    }

    /** A buffered byte reader with push-back and delimiter search (KMP). */
    private static final class Reader {
        private final InputStream in;
        private byte[] buf = new byte[65536];
        private int pos;
        private int lim;

        Reader(InputStream in) {
            this.in = in;
        }

        void unread(byte[] b) {
            byte[] nb = new byte[Math.max(buf.length, b.length + lim - pos)];
            System.arraycopy(b, 0, nb, 0, b.length);
            System.arraycopy(buf, pos, nb, b.length, lim - pos);
            lim = b.length + lim - pos;
            pos = 0;
            buf = nb;
        }

        int read() throws IOException {
            if (pos == lim) {
                int r = in.read(buf, 0, buf.length);
                if (r <= 0) {
                    return -1;
                }
                pos = 0;
                lim = r;
            }
            return buf[pos++] & 0xff;
        }

        /** Copies bytes to out until the delimiter (consumed, not copied); false at end of input. */
        boolean readUntil(byte[] delim, int[] fail, OutputStream out) throws IOException {
            int j = 0;
            int c;
            byte[] chunk = new byte[8192];
            int cn = 0;
            while ((c = read()) != -1) {
                byte b = (byte) c;
                while (j > 0 && b != delim[j]) {
                    int nj = fail[j - 1];
                    for (int i = 0; i < j - nj; i++) {
                        if (cn == chunk.length) {
                            out.write(chunk, 0, cn);
                            cn = 0;
                        }
                        chunk[cn++] = delim[i];
                    }
                    j = nj;
                }
                if (b == delim[j]) {
                    j++;
                    if (j == delim.length) {
                        out.write(chunk, 0, cn);
                        return true;
                    }
                } else {
                    if (cn == chunk.length) {
                        out.write(chunk, 0, cn);
                        cn = 0;
                    }
                    chunk[cn++] = b;
                }
            }
            out.write(chunk, 0, cn);
            out.write(delim, 0, j);
            return false;
        }

        /** Reads header lines up to the empty line; names lower-cased. */
        Map<String, String> readHeaders() throws IOException {
            Map<String, String> h = new LinkedHashMap<>();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int total = 0;
            int c;
            while ((c = read()) != -1 && total++ < 65536) {
                if (c == '\n') {
                    String s = new String(line.toByteArray(), StandardCharsets.UTF_8);
                    if (s.endsWith("\r")) {
                        s = s.substring(0, s.length() - 1);
                    }
                    line.reset();
                    if (s.isEmpty()) {
                        break;
                    }
                    int colon = s.indexOf(':');
                    if (colon > 0) {
                        h.put(s.substring(0, colon).trim().toLowerCase(Locale.ROOT), s.substring(colon + 1).trim());
                    }
                } else {
                    line.write(c);
                }
            }
            return h;
        }
    }
}
