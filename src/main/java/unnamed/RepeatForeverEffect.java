/*
 * Replays an inner effect by passing every update straight to it. It never sets its own done flag.
 */
package unnamed;

public final class RepeatForeverEffect extends Effect {

    private Effect inner = null;

    public static RepeatForeverEffect create( Effect inner ) {
        return new RepeatForeverEffect( inner );
    }

    /**
     * Finish this effect and the inner one.
     */
    public final void finish() {
        finished = true;
        inner.finish();
    }

    private RepeatForeverEffect( Effect inner ) {
        this.inner = inner;
        // The largest int, so nothing that sums or compares durations sees this effect end.
        duration = Integer.MAX_VALUE;

    }

    public final void update( Node2 target, long dt ) {
        inner.update( target, dt );
    }
}
