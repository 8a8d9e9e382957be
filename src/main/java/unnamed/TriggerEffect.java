package unnamed;

public final class TriggerEffect extends Effect {

    private Event resource = null;

    public static TriggerEffect create( Event resource ) {
        return new TriggerEffect( resource );
    }

    private TriggerEffect( Event resource ) {

        this.resource = resource;
    }

    public final void update( Node2 target, long dt ) {

        // Reset our trigger
        resource.execute();

        // Don't do it again.
        done = true;
    }
}
