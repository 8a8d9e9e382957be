package unnamed;

public final class TriggerEffect extends Effect {

    private Resource resource = null;

    public static TriggerEffect create( Resource resource ) {
        return new TriggerEffect( resource );
    }

    private TriggerEffect( Resource resource ) {

        this.resource = resource;
    }

    public final void update( Node2 target, long dt ) {

        // Reset our trigger
        resource.reset();

        // Don't do it again.
        done = true;
    }
}
