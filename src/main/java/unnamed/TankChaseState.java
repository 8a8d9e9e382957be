/*
 * A shared single state in which a tank chases vehicle.target. Entering turns on separation and
 * pursuit steering, and leaving turns both off again. Each update moves the tank to
 * TargetLostState once the target is dead, or to TankFireState once it is within short range.
 */
package unnamed;

// The tank chases its target until it is in short range.
public final class TankChaseState extends State
{
    private static State instance;

    public static State getInstance() {
        if (TankChaseState.instance == null) {
            TankChaseState.instance = new TankChaseState();
        }
        return TankChaseState.instance;
    }

    public final void enter(final Vehicle vehicle) {
        vehicle.movement.setSeparationEnabled(true);
        vehicle.movement.setPursuitEnabled(true);
    }

    public final void update(final Vehicle vehicle, final float delta) {
        if (!vehicle.target.isAlive()) {
            vehicle.stateMachine.changeState(TargetLostState.getInstance());
        }
        else if (vehicle.entity.getWorldPosition().distanceSquared(vehicle.target.entity.getWorldPosition()) < vehicle.shortRangeSq) {
            // Squared distances are compared without a square root, so shortRangeSq holds the
            // range squared.
            vehicle.stateMachine.changeState(TankFireState.getInstance());
        }
    }

    public final void exit(final Vehicle vehicle) {
        vehicle.movement.setSeparationEnabled(false);
        vehicle.movement.setPursuitEnabled(false);
    }
}
