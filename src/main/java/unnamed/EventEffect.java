package unnamed;

/**
 * Passes the target node on to a resource.
 */
public final class EventEffect extends Effect {

    private NodeCallback resource = null;

    public static EventEffect create( NodeCallback resource ) {
        return new EventEffect( resource );
    }

    private EventEffect( NodeCallback resource ) {

        this.resource = resource;
    }

    public final void update( Node2 target, long dt ) {

        // Add target to the resource
        resource.add( target );

        // We're done!
        done = true;
    }
}
