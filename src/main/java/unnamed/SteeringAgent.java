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
            if (this.target != null) {
                final Vehicle targetVehicle = (Vehicle)this.target.getComponent(Vehicle.class);
                float leadTime = 0.0f;
                final float alpha;
                if ((alpha = ((targetVehicle.getWorld() != null) ? targetVehicle.getWorld().getSpeed() : 0.0f)) != 0.0) {
                    leadTime = (float)Utils.sqrtApprox((double)this.vehicle.getWorldPosition().distanceSquared(this.target.getWorldPosition())) / (alpha * 0.01f);
                }
                Vec3 aimPoint;
                if (targetVehicle.getWorld() != null) {
                    Utils.toWorldPosition(targetVehicle.getWorld().body.getVelocity(), Vehicle.tempVector);
                    Vehicle.tempVector.scale(leadTime);
                    Vehicle.tempVector.add(targetVehicle.entity.getWorldPosition());
                    aimPoint = Vehicle.tempVector;
                }
                else {
                    Vehicle.tempVector.copyFrom(targetVehicle.entity.getWorldPosition());
                    aimPoint = Vehicle.tempVector;
                }
                final Vec3 ownPosition = this.vehicle.getWorldPosition();
                aimPoint.x -= ownPosition.x;
                aimPoint.y -= ownPosition.y;
                aimPoint.z -= ownPosition.z;
                aimPoint.normalize();
                this.steeringForce.add(aimPoint);
            }
        }
        // Push away from squad members closer than 10 units
        if (isFlagSet(16)) {
            final Vehicle self;
            int i = (self = (Vehicle)this.vehicle.getComponent(Vehicle.class)).squad.units.size;
            while (i-- != 0) {
                final Vehicle member;
                if ((member = self.squad.get(i)) != self) {
                    SteeringAgent.tmpForce.setToDifference(this.vehicle.getWorldPosition(), member.entity.getWorldPosition());
                    final float length;
                    if ((length = SteeringAgent.tmpForce.length()) < 10.0f && length > 0) {
                        SteeringAgent.tmpForce.divide(length);
                        this.steeringForce.add(SteeringAgent.tmpForce);
                    }
                }
            }
            int j = self.squad.otherSide.units.size;
            while (j-- != 0) {
                final Vehicle engagedMember = self.squad.otherSide.get(j);
                SteeringAgent.tmpForce.setToDifference(this.vehicle.getWorldPosition(), engagedMember.entity.getWorldPosition());
                final float length;
                if ((length = SteeringAgent.tmpForce.length()) < 10.0f && length > 0) {
                    SteeringAgent.tmpForce.divide(length);
                    this.steeringForce.add(SteeringAgent.tmpForce);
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
