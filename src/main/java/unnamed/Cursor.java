/*
 * Holds a pointer's position, starting at 0,0, plus its type and pointer id.
 */
package unnamed;

public final class Cursor
{
    public final Point2 position;
    public int type;
    public int pointerId;
    
    public Cursor() {
        this.position = Point2.of(0, 0);
        this.type = 0;
    }
}
