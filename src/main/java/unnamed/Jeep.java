package unnamed;

public class Jeep extends Vehicle {

	public Jeep() {
		sightRangeSq = 3600;
		shortRangeSq = 625;
		attackRangeSq = 10000;
		health = 15.0F;
		maxHealth = 15.0F;
		maxSteerAngle = 70;
		steerSpeed = 700;
		maxSpeed = 1400;
		steerAngle = 0.0F;
		turnRate = 0.15F;
		recoilRate = 0.1F;
		fireDelay = 25;
		shotCooldown = 0.0F;
		shotsFired = 0.0F;
		maxShots = 2.0F;
		tracerTemplate = MeshModel.loadNamed("tracer.m3g", "tracer");
		muzzleOffset = new Vec3(0, 1.04f, 1.1f);
		muzzleTemplate = MeshModel.loadNamed("muzzle.m3g", "machinegun");
		aimTransform = new Vec2();
		pitchAngle = 0.0F;
		rollAngle = 0.0F;
		tiltAngle = 0.0F;
		aimDistance = 0.0F;
		aimOffset = new Vec2();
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
		fireControl.globalState = SeekState.getInstance();
		fireControl.currentState = AttackState.getInstance();
		hudCamera = (AltitudeSensor) findComponent(AltitudeSensor.class);
		((SceneNode) entity).zOrder = 1;
		chassisMesh = jeepGroup.getBody().boundSprite;
		chassisMesh.appearances[0].setLayer(-3);
		frontRightSensor = new Sensor();
		frontLeftSensor = new Sensor();
		rearLeftSensor = new Sensor();
		rearRightSensor = new Sensor();
		chassisMesh.setPosition(0.0F, 0.0F, 0.0F);
		turretMesh = turretGroup.getBody().boundSprite;
		muzzleTemplate.setPosition(muzzleOffset);
		turretGroup.addChild(muzzleTemplate, 1000);
		muzzleTemplate.setVisible(false);
		chassisMesh.setPickable(true);
		turretMesh.setPickable(true);
	}

	private boolean isFiring() {
		if (shotsFired < maxShots) {
			return true;
		}
		return false;
	}

	private void steer(int direction, float dt) {
		entity.rotate(direction * maxSteerAngle * 0.01f * dt, 0, 1, 0);
	}

	public final void onDraw(float dt, GameView view, boolean camera) {
		fireControl.update(dt);

		if (fireControl.isInState(IdleState.getInstance()))
			this.tryFire(false, dt);

		if (isAlive()) {
			Vec3 velocity = movement.calculateForce();
			boolean isMoected = !velocity.isAt(0, 0, 0);
			if (isMoected) {
				float desiredAngle = velocity.angleTo(entity.getAxisZ());
				float max = maxSteerAngle * dt;
				if (desiredAngle > max) {
					steer(100, dt);
				} else if (desiredAngle < -max) {
					steer(-100, dt);
				}
				if (Math.abs(desiredAngle) < 5) {
					pitchAngle = (-100 * (steerSpeed * 0.01f)) * dt;
				}
			}
			steerAngle %= 360;
			turretGroup.rotation.setRotationY(steerAngle);
			turretGroup.refreshRotation();

			int absoluteSpeed = maxSpeed;
			if (entity.getWorldPosition().y <= hudCamera.entity.getWorldPosition().y + hudCamera.altitude) {
				absoluteSpeed *= 0.45f;
			}

			Vec3 axisZ = entity.getAxisZ();
			aimTransform.x = (int) (-axisZ.x * 4096.0F);
			aimTransform.y = (int) (-axisZ.z * 4096.0F);
			aimTransform.normalize();
			aimOffset.x = -aimTransform.x;
			aimOffset.y = -aimTransform.y;
			aimDistance = getWorld().getSpeed();
			if ((pitchAngle != 0) && (aimDistance <= absoluteSpeed)) {
				Utils.scaleVector2(aimTransform, pitchAngle);
				getWorld().body.pushLinear(aimTransform);
			} else {
				getWorld().body.getVelocity().scale(fireTimeSlice);
			}
			aimOffset.set(getWorld().body.getVelocity().project(aimOffset));
			getWorld().body.getVelocity().x = aimOffset.x;
			getWorld().body.getVelocity().y = aimOffset.y;
			pitchAngle = 0;
		} else {
			getWorld().body.getVelocity().scale(fireTimeSlice);
		}

		// Sample the ground under the four corners to tilt and lift the jeep.
		if ((entity.position2.x != this.lastPosition.x)
				|| (entity.position2.z != this.lastPosition.z)) {
			tmpTransform.setMatrix(entity.localTransform);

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

			if (this.rearRightSensor.intersects(hudCamera)
					& this.rearLeftSensor.intersects(hudCamera)
					& this.frontLeftSensor.intersects(hudCamera)
					& this.frontRightSensor.intersects(hudCamera)) {
				this.rollAngle = -(Utils
						.asinApprox((frontLeftSensor.altitude
										+ frontRightSensor.altitude - (rearRightSensor.altitude + rearLeftSensor.altitude))
								* 0.5f)
						* 57.29578F) / 0.8f;

				this.tiltAngle = -(Utils
						.asinApprox((frontLeftSensor.altitude
										+ rearRightSensor.altitude - (frontRightSensor.altitude + rearLeftSensor.altitude))
								* 0.5f)
						* 57.29578F) / 0.4f;
				jeepGroup.setEulerAngles(this.rollAngle, 0, this.tiltAngle);

				this.entity.setPosition(
						entity.position2.x,
						(frontLeftSensor.altitude
								+ frontRightSensor.altitude + rearRightSensor.altitude + rearLeftSensor.altitude) * 0.25f,
						entity.position2.z);
				this.lastPosition.copyFrom(entity.position2);
			}
		}

		if (isAlive()) {
			Vehicle targetBody = this.target;
			if (targetBody != null) {
				Vec3 targetPosition = targetBody.entity.getWorldPosition();
				Vec3 myPosition = entity.getWorldPosition();
				Utils.subtractXZ(targetPosition, myPosition, tmpVector);
				tmpVector.normalize();
				float targetAngleRad = tmpVector.angleTo(entity.getAxisZ());
				steerAngle = Utils.lerpAngle(steerAngle, targetAngleRad, dt);
			} else
				this.steerAngle = Utils.lerpAngle(this.steerAngle, 0, dt);
		}
	}

