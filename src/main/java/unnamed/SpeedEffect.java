package unnamed;

/**
 * Affect the speed of another effect.
 */
public final class SpeedEffect extends Effect {

    private Effect inner;

    public float speed = 1;

    public SpeedEffect( Effect inner ) {
        this.inner = inner;
        setSpeed( 1.0f );
    }

    public final void setSpeed( float speed ) {
        this.speed = speed;
        // An inner duration of 1000 at speed 2 gives 500.
        this.duration = ( int ) ( inner.duration / speed );
    }

    /**
     * Finish this effect and the inner one.
     */
    public final void finish() {
        if ( !finished ) {
            finished = true;
            inner.finish();
        }
    }

    public final void update( Node2 target, long dt ) {

        // a new run starts the inner effect again
        boolean restart = done || !running;
        if (restart) {
            running = true;
            done = false;
        }

        if ( restart || !inner.done ) {
            // The cast truncates: at speed 0.5 a dt of 1 becomes 0, so the inner effect does not
            // advance.
            inner.update( target, ( int ) ( dt * speed ) );
        }

        // Completion mirrors the inner effect.
        done = inner.done;
        running = inner.running;
    }
}
