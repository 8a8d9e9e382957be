/*
 * A rectangle within a texture, plus a trim offset and a content size; the rect is kept by
 * reference, and the content size starts equal to its size.
 */
package unnamed;

public final class SpriteFrame
{
    public String name;
    public Texture texture;
    public final Rect rect;
    public final Point2 offset;
    public final Size contentSize;
    
    public static SpriteFrame of(final Texture texture, final Rect rect) {
        return new SpriteFrame(texture, rect);
    }
    
    public SpriteFrame(final Texture texture, final Rect rect) {
        this.name = "";
        this.offset = new Point2();
        this.contentSize = new Size();
        this.texture = texture;
        this.rect = rect;
        this.contentSize.width = rect.size.width;
        this.contentSize.height = rect.size.height;
    }
}
