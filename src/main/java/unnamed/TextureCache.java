/*
 * Static table of textures keyed by name or path and reached through static methods; getInstance
 * only creates a singleton holder.
 */
package unnamed;

import java.util.Hashtable;

public final class TextureCache {
    private static final Hashtable textures = new Hashtable(5);
    private static TextureCache instance = null;
    public static TextureCache getInstance() {
        if (instance == null) {
            instance = new TextureCache();
        }
        return instance;
    }

    private TextureCache() {
    }

    /**
     * On a miss it builds a texture from the path but caches it only if its image loaded, so a
     * failed load is returned this time and tried again on the next call.
     */
    public static Texture loadTexture(String path) {
        Texture texture;
        if ((texture = getTexture(path)) == null) {
            texture = new Texture(path);
            if (texture.image != null) {
                textures.put(path, texture);
            }
        }

        return texture;
    }

    public static Texture addTexture(Texture texture) {
        textures.put(texture.name, texture);
        return texture;
    }

    public static Texture getTexture(String path) {
        return (Texture)textures.get(path);
    }

    public static void removeTexture(String path) {
        textures.remove(path);
    }

    public static void clearTextures() {
        textures.clear();
    }
}
