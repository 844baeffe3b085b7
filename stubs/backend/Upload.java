// Stand-in for the app's server: one uploaded file part, stored under the uploads folder.
package backend;

import java.nio.file.Path;

/** A file part of a multipart request, already stored and served at {@link #url}. */
public final class Upload {

    /** The form part name, e.g. "media". */
    public final String field;
    /** The file name the client sent. */
    public final String filename;
    /** The name under the uploads folder. */
    public final String storedName;
    /** Absolute URL it is served at: http://127.0.0.1:18089/uploads/&lt;storedName&gt;. */
    public final String url;
    public final long size;
    public final Path path;

    Upload(String field, String filename, String storedName, long size, Path path) {
        this.field = field;
        this.filename = filename;
        this.storedName = storedName;
        this.url = Uploads.url(storedName);
        this.size = size;
        this.path = path;
    }
}
