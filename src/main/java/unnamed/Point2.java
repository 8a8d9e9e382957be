/*
 * A mutable integer x, y pair; set copies values in place, and toString prints the pair as [x,y],
 * e.g. [3,4].
 */
package unnamed;

public final class Point2
{
    public int x;
    public int y;
    
    public Point2() {
    }
    
    public final void set(final int x, final int y) {
        this.x = x;
        this.y = y;
    }
    
    public final void set(final Point2 point2) {
        this.x = point2.x;
        this.y = point2.y;
    }
    
    public Point2(final int x, final int y) {
        this.x = x;
        this.y = y;
    }
    
    public final String toString() {
        return new StringBuffer("[").append(this.x).append(',').append(this.y).append(']').toString();
    }

    public static final Point2 of(final int x, final int y) {
        return new Point2(x, y);
    }
}
