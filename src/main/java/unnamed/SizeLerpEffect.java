/*
 * Resizes a node's width and height in a straight line to a fixed end size over duration. It
 * records the start size when a run begins.
 */
package unnamed;

public final class SizeLerpEffect extends Effect {

    private Point2 target = new Point2();

    private Point2 start = new Point2();

    private float step = 0;

    public static SizeLerpEffect create( Point2 endPoint, int duration ) {
        return new SizeLerpEffect( endPoint, duration );
    }

    /**
     * Private constructor for static factory method.
     * 
     * @param duration
     */
    private SizeLerpEffect( Point2 endPoint, int duration ) {

        target.set( endPoint );

        // A duration of 0 leaves step at 0, so the first update sets the end size at once.
        this.duration = duration;
        if ( this.duration != 0 ) {
            step = 1.0f / ( float ) this.duration;
        }
    }

    /**
     * Update handler.
     */
    public final void update( Node2 target, long dt ) {

        // The parameter target is the node; this.target is the end size.
        if (done || !running) {
            running = true;
            done = false;

            // remember the starting size
            start.set( target.width, target.height );

            // reset the elapsed time
            elapsed = 0;
        } else {
            elapsed += dt;
        }

        // Update
        if ( elapsed < duration ) {
            // From 40x20 to 80x60 over 100, at elapsed 25 the fraction is 0.25, so the size
            // becomes 50x30.
            target.width = ( int ) ( start.x + ( ( elapsed * step ) * ( this.target.x - start.x ) ) );
            target.height = ( int ) ( start.y + ( ( elapsed * step ) * ( this.target.y - start.y ) ) );
        } else {
            target.width = this.target.x;
            target.height = this.target.y;
        }

        super.update( target, dt );
    }

}
