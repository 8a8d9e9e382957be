package unnamed;

/**
 * Basic timer.
 */
public final class TimerEffect extends Effect {

    public static TimerEffect create( int duration ) {
        return new TimerEffect( duration );
    }

    /**
     * Private constructor for static factory method.
     * 
     * @param duration
     */
    private TimerEffect( int duration ) {

        this.duration = duration;
    }

    /**
     * Update handler.
     * For a timer, we simply count up the value.
     */
    public final void update( Node2 target, long dt ) {

        // The first update only resets elapsed, so time counts from the second. With duration 100
        // and dt 16, the eighth update ends it at 112.
        if (done || !running) {
            running = true;
            done = false;
            elapsed = 0;
        } else {
            elapsed += dt;
        }

        // Check for completion
        super.update( target, dt );
    }
}
