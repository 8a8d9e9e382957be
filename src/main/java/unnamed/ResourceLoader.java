package unnamed;

import java.io.InputStream;

/**
 * Opens the game's files from the application's resources.
 */
public class ResourceLoader {

    /**
     * Returns the stream of the file, or null when there is none.
     * The path may be given with or without its leading "/".
     */
    public InputStream getStream(String path) {
        if (!path.startsWith("/")) {
            path = "/".concat(path);
        }
        return getClass().getResourceAsStream(path);
    }
}
