/*
 * Drives a vehicle toward its target with pursuit and separation steering on. It hands off to
 * JeepStrafeState once an enemy target is within short range, and to TargetLostState when the
 * target dies. The steering flags are switched on in enter and off in exit, so every transition
 * through StateMachine.changeState brackets them.
 */
package unnamed;

public final class JeepChaseState extends State
{
    private static State instance;

    public static State getInstance() {
        if (JeepChaseState.instance == null) {
            JeepChaseState.instance = new JeepChaseState();
        }
        return JeepChaseState.instance;
    }

    public final void enter(final Vehicle vehicle) {
        vehicle.movement.setSeparationEnabled(true);
        vehicle.movement.setPursuitEnabled(true);
    }

    public final void update(final Vehicle vehicle, final float delta) {
        if (vehicle.target.isAlive()) {
            final float distanceSquared = vehicle.entity.getWorldPosition().distanceSquared(vehicle.target.entity.getWorldPosition());
            // Squared distance is compared with shortRangeSq, which avoids a square root.
            if (vehicle.target.isEnemy(vehicle) && distanceSquared < vehicle.shortRangeSq) {
                // Clearing the movement target makes SteeringAgent.isArrived true, so
                // JeepStrafeState picks a fresh side waypoint on its first update.
                vehicle.movement.target = null;
                vehicle.stateMachine.changeState(JeepStrafeState.getInstance());
            }
        }
        else {
            vehicle.stateMachine.changeState(TargetLostState.getInstance());
        }
    }

    public final void exit(final Vehicle vehicle) {
        vehicle.movement.setSeparationEnabled(false);
        vehicle.movement.setPursuitEnabled(false);
    }

    public final boolean handleMessage(final Vehicle vehicle, final Telegram telegram) {
        return false;
    }
}
