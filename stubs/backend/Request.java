// Stand-in for the app's server: one call of an action, with its parameters and uploaded files.
package backend;

import java.util.Collections;
import java.util.Map;

/**
 * The parameters of one call: query + form fields + multipart text fields (later ones win), and
 * the uploaded file parts by part name. A missing key, "" and "null" all read as "".
 */
public final class Request {

    private final String action;
    private final Map<String, String> params;
    private final Map<String, Upload> files;

    public Request(String action, Map<String, String> params, Map<String, Upload> files) {
        this.action = action;
        this.params = params;
        this.files = files == null ? Collections.emptyMap() : files;
    }

    public String action() {
        return action;
    }

    /** The parameter, "" when missing, empty or "null". Surrounding blanks are kept. */
    public String param(String name) {
        String v = params.get(name);
        return Util.blank(v) ? "" : v;
    }

    /** The parameter trimmed. */
    public String trimmed(String name) {
        return param(name).trim();
    }

    /** True when the parameter holds a value (not missing, "" or "null"). */
    public boolean has(String name) {
        return !param(name).isEmpty();
    }

    /** The "wxopenid" parameter: the caller's user key ("" when not logged in). */
    public String wxopenid() {
        return trimmed("wxopenid");
    }

    /** The "page" parameter as a number (0 when missing or not a number). */
    public int page() {
        return Math.max(0, Util.toInt(param("page"), 0));
    }

    /** The uploaded file part of this name, or null. */
    public Upload file(String partName) {
        return files.get(partName);
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    public Map<String, Upload> files() {
        return Collections.unmodifiableMap(files);
    }
}
