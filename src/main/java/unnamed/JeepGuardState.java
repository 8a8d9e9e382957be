package unnamed;

// The jeep guards its place until it sees an enemy or is alerted.
public final class JeepGuardState extends SteeringBehavior
{
    private static SteeringBehavior instance;

    public static SteeringBehavior getInstance() {
        if (JeepGuardState.instance == null) {
            JeepGuardState.instance = new JeepGuardState();
        }
        return JeepGuardState.instance;
    }

    public final void enter(final Vehicle vehicle) {
        vehicle.movement.target = null;
    }

    public final void update(final Vehicle vehicle, final float delta) {
        TargetLostState.spot(vehicle, JeepChaseState.getInstance());
    }

    public final void exit(final Vehicle vehicle) {
    }
}
