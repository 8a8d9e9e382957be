package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * The loader used without the Android host: it also finds the files that
 * the DownloaderScreen fetched and kept in the CacheStore under "/" + name.
 */
public final class CachedResourceLoader extends ResourceLoader {

    public InputStream getStream(String path) {
        InputStream stream = super.getStream(path);
        // The cache is consulted only when the parent loader finds nothing. Names are keyed with a
        // leading slash, so "a.png" and "/a.png" read the same entry.
        if (stream == null) {
            byte[] data = CacheStore.load(path.startsWith("/") ? path : "/".concat(path));
            if (data != null) {
                stream = new ByteArrayInputStream(data);
            }
        }
        return stream;
    }
}
