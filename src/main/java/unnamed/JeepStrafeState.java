/*
 * Circles a vehicle around its live target by pointing its movement agent at a waypoint beside it.
 * It switches to JeepFireState when within short range and to TargetLostState when the target
 * dies. It uses the shared State.workVector as scratch within one update only.
 */
package unnamed;

public final class JeepStrafeState extends State
{
    private static State instance;

    public static State getInstance() {
        if (JeepStrafeState.instance == null) {
            JeepStrafeState.instance = new JeepStrafeState();
        }
        return JeepStrafeState.instance;
    }

    public final void enter(final Vehicle vehicle) {
        vehicle.movement.setSeparationEnabled(true);
        vehicle.movement.setPursuitEnabled(true);
    }

    public final void update(final Vehicle vehicle, final float delta) {
        if (vehicle.target.isAlive()) {
            // Offset between the vehicle and the target, flattened to the ground plane so the
            // perpendicular taken below stays horizontal.
            State.workVector.setToDifference(vehicle.entity.getWorldPosition(), vehicle.target.entity.getWorldPosition());
            State.workVector.y = 0.0f;
            // Once arrived, pick a new waypoint 10 units to the side
            if (vehicle.movement.isArrived()) {
                State.workVector.toPerpendicular();
                State.workVector.y = 0.0f;
                State.workVector.normalize();
                State.workVector.scale(10.0f);
                State.workVector.add(vehicle.entity.getWorldPosition());
                // A fresh node with a Vehicle component serves as the waypoint, because
                // SteeringAgent.calculateForce reads a Vehicle component from its target.
                final SceneNode sceneNode = new SceneNode();
                sceneNode.addComponent(Vehicle.class);
                sceneNode.setPosition(State.workVector);
                vehicle.movement.target = sceneNode;
            }
            if (vehicle.entity.getWorldPosition().distanceSquared(vehicle.target.entity.getWorldPosition()) < vehicle.shortRangeSq) {
                // JeepFireState has no accessor, so its shared instance is created here on first
                // use.
                if (JeepFireState.instance == null) {
                    JeepFireState.instance = new JeepFireState();
                }
                vehicle.stateMachine.changeState(JeepFireState.instance);
                return;
            }
        }
        else {
            ((Jeep)vehicle).tryFire(false, 0.07f);
            // Before switching to TargetLostState, the Jeep gets one last tryFire call with false
            // and a fixed 0.07 step.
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
