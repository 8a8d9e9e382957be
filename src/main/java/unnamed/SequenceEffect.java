package unnamed;

/**
 * Sequence action effect. Runs effects in sequence.
 */
public final class SequenceEffect extends Effect {

    private int index = 0;

    private ObjectList effects = null;

    public static SequenceEffect create( Effect[] effects ) {
        return new SequenceEffect( effects );
    }

    public SequenceEffect( Effect[] effects ) {
        super();

        this.effects = new ObjectList( effects.length );
        for ( int i = 0; i < effects.length; i++ ) {
            this.effects.add( effects[ i ] );
            // The duration is the sum of the children's durations.
            this.duration += effects[ i ].duration;
        }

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

        // Looping lets finished and zero-length children hand over within one update. Each child
        // receives the full dt.
        while ( true ) {

            if (done || !running) {

                // Start up again, make sure we start from the first target in the list
                running = true;
                done = false;
                index = 0;
            }

            // no more effects to update
            if ( index >= effects.size ) {
                done = true;
                // With running false, the next update starts again at index 0.
                running = false;
                return;
            }

            Effect effect = ( ( Effect ) effects.items[ index ] );
            effect.update( target, dt );
            if ( effect.done ) {
                index++;
            } else {
                break;
            }

        }
    }

}
