/*
 * Airplane vehicle that stays parked until an event or damage starts its engine. That starts a
 * timer which, through AirplaneSmokeListener, turns on the smoke. Once smoking, the plane drives
 * its rigid body forward each frame. Above the takeoff speed it hides the body, speeds up, climbs,
 * and schedules a second trigger that fails the mission and removes it. When dead, it glides down
 * and then removes itself.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An airplane vehicle with a spinning propeller and a smoke trail.
 */
public class Airplane extends Vehicle {

	private SceneNode bodyModel;
	private Terrain terrain;
	private static Vec3 tempForce = new Vec3();
	private float climbRate;
	private int hitPoints;
	private float speedFactor;
	private float takeOffSpeed;
	private Vec3 velocity;
	boolean smokeStarted;
	private boolean airborne;
	private boolean engineStarted;
	private float propellerAngle;
	private SceneNode propeller;
	private Event smokeListener;
	private Vec2 planarVelocity;

	public Airplane() {
		this.sightRangeSq = 120 * 120;
		this.shortRangeSq = 30 * 30;
		this.attackRangeSq = this.sightRangeSq;
		this.health = 50;
		this.maxHealth = 50;
		this.climbRate = 0;
		this.hitPoints = 100;
		this.speedFactor = 40000;
		this.takeOffSpeed = 50;
		this.velocity = new Vec3();
		this.smokeStarted = false;
		this.airborne = false;
		this.engineStarted = false;
		this.propellerAngle = 0;
		this.smokeListener = new AirplaneSmokeListener(this);
		this.planarVelocity = Vec2.zero();
	}

	@Override
	public final void start() {
		super.start();		
		entity.setScope(Assets.defaultScale);
		this.terrain = (Terrain) findComponent(Terrain.class);
		entity.zOrder = 1;
		this.bodyModel = findEntity("planeBody");
		this.propeller = findEntity("propeller");
	}

	@Override
	public final void onEvent(BaseElement sensor) {
		// Only the first event matters. After 3.5 seconds the listener enables the smoke, which
		// unblocks movement in onDraw.
		if (!this.engineStarted) {
			this.engineStarted = true;
			this.entity.runAction(SequenceEffect.create(new Effect[] { TimerEffect.create(3500), TriggerEffect.create(this.smokeListener) }));
		}
	}

	@Override
	public final void onDraw(float deltaS, GameView view, boolean visible) {
		if (!isAlive()) {
			getRigidBody().setAlwaysOn(false);
			getRigidBody().body.getVelocity().x = 0;
			getRigidBody().body.getVelocity().y = 0;

			// A downed airplane keeps flying forward and sinks 6 units per second while its body
			// spins. It is snapped to the ground once clearance falls below .001.
			if (this.airborne) {
				// move the airplane forward (in local coordinates!)
				tempForce.copyFrom(entity.getAxisZ());
				tempForce.scale(this.speedFactor * deltaS / 10000f);
				this.entity.position2.add(tempForce);

				float height = terrain.getAltitude(this.entity.getWorldPosition());

				float clearance = this.entity.getWorldPosition().y - height;
				this.entity.position2.y += deltaS * -6;
				this.entity.setPosition(this.entity.position2);

				if (clearance < .001f) {
					this.entity.position2.y = height;
					this.entity.setPosition(this.entity.position2);
					getRigidBody().setVisible(true);
				} else {
					this.bodyModel.rotate(deltaS * 65 * 4, 0, 0, 1);
					return;
				}
			}
			// Reached once a dead plane is on the ground, or if it died before takeoff.
			this.entity.removeComponent(this);
			return;
		}

		if (this.engineStarted) {
			this.propellerAngle += deltaS * 75 * 4;
			this.propeller.rotate(deltaS * this.propellerAngle, 0, 0, 1);
		}

		if (!this.smokeStarted) {
			return;
		}

		Vec3 forward = this.entity.getAxisZ();
		// The forward direction is projected onto the ground plane and truncated to integers
		// before normalizing. It is then scaled by speedFactor times deltaS.
		this.planarVelocity.x = (int) (forward.x * 4096);
		this.planarVelocity.y = (int) (forward.z * 4096);
		this.planarVelocity.normalize();

		this.planarVelocity.x = (int) (this.planarVelocity.x * (this.speedFactor * deltaS));
		this.planarVelocity.y = (int) (this.planarVelocity.y * (this.speedFactor * deltaS));
		getRigidBody().setVelocity(this.planarVelocity);
		Utils.toWorldPosition(getRigidBody().body.getVelocity(), this.velocity);

		float speed = this.velocity.length();

		// Takeoff happens when speed*3 exceeds takeOffSpeed, so with 50 that means speed above
		// about 16.7. After takeoff the branch stays on.
		if (this.airborne || speed * 3 > this.takeOffSpeed) {
			if (!this.airborne) {
				getRigidBody().setVisible(false);
				this.speedFactor *= 4;
				this.airborne = true;
				// This second listener call, 5 seconds after takeoff, fails the mission and
				// removes the airplane.
				this.entity.runAction(SequenceEffect.create(new Effect[] { TimerEffect.create(5000), TriggerEffect.create(this.smokeListener) }));
			}
			// Climb rate grows by 10 per second while airborne.
			this.climbRate += 10 * deltaS;
		}

		float height = terrain.getAltitude(entity.getWorldPosition());
		float clearance = this.entity.getWorldPosition().y - height;
		if (height > -1000) {
			// Height is pulled toward climbRate above the terrain. For example, climbRate 20,
			// clearance 5 and deltaS .1 raise it by 1.5.
			this.entity.position2.y += (this.climbRate - clearance) * deltaS;
		}
		this.entity.setPosition(this.entity.position2);
	}

	@Override
	public final void explode() {
		addComponent(WreckMaterial.class);
		this.climbRate = 0;
		this.entity.stopAllActions();
		super.explode();
	}

	@Override
	public final void writeState(DataOutputStream dos) throws IOException {
		// readState must read these three values in this same order.
		dos.writeFloat(this.takeOffSpeed);
		dos.writeFloat(this.speedFactor);
		dos.writeInt(this.hitPoints);
	}

	@Override
	public final void readState(ContainerReader reader) {
		this.takeOffSpeed = reader.readFloat();
		this.speedFactor = reader.readFloat();
		this.hitPoints = reader.readInt();
	}

	@Override
	public final boolean applyDamage(Vehicle from, Vec3 where, float power) {
		if (!this.engineStarted) {
			// Damage before engine start delivers a null event to every enabled component,
			// including this one. That starts the engine.
			int k = entity.components.size;

			while (k-- != 0) {
				Component component;

				if ((component = entity.components.items[k]).enabled) {
					component.onEvent((BaseElement) null);
				}
			}
		}
		return super.applyDamage(from, where, power);
	}
}
