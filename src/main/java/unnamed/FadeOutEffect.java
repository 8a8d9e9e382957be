package unnamed;

/**
 * Opacity fade effect; fades the target node out.
 */
public final class FadeOutEffect extends Effect {

    /**
     * Starting opacity of fade.
     */
    private int startValue = 0;

    /**
     * The inc value
     */
    private float step = 0;

    public static FadeOutEffect create( int duration ) {
        return new FadeOutEffect( duration );
    }

    /**
     * Private constructor for static factory method.
     * 
     * @param duration
     */
    private FadeOutEffect( int duration ) {

        // Fade instantly unless android mode is on
        if ( !AppCanvas.androidMode ) {
            // Outside android mode the duration becomes 0, so the first update sets opacity 0.
            duration = 0;
        }

        this.duration = duration;
        if ( this.duration != 0 ) {
            step = 1.0f / ( float ) this.duration;
        }

    }

    /**
     * Update handler.
     */
    public final void update( Node2 target, long dt ) {

        // Each new run fades from the node's current opacity.
        if (done || !running) {
            running = true;
            done = false;

            // init starting opacity of the fade
            startValue = target.opacity;

            // reset the elapsed time
            elapsed = 0;
        } else {
            elapsed += dt;
        }

        // Update
        if ( elapsed < duration ) {
            // With startValue 200, duration 500 and elapsed 250, opacity is 200 + 0.5 * (0 - 200)
            // = 100.
            target.setOpacity( ( int ) ( startValue + ( ( elapsed * step ) * ( 0 - startValue ) ) ) );
        } else {
            target.setOpacity( 0 );
        }

        super.update( target, dt );
    }

}
