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
    
    public static Size of(final int n, final int n2) {
        return new Size(n, n2);
    }
    
    public static Size zero() {
        return new Size(0, 0);
    }
    
    public final String toString() {
        return new StringBuffer("[").append(this.width).append(',').append(this.height).append(']').toString();
    }
}
