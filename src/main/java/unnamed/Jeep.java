/*
 * Runs a jeep each frame. Its state machine picks the behaviour, and a steering force turns the
 * hull and pushes the rigid body. Four ground sensors tilt and lift the body over the terrain, and
 * the turret eases toward the current target. Firing comes in timed bursts, with a looping muzzle
 * flash and a tracer sent to the target. start must run before onDraw, because it looks up the
 * group nodes, terrain and meshes that onDraw uses.
 */
package unnamed;

public class Jeep extends Vehicle {

	public Jeep() {
		sightRangeSq = 3600;
		shortRangeSq = 625;
		attackRangeSq = 10000;
		health = 15.0F;
		maxHealth = 15.0F;
		turnSpeed = 70;
		driveForce = 700;
		maxSpeed = 1400;
		turretYaw = 0.0F;
		machinegunDamage = 0.15F;
		shotInterval = 0.1F;
		fireDelay = 25;
		shotCooldown = 0.0F;
		burst = 0.0F;
		maxBurst = 2.0F;
		tracerTemplate = MeshModel.loadNamed("tracer.m3g", "tracer");
		muzzleOffset = new Vec3(0, 1.04f, 1.1f);
		muzzleTemplate = MeshModel.loadNamed("muzzle.m3g", "machinegun");
		driveDir = new Vec2();
		pendingThrust = 0.0F;
		bodyPitch = 0.0F;
		bodyRoll = 0.0F;
		groundSpeed = 0.0F;
		hullAxis = new Vec2();
		// Starting at MAX_VALUE makes the first onDraw see a moved position, so the ground is
		// sampled on the first frame.
		lastPosition = new Vec3(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
	}

	@Override
	public final void start() {
		super.start();
		jeepGroup = findEntity("Jeep group");
		turretGroup = findEntity("Jeep turret group");
		entity.setScope(Assets.sceneScope);
		jeepGroup.setScope(Assets.sceneScope);
		turretGroup.setScope(Assets.sceneScope);
		stateMachine.globalState = GlobalState.getInstance();
		stateMachine.currentState = JeepGuardState.getInstance();
		terrain = (Terrain) findComponent(Terrain.class);
		entity.zOrder = 1;
		chassisMesh = jeepGroup.getBody().boundSprite;
		chassisMesh.appearances[0].setLayer(-3);
		frontRightSensor = new Sensor();
		frontLeftSensor = new Sensor();
		rearLeftSensor = new Sensor();
		rearRightSensor = new Sensor();
		chassisMesh.setPosition(0.0F, 0.0F, 0.0F);
		turretMesh = turretGroup.getBody().boundSprite;
		muzzleTemplate.setPosition(muzzleOffset);
		// The flash hangs under the turret group, so it follows turret yaw, and stays hidden until
		// tryFire starts its loop.
		turretGroup.addChild(muzzleTemplate, 1000);
		muzzleTemplate.setVisible(false);
		chassisMesh.setPickable(true);
		turretMesh.setPickable(true);
	}

	/**
	 * burst counts seconds of fire added by tryFire; once it reaches maxBurst (2.0), the burst is
	 * spent.
	 */
	private boolean hasBurstLeft() {
		if (burst < maxBurst) {
			return true;
		}
		return false;
	}

	/**
	 * Callers pass ±100, which 0.01 scales to ±1, so each call turns turnSpeed*dt about Y; with 70
	 * and dt 0.05 that is 3.5.
	 */
	private void steer(int direction, float dt) {
		entity.rotate(direction * turnSpeed * 0.01f * dt, 0, 1, 0);
	}

	public final void onDraw(float dt, GameView view, boolean visible) {
		stateMachine.update(dt);

		// In the idle state this calls tryFire with readyToFire false, which hides the flash and
		// resets a spent burst.
		if (stateMachine.isInState(IdleState.getInstance()))
			this.tryFire(false, dt);

		if (isAlive()) {
			Vec3 force = movement.calculateForce();
			boolean steering = !force.isAt(0, 0, 0);
			// The hull turns only while the heading error exceeds one frame's turn. Thrust is
			// queued only within 5 of alignment; for example, 700 force and dt 0.05 give -35.
			if (steering) {
				float desiredAngle = force.angleTo(entity.getAxisZ());
				float max = turnSpeed * dt;
				if (desiredAngle > max) {
					steer(100, dt);
				} else if (desiredAngle < -max) {
					steer(-100, dt);
				}
				if (Math.abs(desiredAngle) < 5) {
					pendingThrust = (-100 * (driveForce * 0.01f)) * dt;
				}
			}
			// turretYaw was eased at the end of the previous frame, so the turret shows it one
			// frame late; % keeps it within ±360.
			turretYaw %= 360;
			turretGroup.rotation.setRotationY(turretYaw);
			turretGroup.refreshRotation();

			int absoluteSpeed = maxSpeed;
			// At or below the terrain's water level, the speed cap drops to 1400*0.45 = 630.
			if (entity.getWorldPosition().y <= terrain.entity.getWorldPosition().y + terrain.waterLevel) {
				absoluteSpeed *= 0.45f;
			}

			Vec3 axisZ = entity.getAxisZ();
			// The hull axis is scaled by 4096 into integer components before normalize, and
			// hullAxis is the reverse of driveDir.
			driveDir.x = (int) (-axisZ.x * 4096.0F);
			driveDir.y = (int) (-axisZ.z * 4096.0F);
			driveDir.normalize();
			hullAxis.x = -driveDir.x;
			hullAxis.y = -driveDir.y;
			groundSpeed = getRigidBody().getSpeed();
			// Thrust is pushed only when queued and under the cap; otherwise the velocity is
			// scaled by velocityDamping.
			if ((pendingThrust != 0) && (groundSpeed <= absoluteSpeed)) {
				Utils.scaleVector2(driveDir, pendingThrust);
				getRigidBody().body.pushLinear(driveDir);
			} else {
				getRigidBody().body.getVelocity().scale(velocityDamping);
			}
			// Projecting the velocity onto the hull axis removes any sideways slide, so the jeep
			// moves only along its length.
			hullAxis.set(getRigidBody().body.getVelocity().project(hullAxis));
			getRigidBody().body.getVelocity().x = hullAxis.x;
			getRigidBody().body.getVelocity().y = hullAxis.y;
			// Clearing the thrust means the push applies only on frames where the heading was
			// aligned.
			pendingThrust = 0;
		} else {
			getRigidBody().body.getVelocity().scale(velocityDamping);
		}

		// Sample the ground under the four corners to tilt and lift the jeep.
		if ((entity.position2.x != this.lastPosition.x)
				|| (entity.position2.z != this.lastPosition.z)) {
			tmpTransform.setMatrix(entity.localTransform);

			// These cumulative moves put the sensors at local (0.2,-0.4), (-0.2,-0.4), (-0.2,0.4)
			// and (0.2,0.4); elements 3 and 11 hold the resulting x and z.
			tmpTransform.translate(0.2f, 0, -0.4f);
			this.rearLeftSensor.setPosition(this.tmpTransform.elements[3], 0,
					this.tmpTransform.elements[11]);

			tmpTransform.translate(-0.4f, 0, 0);
			this.rearRightSensor.setPosition(this.tmpTransform.elements[3], 0,
					this.tmpTransform.elements[11]);

			tmpTransform.translate(0, 0, 0.8f);
			this.frontLeftSensor.setPosition(this.tmpTransform.elements[3], 0,
					this.tmpTransform.elements[11]);

			tmpTransform.translate(0.4f, 0, 0);
			this.frontRightSensor.setPosition(this.tmpTransform.elements[3], 0,
					this.tmpTransform.elements[11]);

			// The non-short-circuit & runs every intersects call, so all four altitudes refresh
			// even when one sensor misses.
			if (this.rearRightSensor.intersects(terrain)
					& this.rearLeftSensor.intersects(terrain)
					& this.frontLeftSensor.intersects(terrain)
					& this.frontRightSensor.intersects(terrain)) {
				// Pitch is the front pair's mean height minus the rear pair's, through asin and
				// 57.29578 to degrees, over the 0.8 length. A 0.1 difference gives about 5.73/0.8
				// ≈ 7.2, negated.
				this.bodyPitch = -(Utils
						.asinApprox((frontLeftSensor.altitude
										+ frontRightSensor.altitude - (rearRightSensor.altitude + rearLeftSensor.altitude))
								* 0.5f)
						* 57.29578F) / 0.8f;

				// FrontLeft and rearRight share x -0.2, so this compares the two sides over the
				// 0.4 width.
				this.bodyRoll = -(Utils
						.asinApprox((frontLeftSensor.altitude
										+ rearRightSensor.altitude - (frontRightSensor.altitude + rearLeftSensor.altitude))
								* 0.5f)
						* 57.29578F) / 0.4f;
				jeepGroup.setEulerAngles(this.bodyPitch, 0, this.bodyRoll);

				this.entity.setPosition(
						entity.position2.x,
						(frontLeftSensor.altitude
								+ frontRightSensor.altitude + rearRightSensor.altitude + rearLeftSensor.altitude) * 0.25f,
						entity.position2.z);
				// lastPosition is stored only after all four sensors hit, so a miss retries
				// sampling next frame.
				this.lastPosition.copyFrom(entity.position2);
			}
		}

		// The turret eases toward the target's bearing relative to the hull's Z axis, or back to 0
		// when there is no target.
		if (isAlive()) {
			Vehicle targetBody = this.target;
			if (targetBody != null) {
				Vec3 targetPosition = targetBody.entity.getWorldPosition();
				Vec3 myPosition = entity.getWorldPosition();
				Utils.subtractXZ(targetPosition, myPosition, tmpVector);
				tmpVector.normalize();
				float targetAngle = tmpVector.angleTo(entity.getAxisZ());
				turretYaw = Utils.lerpAngle(turretYaw, targetAngle, dt);
			} else
				this.turretYaw = Utils.lerpAngle(this.turretYaw, 0, dt);
		}
	}

	/**
	 * Returns true only on a frame that fires a shot. burst grows only while shotCooldown is at
	 * most shotInterval. With interval 0.1 and dt 0.05, a shot fires every second frame. After 2 s
	 * of fire, the else branch adds maxBurst to the cooldown, giving a pause before the next
	 * burst.
	 */
	public final boolean tryFire(boolean readyToFire, float dt) {
		if ((readyToFire) && (hasBurstLeft())) {
			if (shotCooldown <= shotInterval)
				burst += dt;
			this.shotCooldown -= dt;
			if (this.shotCooldown <= 0.0F) {
				// The flash loop starts once and keeps repeating: a random tilt with show, a wait
				// of 10, ClearFlagEffect, then fireDelay.
				if (this.muzzleTemplate.numberOfRunningActions() == 0) {
					muzzleTemplate
							.runAction(RepeatForeverEffect
									.create(SequenceEffect
											.create(new Effect[] {
													EventEffect
															.create(new TiltRotator()),
													TimerEffect.create(10),
													new ClearFlagEffect(),
													TimerEffect
															.create(fireDelay) })));
				}
				fireWeapon();
				this.shotCooldown += this.shotInterval;
				return true;
			}
		} else {
			muzzleTemplate.stopAllActions();
			muzzleTemplate.setVisible(false);
			if (!hasBurstLeft()) {
				this.shotCooldown += maxBurst;
				this.burst = 0.0F;
			}
		}
		return false;
	}

	/**
	 * Damage lands at once; the tracer, placed at the muzzle through the turret transform, is only
	 * visual and is removed when it reaches where the target stood at the moment of firing.
	 */
	private void fireWeapon() {
		Vehicle target;
		if ((target = this.target) != null) {
			MeshModel shot = (MeshModel) tracerTemplate.duplicate();
			shot.setPosition(muzzleOffset);
			tmpVector.setToDifference(
					this.target.entity.getWorldPosition(),
					this.entity.getWorldPosition());
			shot.setLookDirection(tmpVector);
			entity.getRootScene().addChild(shot);

			this.turretGroup.transformPoint(shot.position2);
			shot.setPosition(shot.position2);

			Vec3 targetPos = target.entity.getWorldPosition();
			shot.runAction(SequenceEffect.create(new Effect[] {
					OneWayPath.create(targetPos, 200),
					new RemoveFromParentEffect() }));
			Vehicle.directDamage(this, target, this.machinegunDamage);
		}
	}

	public final boolean applyDamage(Vehicle shooter, Vec3 hitPoint, float hitPower) {
		// Only a hit while guarding picks a new target; hits taken while chasing keep the current
		// one.
		if (stateMachine.isInState(JeepGuardState.getInstance())) {
			this.target = shooter;
			movement.target = shooter.entity;
			stateMachine.changeState(JeepChaseState.getInstance());
		}
		return super.applyDamage(shooter, hitPoint, hitPower);
	}

	public final void explode() {
		// Calling tryFire with false stops and hides the flash before the wreck is shown.
		tryFire(false, 0.1f);
		findEntity("driver").setVisible(true);
		addComponent(WreckMaterial.class);
		super.explode();
	}

	private int turnSpeed;
	private int driveForce;
	private int maxSpeed;
	private float turretYaw;
	private MeshModel tracerTemplate;
	private Vec3 muzzleOffset;
	private MeshModel muzzleTemplate;
	private Vec2 driveDir;
	private float groundSpeed;
	private Vec2 hullAxis;
	private float pendingThrust;
	private Sensor rearRightSensor;
	private Sensor rearLeftSensor;
	private Terrain terrain;
	private Sensor frontRightSensor;
	private Sensor frontLeftSensor;
	/**
	 * Static scratch objects are shared by every jeep and are only valid within one call.
	 */
	private static Matrix4 tmpTransform = new Matrix4();
	private Vec3 lastPosition;
	private float bodyPitch;
	private float bodyRoll;
	private float machinegunDamage;
	private float shotInterval;
	private int fireDelay;
	private float shotCooldown;
	private float burst;
	private float maxBurst;
	private static Vec3 tmpVector = new Vec3();
	private static int velocityDamping = 3891;
	private MeshModel chassisMesh;
	private MeshModel turretMesh;
	private SceneNode jeepGroup;
	private SceneNode turretGroup;
}
