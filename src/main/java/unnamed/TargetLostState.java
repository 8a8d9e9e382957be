package unnamed;

// The target is dead: look for the nearest enemy in sight, else go back to guard.
public final class TargetLostState extends State
{
    private static State instance;

    public static State getInstance() {
        if (TargetLostState.instance == null) {
            TargetLostState.instance = new TargetLostState();
        }
        return TargetLostState.instance;
    }

    /**
     * Clears both targets, so no later state acts on the dead one.
     */
    public final void enter(final Vehicle vehicle) {
        vehicle.movement.setSeparationEnabled(false);
        vehicle.movement.setPursuitEnabled(false);
        vehicle.target = null;
        vehicle.movement.target = null;
    }

    public final void update(final Vehicle vehicle, final float delta) {
        // Jeeps and tanks share this state; the chase and guard states are picked by vehicle type.
        final boolean jeep = vehicle instanceof Jeep;
        if (!spot(vehicle, jeep ? JeepChaseState.getInstance() : TankChaseState.getInstance())) {
            vehicle.stateMachine.changeState(jeep ? JeepGuardState.getInstance() : TankGuardState.getInstance());
        }
    }

    public final void exit(final Vehicle vehicle) {
    }

    /**
     * Engages the nearest living enemy within sight range.
     *
     * @return true if one was found and the vehicle now chases it.
     */
    static boolean spot(final Vehicle vehicle, final State chase) {
        // Looks only at the nearest enemy. If that one is out of sight range, none is engaged,
        // even though others may be no nearer.
        final Vehicle enemy = vehicle.squad.otherSide.findNearest(vehicle.entity.getWorldPosition());
        // The strict > means an enemy at exactly sight range still counts as seen.
        if (enemy == null || vehicle.entity.getWorldPosition().distanceSquared(enemy.entity.getWorldPosition()) > vehicle.sightRangeSq) {
            return false;
        }
        // The targets are set before changeState, so the chase state starts with a target.
        vehicle.target = enemy;
        vehicle.movement.target = enemy.entity;
        vehicle.stateMachine.changeState(chase);
        return true;
    }
}
