package unnamed;

/**
 * Parallel sequence action effect. Runs a list of actions in "parallel," meaning all of the
 * elapsed times in the items are synced.
 */
public final class ParallelEffect extends Effect {

    private ObjectList effects = null;

    public static ParallelEffect create( Effect[] effects ) {
        return new ParallelEffect( effects );
    }

    /**
     * The duration is the longest child's. An empty array gives duration 0 and ends on the first
     * update.
     */
    private ParallelEffect( Effect[] effects ) {
        super();

        this.effects = new ObjectList( effects.length );

        int duration = 0;
        for ( int i = effects.length - 1; i != -1; --i ) {
            // Children are stored in reverse, and update walks from the end, so they update in the
            // given order.
            this.effects.add( effects[ i ] );

            if ( duration < effects[ i ].duration ) {
                duration = effects[ i ].duration;
            }
        }

        this.duration = duration;
    }

    /**
     * Finish all effects - mark them complete for the next update.
     */
    public final void finish() {
        if ( !finished ) {
            finished = true;
            for ( int i = effects.size - 1; i != -1; --i ) {
                ( ( Effect ) effects.items[ i ] ).finish();
            }
        }
    }

    public final void update( Node2 target, long dt ) {

        // This local shadows the field. It stays true only if every child updated this time has
        // finished.
        boolean done = true;
        // a new run starts every effect again, also those done in the last run
        boolean restart = this.done || !running;

        if (restart) {
            running = true;
            this.done = false;
        }

        for ( int i = effects.size - 1; i != -1; --i ) {

            Effect effect = ( Effect ) effects.items[ i ];

            // A child that finished earlier in this run is skipped, since updating it again would
            // restart it.
            if ( restart || !effect.done ) {
                effect.update( target, dt );
            } else {
                continue;
            }

            if ( !effect.done ) {
                done = false;
            }
        }

        this.done = done;
        // Clearing running makes the next update a fresh run.
        this.running = !this.done;
    }

}
