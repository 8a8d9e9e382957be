package unnamed;

/**
 * Opacity fade effect; fades the target node in.
 */
public final class FadeInEffect extends Effect {

    /**
     * Starting opacity of fade.
     */
    private int startValue = 0;

    /**
     * Ending opacity of fade.
     */
    private int endValue = 255;

    /**
     * The inc value
     */
    private float step = 0;

    public static FadeInEffect create( int duration ) {
        return new FadeInEffect( duration );
    }

    /**
     * Private constructor for static factory method.
     * 
     * @param duration
     */
    private FadeInEffect( int duration ) {

        // Fade instantly unless android mode is on
        if ( !AppCanvas.androidMode ) {
            // Outside android mode the duration becomes 0, so the first update jumps to full
            // opacity.
            duration = 0;
        }

        this.duration = duration;
        // step stays 0 for a zero duration, which avoids a division by zero.
        if ( this.duration != 0 ) {
            step = 1.0f / ( float ) this.duration;
        }

    }

    /**
     * Update handler.
     */
    public final void update( Node2 target, long dt ) {

        // A new run fades from the node's current opacity, not from 0.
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
            // With startValue 55, duration 400 and elapsed 100, step is 0.0025 and opacity is 55 +
            // 0.25 * 200 = 105.
            target.setOpacity( ( int ) ( startValue + ( ( elapsed * step ) * ( endValue - startValue ) ) ) );
        } else {
            target.setOpacity( endValue );
        }

        super.update( target, dt );
    }
}
