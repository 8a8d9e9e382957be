/*
 * Drives another effect on an eased curve: it keeps its own clock, turns it into an eased elapsed
 * time for the inner effect, then copies back that effect's done and running flags.
 */
package unnamed;

/**
 * Eases the progress of another effect:
 * 
 * elapsed = (1 - cos(t * pi / 2)) * duration
 */
public final class EaseInEffect extends Effect {

    private Effect inner;

    private long elapsedTime = 0;

    public static EaseInEffect create( Effect inner ) {
        return new EaseInEffect( inner );
    }

    private EaseInEffect( Effect inner ) {
        this.inner = inner;
        duration = inner.duration;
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

        if ( done ) {
            elapsedTime = 0;
        } else {
            elapsedTime += dt;
        }

        // t equals elapsedTime / duration; with duration 1000 and 500 elapsed, t is 0.5,
        // cos(0.785) is about 0.707, and the inner elapsed becomes 292.
        float d = ( inner.duration - elapsedTime ) / ( float ) inner.duration;
        float t = -( d - 1.0f );

        if ( t < 1.0f ) {
            inner.elapsed = ( int ) ( ( -Math.cos( t * 1.5707963267948966 ) + 1 ) * inner.duration );
        } else {
            inner.elapsed = inner.duration;
        }

        // Zero dt, because the eased value set above takes the place of a time step.
        inner.update( target, 0 );
        done = inner.done;
        running = inner.running;
    }
}
