package unnamed;

// The jeep guards its place until it sees an enemy or is alerted.
public final class JeepGuardState extends State
{
    private static State instance;

    public static State getInstance() {
        if (JeepGuardState.instance == null) {
            JeepGuardState.instance = new JeepGuardState();
        }
        return JeepGuardState.instance;
    }

    public final void enter(final Vehicle vehicle) {
        // A guard stands still, so it has no steering target.
        vehicle.movement.target = null;
    }

    public final void update(final Vehicle vehicle, final float delta) {
        // Spotting is shared with TargetLostState, which is given JeepChaseState as the state to
        // go to.
        TargetLostState.spot(vehicle, JeepChaseState.getInstance());
    }

    public final void exit(final Vehicle vehicle) {
    }
}
