/*
 * A mutable integer width and height pair with zero and of factories; set updates it in place, and
 * toString prints [width,height], e.g. [8,2].
 */
package unnamed;

public final class Size
{
    public int width;
    public int height;
    
    public Size() {
        this(0, 0);
    }
    
    public Size(final int width, final int height) {
        this.width = width;
        this.height = height;
    }
    
    public final void set(final int width, final int height) {
        this.width = width;
        this.height = height;
    }
    
    public static Size of(final int width, final int height) {
        return new Size(width, height);
    }
    
    public static Size zero() {
        return new Size(0, 0);
    }
    
    public final String toString() {
        return new StringBuffer("[").append(this.width).append(',').append(this.height).append(']').toString();
    }
}
