/*
 * A mutable rectangle that owns its origin Point2 and Size objects. of copies the values of the
 * given point and size rather than keeping them, and set copies another rect in place. isValid
 * requires positive width and height, so a 0x5 rect is not valid.
 */
package unnamed;

public final class Rect
{
    public final Point2 origin;
    public final Size size;
    
    public Rect() {
        this(0, 0, 0, 0);
    }
    
    public final boolean isValid() {
        return this.size.width > 0 && this.size.height > 0;
    }
    
    public static Rect of(final Point2 point2, final Size size) {
        return new Rect(point2.x, point2.y, size.width, size.height);
    }
    
    public static Rect of(final int x, final int y, final int width, final int height) {
        return new Rect(x, y, width, height);
    }
    
    private Rect(final int x, final int y, final int width, final int height) {
        this.origin = Point2.of(x, y);
        this.size = Size.of(width, height);
    }
    
    public final void set(final Rect rect) {
        this.origin.set(rect.origin);
        this.size.width = rect.size.width;
        this.size.height = rect.size.height;
    }
    
    public final String toString() {
        return new StringBuffer("[").append(this.origin.x).append(',').append(this.origin.y).append(',').append(this.size.width).append(',').append(this.size.height).append(']').toString();
    }
}
