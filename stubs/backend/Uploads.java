// Stand-in for the app's server: storage of uploaded files (served at /uploads/<name>).
package backend;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The uploads folder (a temp folder made once) and helpers that store bytes there: multipart file
 * parts, base64 images (the ReleaseCard and city-lord forms) and hex images (the legacy getRelease).
 * Every stored file is served at {@code BASE_URL + "/uploads/" + name}.
 */
public final class Uploads {

    private static Path dir;
    private static final AtomicLong SEQ = new AtomicLong();

    private Uploads() {
    }

    public static synchronized Path dir() {
        if (dir == null) {
            try {
                dir = Files.createTempDirectory("backend-uploads");
                dir.toFile().deleteOnExit();
            } catch (IOException e) {
                throw new IllegalStateException("cannot make the uploads folder", e);
            }
        }
        return dir;
    }

    /** A fresh stored name keeping the extension of the given file name (".bin" if none). */
    static String newName(String originalName) {
        String ext = ".bin";
        if (originalName != null) {
            int dot = originalName.lastIndexOf('.');
            if (dot >= 0 && dot < originalName.length() - 1) {
                String e = originalName.substring(dot).toLowerCase();
                if (e.matches("\\.[a-z0-9]{1,5}")) {
                    ext = e;
                }
            }
        }
        return "u" + System.currentTimeMillis() + "_" + SEQ.incrementAndGet() + ext;
    }

    public static String url(String storedName) {
        return BackendServer.BASE_URL + "/uploads/" + storedName;
    }

    /** Stores the bytes as a new file with this extension (e.g. ".jpg"); returns its URL. */
    public static String save(byte[] data, String ext) {
        String name = newName("x" + (ext.startsWith(".") ? ext : "." + ext));
        try {
            Files.write(dir().resolve(name), data);
        } catch (IOException e) {
            throw new IllegalStateException("cannot store an upload", e);
        }
        return url(name);
    }

    /** Decodes base64 (line breaks allowed, as Base64.DEFAULT writes) and stores it; null if not base64. */
    public static String saveBase64(String b64, String ext) {
        if (Util.blank(b64)) {
            return null;
        }
        String clean = b64.replaceAll("\\s", "");
        int comma = clean.indexOf(',');
        if (clean.startsWith("data:") && comma > 0) {
            clean = clean.substring(comma + 1);
        }
        try {
            byte[] data = Base64.getMimeDecoder().decode(clean);
            return data.length == 0 ? null : save(data, ext);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Decodes a hex string ("ffd8ff...") and stores it; null if not hex. */
    public static String saveHex(String hex, String ext) {
        if (Util.blank(hex)) {
            return null;
        }
        String h = hex.trim();
        if (h.length() % 2 != 0 || !h.matches("[0-9a-fA-F]+")) {
            return null;
        }
        byte[] data = new byte[h.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
        }
        return save(data, ext);
    }

    /** Stores an image sent as hex or base64 (hex tried first); null when it is neither. */
    public static String saveImage(String encoded) {
        String url = saveHex(encoded, ".jpg");
        return url != null ? url : saveBase64(encoded, ".jpg");
    }
}
