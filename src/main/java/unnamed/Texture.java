package unnamed;

import javax.microedition.lcdui.Image;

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
            String str = name;
            if (!str.startsWith("/")) {
                str = new StringBuffer("/").append(str).toString();
            }
            try {
                this.image = Image.createImage(AppCanvas.openResource(str));
                this.width = this.image.getWidth();
                this.height = this.image.getHeight();
            }
            catch (Exception obj) {
                new StringBuffer("CCTexture2D: cannot load ").append(str).append(" because ").append(obj.toString());
            }
            catch (Error err) {
                new StringBuffer("CCTexture2D: cannot load ").append(str).append(" because ").append(err.toString());
            }
        }
    }
    
    public Texture(final String obj, final Image image) {
        try {
            this.image = image;
            this.width = image.getWidth();
            this.height = image.getHeight();
        }
        catch (NullPointerException ex) {
            new StringBuffer("CCTexture2D: cannot load ").append(obj).append(" because supplied image is null");
        }
        this.name = obj;
    }
    
    public static final Texture flip(final Texture texture) {
        final Texture texture2 = new Texture();
        try {
            texture2.image = Image.createImage(texture.image, 0, 0, texture.width, texture.height, 2);
            texture2.width = texture.width;
            texture2.height = texture.height;
            texture2.name = new StringBuffer().append(texture.name).append("flip").toString();
        }
        catch (Exception obj) {
            new StringBuffer("CCTexture2D: flip cannot load ").append(texture.name).append(" because ").append(obj.toString());
        }
        return texture2;
    }
}
