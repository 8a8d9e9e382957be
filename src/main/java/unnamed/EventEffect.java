package unnamed;

/**
 * Passes the target node on to a callback.
 */
public final class EventEffect extends Effect {

    private NodeCallback callback = null;

    public static EventEffect create( NodeCallback callback ) {
        return new EventEffect( callback );
    }

    private EventEffect( NodeCallback callback ) {

        this.callback = callback;
    }

    /**
     * Calls back each time a run starts and completes at once. A null callback throws here, not at
     * creation.
     */
    public final void update( Node2 target, long dt ) {

        // Hand the target to the callback
        callback.add( target );

        // We're done!
        done = true;
    }
}
