package unnamed;

// The tank guards its place until it sees an enemy or is alerted.
public final class TankGuardState extends State
{
    private static State instance;

    public static State getInstance() {
        if (TankGuardState.instance == null) {
            TankGuardState.instance = new TankGuardState();
        }
        return TankGuardState.instance;
    }

    public final void enter(final Vehicle vehicle) {
        // Clears the steering target; vehicle.target is left as it is.
        vehicle.movement.target = null;
    }

    public final void update(final Vehicle vehicle, final float delta) {
        // spot switches to the chase state itself when an enemy is in sight range; otherwise the
        // tank keeps guarding.
        TargetLostState.spot(vehicle, TankChaseState.getInstance());
    }

    public final void exit(final Vehicle vehicle) {
    }
}
