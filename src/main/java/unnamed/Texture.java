/*
 * Wraps an image with its name and size. The name constructor adds a leading slash and loads the
 * resource, but skips names starting with http:, leaving image null. Any load failure is caught
 * and also leaves image null and size 0. The image constructor tolerates a null image the same
 * way, and flip makes a mirrored copy.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Texture
{
    public Image image;
    public String name;
    public int width;
    public int height;
    
    private Texture() {
    }
    
    public Texture(final String name) {
        this.name = name;
        if (!name.startsWith("http:")) {
            String path = name;
            if (!path.startsWith("/")) {
                path = new StringBuffer("/").append(path).toString();
            }
            try {
                this.image = Image.createImage(AppCanvas.openResource(path));
                this.width = this.image.getWidth();
                this.height = this.image.getHeight();
            }
            catch (Exception ex) {
                new StringBuffer("CCTexture2D: cannot load ").append(path).append(" because ").append(ex.toString());
            }
            catch (Error err) {
                new StringBuffer("CCTexture2D: cannot load ").append(path).append(" because ").append(err.toString());
            }
        }
    }
    
    public Texture(final String name, final Image image) {
        try {
            this.image = image;
            this.width = image.getWidth();
            this.height = image.getHeight();
        }
        catch (NullPointerException ex) {
            new StringBuffer("CCTexture2D: cannot load ").append(name).append(" because supplied image is null");
        }
        this.name = name;
    }
    
    /**
     * Returns a texture even on failure, leaving its image and name null; on success the name gets
     * a flip suffix, so "a" becomes "aflip".
     */
    public static final Texture flip(final Texture texture) {
        final Texture flipped = new Texture();
        try {
            flipped.image = Image.createImage(texture.image, 0, 0, texture.width, texture.height, Sprite.TRANS_MIRROR);
            flipped.width = texture.width;
            flipped.height = texture.height;
            flipped.name = new StringBuffer().append(texture.name).append("flip").toString();
        }
        catch (Exception ex) {
            new StringBuffer("CCTexture2D: flip cannot load ").append(texture.name).append(" because ").append(ex.toString());
        }
        return flipped;
    }
}
