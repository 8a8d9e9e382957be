package unnamed;

// The tank guards its place until it sees an enemy or is alerted.
public final class ArriveState extends SteeringBehavior
{
    private static SteeringBehavior instance;

    public static SteeringBehavior getInstance() {
        if (ArriveState.instance == null) {
            ArriveState.instance = new ArriveState();
        }
        return ArriveState.instance;
    }

    public final void enter(final Vehicle vehicle) {
        vehicle.movement.target = null;
    }

    public final void update(final Vehicle vehicle, final float delta) {
        TargetLostState.spot(vehicle, FireState.getInstance());
    }

    public final void exit(final Vehicle vehicle) {
    }
}
