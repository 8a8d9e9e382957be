/*
 * A tank in this lazily created shared state fires at its target each frame. It goes back to
 * chasing once the target is at or beyond short range, and hands over to the target-lost state
 * when the target dies. Separation steering is on from enter to exit.
 */
package unnamed;

// The tank holds its distance and shoots the target in short range.
public final class TankFireState extends State
{
    private static State instance;

    public static State getInstance() {
        if (TankFireState.instance == null) {
            TankFireState.instance = new TankFireState();
        }
        return TankFireState.instance;
    }

    public final void enter(final Vehicle vehicle) {
        vehicle.movement.setSeparationEnabled(true);
    }

    public final void update(final Vehicle vehicle, final float delta) {
        if (!vehicle.target.isAlive()) {
            vehicle.stateMachine.changeState(TargetLostState.getInstance());
        }
        else if (vehicle.entity.getWorldPosition().distanceSquared(vehicle.target.entity.getWorldPosition()) >= vehicle.shortRangeSq) {
            // Distances are compared squared; a target exactly at short range counts as out of
            // range.
            vehicle.stateMachine.changeState(TankChaseState.getInstance());
        }
        else {
            ((Tank) vehicle).fire();
        }
    }

    public final void exit(final Vehicle vehicle) {
        vehicle.movement.setSeparationEnabled(false);
    }
}