	public final boolean tryFire(boolean readyToFire, float dt) {
		if ((readyToFire) && (isFiring())) {
			if (shotCooldown <= recoilRate)
				shotsFired += dt;
			this.shotCooldown -= dt;
			if (this.shotCooldown <= 0.0F) {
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
				this.shotCooldown += this.recoilRate;
				return true;
			}
		} else {
			muzzleTemplate.stopAllActions();
			muzzleTemplate.setVisible(false);
			if (!isFiring()) {
				this.shotCooldown += maxShots;
				this.shotsFired = 0.0F;
			}
		}
		return false;
	}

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
					new ClearOtherFlagEffect() }));
			Vehicle.directDamage(this, target, this.turnRate);
		}
	}

	public final boolean applyDamage(Vehicle shooter, Vec3 hitPoint, float hitPower) {
		if (fireControl.isInState(AttackState.getInstance())) {
			this.target = shooter;
			movement.target = shooter.entity;
			fireControl.changeState(FleeState.getInstance());
		}
		return super.applyDamage(shooter, hitPoint, hitPower);
	}

	public final void explode() {
		tryFire(false, 0.1f);
		findEntity("driver").setVisible(true);
		getComponent(gk.class);
		super.explode();
	}

	private int maxSteerAngle;
	private int steerSpeed;
	private int maxSpeed;
	private float steerAngle;
	private MeshModel tracerTemplate;
	private Vec3 muzzleOffset;
	private MeshModel muzzleTemplate;
	private Vec2 aimTransform;
	private float aimDistance;
	private Vec2 aimOffset;
	private float pitchAngle;
	private Sensor rearRightSensor;
	private Sensor rearLeftSensor;
	private AltitudeSensor hudCamera;
	private Sensor frontRightSensor;
	private Sensor frontLeftSensor;
	private static Matrix4 tmpTransform = new Matrix4();
	private Vec3 lastPosition;
	private float rollAngle;
	private float tiltAngle;
	private float turnRate;
	private float recoilRate;
	private int fireDelay;
	private float shotCooldown;
	private float shotsFired;
	private float maxShots;
	private static Vec3 tmpVector = new Vec3();
	private static int fireTimeSlice = 3891;
	private MeshModel chassisMesh;
	private MeshModel turretMesh;
	private SceneNode jeepGroup;
	private SceneNode turretGroup;
}
