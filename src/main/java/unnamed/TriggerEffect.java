/*
 * Runs an event once for each update call and finishes at once.
 */
package unnamed;

public final class TriggerEffect extends Effect {

    private Event event = null;

    public static TriggerEffect create( Event event ) {
        return new TriggerEffect( event );
    }

    private TriggerEffect( Event event ) {

        this.event = event;
    }

    /**
     * Since done is set in the same call, a SequenceEffect moves on within that update.
     */
    public final void update( Node2 target, long dt ) {

        // Reset our trigger
        event.execute();

        // Don't do it again.
        done = true;
    }
}
