package unnamed;

public final class SteeringAgent
{
    private int flags;
    private final Vec3 steeringForce;
    private static final Vec3 tmpForce;
    private SceneNode vehicle;
    public SceneNode target;

    public SteeringAgent(final SceneNode vehicle) {
        this.flags = 0;
        this.steeringForce = new Vec3();
        this.vehicle = vehicle;
    }

    public final boolean isArrived() {
        return this.target == null || this.vehicle.getWorldPosition().distanceSquared(this.target.getWorldPosition()) <= 2.0f;
    }

    public final Vec3 calculateForce() {
        this.steeringForce.set(0.0f, 0.0f, 0.0f);
        // Steer toward the target's predicted position
        if (isFlagSet(1)) {
            final SteeringAgent agent = this;
            if (agent.target != null) {
                final Vehicle targetVehicle = (Vehicle)agent.target.getComponent(Vehicle.class);
                float leadTime = 0.0f;
                final float alpha;
                if ((alpha = ((targetVehicle.getWorld() != null) ? targetVehicle.getWorld().getSpeed() : 0.0f)) != 0.0) {
                    leadTime = (float)Utils.sqrtApprox((double)agent.vehicle.getWorldPosition().distanceSquared(agent.target.getWorldPosition())) / (alpha * 0.01f);
                }
                final Vehicle predicted = targetVehicle;
                Vec3 aimPoint;
                if (predicted.getWorld() != null) {
                    final RigidBody rigidBody = predicted.getWorld();
                    final Vec3 tempVector = Vehicle.tempVector;
                    Utils.toWorldPosition(rigidBody.body.getVelocity(), tempVector);
                    Vehicle.tempVector.scale(leadTime);
                    Vehicle.tempVector.add(predicted.entity.getWorldPosition());
                    aimPoint = Vehicle.tempVector;
                }
                else {
                    Vehicle.tempVector.copyFrom(predicted.entity.getWorldPosition());
                    aimPoint = Vehicle.tempVector;
                }
                final Vec3 direction = aimPoint;
                final Vec3 ownPosition = agent.vehicle.getWorldPosition();
                final Vec3 offset = aimPoint;
                offset.x -= ownPosition.x;
                final Vec3 offsetY = offset;
                offsetY.y -= ownPosition.y;
                final Vec3 offsetZ = offsetY;
                offsetZ.z -= ownPosition.z;
                direction.normalize();
                agent.steeringForce.add(direction);
            }
        }
        // Push away from squad members closer than 10 units
        if (isFlagSet(16)) {
            final SteeringAgent agent = this;
            final Vehicle self;
            int i = (self = (Vehicle)agent.vehicle.getComponent(Vehicle.class)).squad.units.size;
            while (i-- != 0) {
                final Vehicle member;
                if ((member = self.squad.get(i)) != self) {
                    SteeringAgent.tmpForce.setToDifference(agent.vehicle.getWorldPosition(), member.entity.getWorldPosition());
                    final float length;
                    if ((length = SteeringAgent.tmpForce.length()) < 10.0f && length > 0) {
                        SteeringAgent.tmpForce.divide(length);
                        agent.steeringForce.add(SteeringAgent.tmpForce);
                    }
                }
            }
            int j = self.squad.nextGroup.units.size;
            while (j-- != 0) {
                final Vehicle engagedMember = self.squad.nextGroup.get(j);
                SteeringAgent.tmpForce.setToDifference(agent.vehicle.getWorldPosition(), engagedMember.entity.getWorldPosition());
                final float length;
                if ((length = SteeringAgent.tmpForce.length()) < 10.0f && length > 0) {
                    SteeringAgent.tmpForce.divide(length);
                    agent.steeringForce.add(SteeringAgent.tmpForce);
                }
            }
        }
        this.steeringForce.normalize();
        return this.steeringForce;
    }

    public final void setPursuitEnabled(final boolean enabled) {
        if (enabled) {
            this.flags |= 0x1;
        }
        else if (isFlagSet(1)) {
            this.flags ^= 0x1;
        }
    }

    public final void setSeparationEnabled(final boolean enabled) {
        if (enabled) {
            this.flags |= 0x10;
        }
        else if (isFlagSet(16)) {
            this.flags ^= 0x10;
        }
    }

    private boolean isFlagSet(final int flag) {
        return (this.flags & flag) == flag;
    }

    static {
        tmpForce = new Vec3();
    }
}
