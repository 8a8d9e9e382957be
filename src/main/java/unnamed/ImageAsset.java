/*
 * Loads an image from a resource path when constructed. If opening or decoding throws, the
 * exception is swallowed and image stays null; the stream is closed in every case.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * An image asset.
 */
public final class ImageAsset extends AssetBase {
    public String path;
    public Image image;

    public ImageAsset(String path) {
        this.path = path;
        InputStream s = AppCanvas.openResource(path);
        try {
            image = Image.createImage(s);
        } catch (Exception e) {
        } finally {
            try {
                s.close();
            } catch (Exception e) {
            }
        }
    }
}
