/*
 * Loads a scene node from a bundled resource: the constructor prefixes '/' when missing, and load
 * parses the stream, names the node after the path, then closes it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class SceneResource {
    /** Resource path, always starting with '/'. */
    public String path;

    public SceneResource(String path) {
        this.path = path.startsWith("/") ? path : "/" + path;
    }

    public final SceneNode load() {
        InputStream in = AppCanvas.openResource(path);

        SceneNode node = (SceneNode) World2.readScene(in);

        node.name = path;

        // Close failures are ignored because the node is already fully read.
        try {
            in.close();
        }
        catch (IOException e) {
        }

        return node;
    }

}
