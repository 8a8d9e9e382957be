/*
 * Loads M3G scene objects and textures by file name and object id, keeping the loaded objects in
 * one static table and handing callers duplicates. load puts a leading "/" on the name and looks
 * in the table under the full path, then under the bare file name. Only if both miss does it read
 * the file, trying the full path and then the bare name. Reading an .m3g file also stores each
 * object it yields whose user id is not -1.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.m3g.Object3D;

public final class AssetCache {

    /**
     * Keys are the slash-prefixed path followed by the decimal id, so "/a.m3g" with id 5 is stored
     * as "/a.m3g5".
     */
    private static Hashtable cache = new Hashtable();

    public static void clearCache() {
        cache.clear();
    }
    
    public static Object3D load(String name, int nodeId) {
        return load(name, nodeId, false);
    }
    
    public static Object3D load(final String fileName, final int objectId, final boolean isMutable) {
        final String path;
        if (!fileName.startsWith("/")) {
            path = "/" + fileName;
        } else {
            path = fileName;
        }

        // The bare name keeps its slash: "/models/car.m3g" gives "/car.m3g", and "/car.m3g" gives
        // itself.
        final String noDirName = path.substring(path.lastIndexOf('/'));

        Object3D asset = (Object3D)cache.get(path + objectId);
        if (asset == null) {
            asset = (Object3D)cache.get(noDirName + objectId);
        }
        if (asset == null) {
            asset = loadFromFile(path, objectId, isMutable);
            // When the path has no directory the bare name is the same file, so a second read is
            // skipped.
            if (asset == null && !path.equalsIgnoreCase(noDirName)) {
                asset = loadFromFile(noDirName, objectId, isMutable);
            }
        }
        if (asset == null) {
            return null;
        }
        // Callers get a copy, so changes they make do not reach the object kept in the table.
        return asset.duplicate();
    }

    /**
     * Skips the table lookup but still stores the result, and returns that stored instance rather
     * than a duplicate.
     */
    public static Object3D loadAsset(final String fileName, final int objectId) {
        return loadFromFile(fileName, objectId, false);
    }

    private static Object3D loadFromFile(String fileName, final int objectId, final boolean isMutable) {
        Object3D result = null;
        if (!fileName.startsWith("/")) {
            fileName = "/" + fileName;
        }
        if (fileName.endsWith("m3g")) {
            Object3D[] assets = new Object3D[64];
            result = M3gUtil.loadNode(fileName, objectId, assets);
            int count = assets.length;
            // Walks all 64 slots from the end; empty slots and objects with user id -1 are not
            // stored.
            while (count-- != 0) {
                if (assets[count] != null && assets[count].getUserID() != -1) {
                    cache.put(fileName + assets[count].getUserID(),
                            assets[count]);
                }
            }
        } else if (fileName.endsWith("png") || fileName.endsWith("jpg")) {
            // Names with any other ending load nothing and return null.
            result = M3gUtil.loadTexture(fileName, isMutable);
        }
        // The result is stored under the requested id even if the loop above already stored it
        // under its user id.
        if (result != null) {
            cache.put(fileName + objectId, result);
        } else {
            if (!fileName.endsWith("_hd.m3g")) // Don't warn
                new StringBuffer("Cannot find and load ").append(fileName).append(" (").append(objectId).append(")");
        }
        return result;
    }
    
}
