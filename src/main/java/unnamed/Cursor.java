package unnamed;

public final class Cursor
{
    public final Point2 position;
    public int index;
    public int length;
    
    public Cursor() {
        this.position = Point2.of(0, 0);
        this.index = 0;
    }
}
