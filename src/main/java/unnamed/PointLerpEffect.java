/*
 * Moves a node's position in a straight line to a fixed end point over duration. It records the
 * start position when a run begins and sets done once elapsed reaches duration.
 */
package unnamed;

public final class PointLerpEffect extends Effect {

    private Point2 target = new Point2();

    private Point2 start = new Point2();

    private float step = 0;

    public static PointLerpEffect create( Point2 endPoint, int duration ) {
        return new PointLerpEffect( endPoint, duration );
    }

    /**
     * Private constructor for static factory method.
     * 
     * @param duration
     */
    private PointLerpEffect( Point2 endPoint, int duration ) {

        this.target.set( endPoint );

        // With a duration of 0, step stays 0 and the first update jumps straight to the end point.
        this.duration = duration;
        if ( this.duration != 0 ) {
            step = 1.0f / ( float ) this.duration;
        }
    }

    /**
     * Update handler.
     */
    public final void update( Node2 node2, long dt ) {

        // A new run starts here, from wherever the node is now.
        if (done || !running) {
            running = true;
            done = false;

            // remember the starting position
            start.set( node2.position );

            // reset the elapsed time
            elapsed = 0;
        } else {
            elapsed += dt;
        }

        // Update
        if ( elapsed < duration ) {
            // From (0,0) to (100,50) over 200, at elapsed 50 the fraction is 0.25, so the position
            // is (25,12) after truncation.
            node2.position.x = ( int ) ( start.x + ( ( elapsed * step ) * ( target.x - start.x ) ) );
            node2.position.y = ( int ) ( start.y + ( ( elapsed * step ) * ( target.y - start.y ) ) );
        } else {
            node2.setPosition( target );
        }

        super.update( node2, dt );
    }

}
