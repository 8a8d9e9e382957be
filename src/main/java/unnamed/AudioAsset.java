/*
 * Holds only the base name of an audio file, with any '/' or '\\' directory part removed by
 * AssetBase.baseName.
 */
package unnamed;

/**
 * An audio asset.
 * 
 */
public final class AudioAsset extends AssetBase {
    public String name;

    public AudioAsset(String file) {
        this.name = baseName(file);
    }

    public final String toString() {
        return new StringBuffer("AudioAsset: ").append(name).toString();
    }
}
