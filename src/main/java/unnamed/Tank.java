/*
 * Runs one tank, for the player or for the AI, and the player's tank is any instance that is not
 * an AiTank. start loads the hull and turret meshes and scales the base stats from an
 * Assets.tankSpecs entry. It also finds the turret, body and terrain nodes and creates four ground
 * sensors, so it must run before fire or onDraw. onDraw runs each frame: it consumes the drive and
 * turn input, steers the rigid body along the hull axis, fits the hull to the terrain and turns
 * the turret toward a target. The player aims at aimTarget, which is assigned from outside; an AI
 * tank aims at the nearest vehicle of its squad's other side. fire handles the reloading cannon,
 * which deals splash damage; updateMachinegun fires tracers within a burst budget that can
 * overheat. heat links the two: it grows while the player is steady and on target, and a lower
 * heat widens the cannon spread.
 */
package unnamed;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.RayIntersection;

public class Tank extends Vehicle
{
	/**
	 * Assigned only for the player on Android; when null, onDraw skips engine-level updates.
	 */
	private SoundSource engineSound;

	private boolean playerControlled;
	/**
	 * Id of the looping empty-gun click effect, or -1 when none is playing.
	 */
	private int clicSoundId;
	private int tankIndex;

	public int hullTurnSpeed;
	private int driveForce;
	private int maxSpeed;
	public float autoAimRangeSq;
	private float turretTurnRate;
	private float splashRadius;
	private float splashDamage;
	private int spreadScale;
	private float fireCost;
	private float heatRate;
	private float coolRate;
	/**
	 * Kept within 0 to 100. Each cannon shot subtracts fireCost, and the cannon spread scales with
	 * 100 minus heat.
	 */
	public float heat;
	public float turretYaw;
	public float barrelPitch;
	/**
	 * Signed gap in degrees between the target bearing and the turret yaw, set by aimAt. The miss,
	 * tracer-aim and damage thresholds in fire and updateMachinegun compare against it.
	 */
	public float aimError;
	/** Reload time in ms. */
	public int fireInterval;
	private float machinegunDamage;
	private float machinegunInterval;
	private int machinegunRounds;
	/**
	 * Counts down by dt while the trigger is held; a tracer fires at zero or below, and each shot
	 * adds machinegunInterval back.
	 */
	private float machinegunTimer;
	public boolean overheated;
	/**
	 * Seconds of continuous machinegun fire used, capped at machinegunMaxBurst and drained while
	 * the trigger is released.
	 */
	float machinegunBurst;
	float machinegunMaxBurst;
	/**
	 * Milliseconds since the last cannon shot, compared with fireInterval to give the reload
	 * percentage.
	 */
	private long elapsedTime;
	public boolean controlEnabled;
	/**
	 * Last world position of aimTarget, or null when there is none; when null, fire finds its
	 * impact by a camera pick instead.
	 */
	public Vec3 aimPoint;
	Vehicle aimTarget;
	Terrain terrain;

	private TextureScroller trackScroller;
	private MeshModel tracerTemplate;
	private MeshModel muzzleTemplate;
	private MeshModel machinegunTemplate;

	public SceneNode turretGroup;
	private SceneNode bodyGroup;
	public MeshModel bodyNode;
	private MeshModel turretNode;
	
	/**
	 * Forward drive direction on the ground plane, rebuilt each frame and then scaled in place
	 * into the thrust impulse.
	 */
	private Vec2 snappedDir;
	private Sensor rearRightRay;
	private Sensor rearLeftRay;
	private Sensor frontLeftRay;
	private Sensor frontRightRay;
	private static Vec3 scratchVector;
	private static Matrix4 scratchMatrix;
	/**
	 * Set by drive and cleared at the end of every onDraw, so drive must be called on each frame
	 * that should push the tank.
	 */
	private float pendingThrust;
	float turnInput;
	private float bodyPitch;
	private float bodyRoll;
	private float groundSpeed;

	/**
	 * Hull line used to strip sideways velocity; its sign does not matter, because the velocity is
	 * projected onto it.
	 */
	private Vec2 hullAxis;
	private static int velocityDamping;

	/**
	 * Hull position and rotation at the last successful ground fit. They start at values that
	 * cannot match, which forces a fit on the first frame.
	 */
	private Vec3 lastHullPosition;
	private Quaternion lastOrientation;
	private SoundSource machinegunSound;

	/**
	 * Binds meshes named by the spec index and scales the stats by the spec multipliers. For
	 * example, power 1.2 gives 30 splash damage, and topSpeed 0.8 gives a speed cap of 1040.
	 */
	private void loadTankSpec(int index)
	{
		this.tankIndex = index;
		
		bodyGroup.getBody().bind(MeshModel.loadNamed("all_tanks_64.m3g", "tank0" + index + "base"));
		turretGroup.getBody().bind(MeshModel.loadNamed("all_tanks_64.m3g", "tank0" + index + "top"));

		// Multiplies whatever health holds at this moment and copies the result into maxHealth.
		maxHealth = health *= Assets.tankSpecs[index].armor;
		splashDamage = 25 * Assets.tankSpecs[index].power;
		maxSpeed = (int) (1300 * Assets.tankSpecs[index].topSpeed);
		hullTurnSpeed = (int) (40 * Assets.tankSpecs[index].agility);
	}

	public Tank()
	{
		clicSoundId = -1;
		tankIndex = 0;
		hullTurnSpeed = 40;
		driveForce = 3500;
		maxSpeed = 1300;
		autoAimRangeSq = 2025;
		turretTurnRate = 70;
		splashRadius = 7;
		splashDamage = 25;
		spreadScale = 5;
		fireCost = 80;
		heatRate = 33;
		coolRate = 66;
		heat = 0;
		turretYaw = 0;
		barrelPitch = 0;
		aimError = 0;
		fireInterval = 1500;
		machinegunDamage = 1.5f;
		machinegunInterval = 0.1f;
		machinegunRounds = 25;
		machinegunTimer = 0;
		overheated = false;
		machinegunBurst = 0;
		machinegunMaxBurst = 5;
		elapsedTime = 0;
		controlEnabled = true;
		aimPoint = null;
		tracerTemplate = MeshModel.loadNamed("tracer.m3g", "tracer");
		muzzleTemplate = MeshModel.loadNamed("muzzle.m3g", "turret");
		machinegunTemplate = MeshModel.loadNamed("muzzle.m3g", "machinegun");
		snappedDir = new Vec2();
		pendingThrust = 0;
		turnInput = 0;
		bodyPitch = 0;
		bodyRoll = 0;
		groundSpeed = 0;
		hullAxis = new Vec2();
		lastHullPosition = new Vec3(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
		lastOrientation = new Quaternion(0, 0, 0, 0);
		machinegunSound = new SoundSource();
	}
	
	static
	{
		scratchVector = new Vec3();
		scratchMatrix = new Matrix4();
		velocityDamping = 3891;
	}

	/**
	 * AI tanks load a random spec between 0 and the current mission number, clamped to 7, and drop
	 * the track scroller; only the player gets the machinegun sound source.
	 */
	public void start()
	{
		super.start();
		this.playerControlled = !(this instanceof AiTank);
		this.entity.setScope(Assets.tankScope);

		if (this.playerControlled)
		{
			this.squad = (UnitList) findComponent(PlayerUnitList.class);
		}

		this.terrain = (Terrain) findComponent(Terrain.class);
		this.turretGroup = findEntity("Tank turret group");
		this.bodyGroup = findEntity("Tank body group");

		if (this.playerControlled)
		{
			loadTankSpec(Assets.selectedTank);
			machinegunSound.sound = new AudioAsset("mg_shot.ogg");
			machinegunSound.setLevel(80);
			machinegunSound.volume = 150;
			machinegunSound.pooled = true;
			machinegunSound.setLooping(false);
			machinegunSound.autoStart = false;
			this.turretGroup.attachComponent(machinegunSound);
		}
		else
		{
			// For mission 3, for example, the upper bound passed to randomInt is 3.
			loadTankSpec(AppCanvas.randomInt(0, Utils.clampInt(Assets.currentMission, 0, 7)));
		}

		bodyNode = this.bodyGroup.getBody().boundSprite;
		turretNode = this.turretGroup.getBody().boundSprite;

		this.trackScroller = (TextureScroller) this.bodyGroup.getComponent(TextureScroller.class);

		if (this.playerControlled && AppCanvas.androidMode)
		{
			engineSound = (SoundSource) getEntityComponent(SoundSource.class);
		}
		else if (!this.playerControlled)
		{
			this.bodyGroup.removeComponent(this.trackScroller);
			this.trackScroller = null;
		}

		rearRightRay = new Sensor();
		rearLeftRay = new Sensor();
		frontLeftRay = new Sensor();
		frontRightRay = new Sensor();

		// Both muzzle flash meshes are parented to the turret so they follow its yaw and pitch.
		// They start hidden and unpickable, so the scene pick in fire does not hit them.
		bodyNode.setPosition(0, 0, 0);
		muzzleTemplate.setPosition(Assets.tankSpecs[tankIndex].cannonMuzzle);
		this.turretGroup.addChild(muzzleTemplate, 1000);
		muzzleTemplate.setVisible(false);
		machinegunTemplate.setPosition(Assets.tankSpecs[tankIndex].machinegunMuzzle);
		this.turretGroup.addChild(machinegunTemplate, 1000);
		machinegunTemplate.setVisible(false);
		machinegunTemplate.setPickable(false);
		muzzleTemplate.setPickable(false);
	}

	/**
	 * Rises at heatRate per second up to 100; for example, 33 per second over dt 0.5 adds 16.5.
	 */
	public final void heatUp(float dt)
	{
		heat = Math.min(heat + heatRate * dt, 100.0f);
	}

	public final void coolDown(float dt)
	{
		heat = Math.max(heat - coolRate * dt, 0.0f);
	}

	/**
	 * Burst is available while the used seconds are below the cap and the gun is not overheated.
	 */
	private boolean hasBurstLeft()
	{
		if (machinegunBurst < machinegunMaxBurst && !overheated)
		{
			return true;
		}
		return false;
	}

	/**
	 * True once elapsedTime reaches fireInterval, because getReloadPercent clamps to exactly 100.
	 */
	public final boolean isReloaded()
	{
		if (getReloadPercent() == 100)
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns false, with no effect, while reloading. Otherwise it plays the shot effects,
	 * resolves an impact point, applies splash damage there, resets the reload and subtracts
	 * fireCost from heat, returning true even on a miss.
	 */
	public boolean fire()
	{
		if (this.isReloaded())
		{
			// While the machinegun has burst left, its flash sequence is stopped when the cannon
			// fires.
			if (this.hasBurstLeft())
			{
				machinegunTemplate.stopAllActions();
			}

			if (playerControlled)
			{
				Assets.fireEffect(50);
				Platform.getInstance().setMusicVolume(100);
				Platform.getInstance().playEffect("cannon_shot.ogg", false);
			}
			else
			{
				if (AppCanvas.androidMode)
				{
					SoundSource sound = (SoundSource) getEntityComponent(SoundSource.class);
					if (sound == null)
					{
						sound = (SoundSource) addComponent(SoundSource.class);
					}
					sound.sound = new AudioAsset("cannon_shot.ogg");
					sound.pooled = true;
					sound.volume = 250;
					sound.setLooping(false);
					sound.play();
				}
			}

			// Kicks the turret mesh 0.4 back and runs offset sequences on the turret and the body
			// for the recoil.
			this.turretNode.translate(0, 0, -0.4f);
			this.turretNode.runAction(SequenceEffect.create(new Effect[] {
				OffsetPath.create(new Vec3(0, 0, 0.43f)),
				OneWayPath.create(new Vec3(0, 0, 0), 150)
			}));
			this.bodyGroup.runAction(SequenceEffect.create(new Effect[] {
				OffsetPath.create(new Vec3(0, 0, -0.2025f)),
				OffsetPath.create(new Vec3(0, 0, 0.0227f)),
				OneWayPath.create(new Vec3(0, 0, 0), 150)
			}));
			
			// The muzzle flash starts small with a random roll, grows to full size and shrinks
			// back, with flag effects at both ends of the sequence.
			muzzleTemplate.setScale(0.1f, 0.1f, 0.1f);
			muzzleTemplate.setEulerAngles(0, 0, AppCanvas.randomInt(25, 180));
			muzzleTemplate.runAction(SequenceEffect.create(new Effect[] {
				new SetFlagEffect(),
				SequenceEffect.create(new Effect[] {
					ScaleLerpEffect.create(new Vec3(1, 1, 1)),
					ScaleLerpEffect.create(new Vec3(0.1f, 0.1f, 0.1f))
				}),
				new ClearFlagEffect()
			}));

			Vec3 impactPoint = null;

			if (this.aimPoint != null)
			{
				// A player shot more than 10 degrees off target still costs the reload and the
				// heat, but hits nothing.
				if (Math.abs(this.aimError) > 10 && playerControlled)
				{
					// Miss.
					this.elapsedTime = 0;
					heat = Utils.clampFloat(heat - this.fireCost, 0, 100);
					return true;
				}

				// The spread offset is positive only, on X and on Z. For example, heat 20 gives
				// heatRange 80, so each axis shifts by up to 5*80*0.01 = 4 units; heat 100 gives
				// no spread.
				int heatRange = (int) (100 - heat);
				impactPoint = new Vec3(this.aimPoint.x + (this.spreadScale * (AppCanvas.randomInt(0, heatRange)) * 0.01f), this.aimPoint.y, this.aimPoint.z + (this.spreadScale * AppCanvas.randomInt(0, heatRange) * 0.01f));
			}
			else
			{
				// With no aim point, picks through the screen centre of the tank's camera against
				// the whole scene.
				RayIntersection intersection = new RayIntersection();
				GroupNode root = this.entity.getRootScene();
				ViewCamera camera = this.getCamera().camera;

				// A player shot only counts when the picked node is registered in the root scene.
				if (((Group) root.node).pick(-1, 0.5f, 0.5f, camera.camera, intersection)
						&& (!this.playerControlled || this.entity.getRootScene().findByNode(intersection.getIntersected()) != null))
				{
					// The M3G ray holds the origin in elements 0 to 2 and the direction in 3 to 5,
					// so the hit point is origin + direction * distance.
					float[] ray = new float[6];
					intersection.getRay(ray);
					
					Vec3 hitPoint = new Vec3(ray[3], ray[4], ray[5]);
					hitPoint.scale(intersection.getDistance());
					hitPoint.addComponents(ray[0], ray[1], ray[2]);
					impactPoint = hitPoint;
				}
			}

			if (impactPoint != null)
			{
				if (Assets.explosionsEnabled)
				{
					SkinnedActor explosion = (SkinnedActor) SkinnedActor.load("explosion.m3g", "all geo");

					// A failed explosion load turns explosions off for all later shots; the splash
					// damage below still applies.
					if (explosion == null)
					{
						Assets.explosionsEnabled = false;
					}
					else
					{
						explosion.setPickable(false);
						explosion.setScale(10, 10, 10);
						explosion.playSpeed = 3;
						explosion.setPosition(impactPoint);
						explosion.aimAt(this.getCamera().entity.getWorldPosition());
						explosion.rotate(-90, 1, 0, 0);
						explosion.removeAtEnd = true;
						explosion.playTrack(0);
						this.entity.getRootScene().addChild(explosion);
					}
				}

				Vehicle.areaDamage(this, impactPoint, splashRadius, splashDamage);
			}

			this.elapsedTime = 0;
			
			heat = Utils.clampFloat(heat - this.fireCost, 0, 100);
			return true;
		}

		return false;
	}

	/**
	 * Returns true only on calls that fire a tracer, at most one per call. It also handles the
	 * Android click loop and, while not firing, the burst cooldown and overheating.
	 */
	public final boolean updateMachinegun(boolean fire, float dt)
	{
		// Machinegun overheating.
		boolean hasBurstLeft = hasBurstLeft();

		// On Android, holding the trigger with no burst left starts a looping click once; any
		// other state stops it.
		if (AppCanvas.androidMode)
		{
			if (fire && !hasBurstLeft)
			{
				if (clicSoundId == -1)
				{
					Platform.getInstance().setMusicVolume(50);
					clicSoundId = Platform.getInstance().playEffect("clic.ogg", true);
				}
			}
			else if (clicSoundId != -1)
			{
				Platform.getInstance().stopEffect(clicSoundId);
				clicSoundId = -1;
			}
		}

		if (fire && hasBurstLeft)
		{
			machinegunBurst += dt;
			machinegunTimer -= dt;
			
			// Starts the repeating flash loop only when nothing is running on the flash mesh, so
			// holding the trigger does not stack loops.
			if (machinegunTemplate.numberOfRunningActions() == 0)
			{
				machinegunTemplate.runAction(RepeatForeverEffect.create(SequenceEffect.create(new Effect[] {
						EventEffect.create(new BarrelTilt()),
						TimerEffect.create(10),
						new ClearFlagEffect(),
						TimerEffect.create(machinegunRounds)})));
			}

			// One tracer per interval: at interval 0.1 and dt 0.033, a shot comes about every
			// third frame.
			if (machinegunTimer <= 0)
			{
				if (AppCanvas.androidMode)
				{
					this.machinegunSound.play();
				}

				MeshModel tracer = (MeshModel) tracerTemplate.duplicate();
				tracer.setPickable(false);
				tracer.setPosition(Assets.tankSpecs[tankIndex].machinegunMuzzle);
				
				Vec3 tracerHeadingZ;

				// Off target by more than 4 degrees, or with no target, the tracer flies 50 units
				// along the turret heading; otherwise it flies at the target's bounding-volume
				// centre.
				if (this.aimTarget == null || Math.abs(this.aimError) > 4)
				{
					tracer.setRotation(entity.rotation);
					tracer.rotate(turretYaw, 0, 1, 0);
					tracer.rotate(barrelPitch, 1, 0, 0);
					this.turretGroup.transformPoint(tracer.position2);
					tracerHeadingZ = tracer.getAxisZ();
					tracerHeadingZ.scale(50);
					tracerHeadingZ.add(tracer.position2);
				}
				else
				{
					// turretGroup.transformPoint is applied to the muzzle position before the
					// tracer is added to the root scene.
					this.turretGroup.transformPoint(tracer.position2);
					Vec3 targetPosition = this.aimTarget.entity.getWorldPosition();
					scratchVector.setToDifference(targetPosition, tracer.position2);
					tracer.setLookDirection(scratchVector);
					tracerHeadingZ = this.aimTarget.entity.getBoundingVolume().center;
				}

				tracer.setPosition(tracer.position2);
				this.entity.getRootScene().addChild(tracer);

				tracer.runAction(SequenceEffect.create(new Effect[] {
						OneWayPath.create(tracerHeadingZ, 200),
						new RemoveFromParentEffect()
				}));

				// Damage needs a tighter 2-degree error, so a tracer can head at the target and
				// still deal nothing.
				if (this.aimTarget != null && Math.abs(this.aimError) < 2)
				{
					Vehicle.directDamage(this, this.aimTarget, machinegunDamage);
				}
				
				machinegunTimer += machinegunInterval;
				return true;
			}
		}
		else
		{
			// Entered when the trigger is released or no burst is left.
			this.machinegunTemplate.setVisible(false);
			this.machinegunTemplate.stopAllActions();
			
			// Using up the burst latches overheated, which stays set until the burst drains fully
			// to 0.
			if (!hasBurstLeft())
			{
				overheated = true;
			}

			if (machinegunBurst > 0)
			{
				// While overheated, the drain slows to 0.75 per second, so a full 5-second burst
				// takes about 6.7 seconds to clear.
				machinegunBurst = Utils.clampFloat(machinegunBurst - (overheated ? dt * 0.75f : dt), 0, machinegunMaxBurst);
			}

			if (overheated && machinegunBurst == 0)
			{
				overheated = false;
			}
		}

		return false;
	}

	/**
	 * Only stores the impulse for onDraw; for example, direction 1 at dt 0.1 gives 35 * 0.1 = 3.5.
	 */
	public final void drive(float direction, float dt)
	{
		this.pendingThrust = direction * (this.driveForce * 0.01f) * dt;
	}
	
	/**
	 * Measures the angle between the ground-plane direction to the point and the hull Z axis. It
	 * then steps the turret toward that angle by up to turretTurnRate*dt, and snaps to it once
	 * within a single step.
	 */
	private void aimAt(Vec3 point, float dt)
	{
		Utils.subtractXZ(point, entity.getWorldPosition(), scratchVector);
		scratchVector.normalize();
		float angle = scratchVector.angleTo(entity.getAxisZ());
		this.aimError = angle - turretYaw;

		// At 70 degrees per second and dt 0.1, the turret moves at most 7 degrees this frame.
		float aimStep = dt * turretTurnRate;

		if (this.aimError > aimStep)
		{
			turretYaw = (turretYaw + aimStep) % 360;
			return;
		}
		if (this.aimError < -aimStep)
		{
			turretYaw = (turretYaw - aimStep) % 360;

			return;
		}
		turretYaw = angle;
	}

	/**
	 * Manual turning uses turretTurnRate / 100, which is far slower per unit of input than aimAt's
	 * step.
	 */
	public final void turnTurret(float direction, float dt)
	{
		turretYaw += direction * (turretTurnRate / 100.0f) * dt;
	}

	/**
	 * Positive input lowers barrelPitch, which stays within -20 to 20 degrees.
	 */
	public final void elevateBarrel(float direction, float dt)
	{
		barrelPitch = Utils.clampFloat(barrelPitch + (-direction) * (turretTurnRate / 100.0f) * dt, -20, 20);
	}

	/**
	 * Frame update handler.
	 */

	public void onDraw(float dt, GameView context, boolean visible)
	{
		// A zero dt means a paused frame, and nothing is updated.
		if (dt == 0)
		{
			return;
		}

		elapsedTime += dt * 1000;
		turretYaw %= 360;

		// When the barrel is level, only the yaw rotation is set.
		if (barrelPitch != 0)
		{
			turretGroup.setEulerAngles(barrelPitch, turretYaw, 0);
		}
		else
		{
			turretGroup.rotation.setRotationY(turretYaw);
			turretGroup.refreshRotation();
		}

		float speed = this.maxSpeed;
		// At or below the terrain's water level, the speed cap drops to 45%.
		if (this.entity.getWorldPosition().y <= this.terrain.entity.getWorldPosition().y + this.terrain.waterLevel)
		{
			speed *= 0.45f;
		}

		if (this.playerControlled)
		{
			// The player's heat falls while thrusting or more than 5 degrees off target, and rises
			// otherwise.
			if (pendingThrust != 0 || Math.abs(this.aimError) > 5)
			{
				coolDown(dt);
			}
			else
			{
				heatUp(dt);
			}
		}

		float moveFactor = 0.0f;

		// Turn input is consumed each frame and adds 0.3 to moveFactor, so the engine and tracks
		// respond when turning on the spot.
		if (turnInput != 0)
		{
			entity.rotate(this.turnInput * this.hullTurnSpeed * 0.01f * dt, 0, 1, 0);
			moveFactor = 0.3f;
			turnInput = 0;
		}

		Vec3 axisZ = this.entity.getAxisZ();
		// Forward is the negated hull Z on the ground plane, scaled by 4096 and truncated to an
		// integer before normalizing.
		snappedDir.x = (int) (-axisZ.x * 4096.0f);
		snappedDir.y = (int) (-axisZ.z * 4096.0f);
		snappedDir.normalize();

		hullAxis.x = -snappedDir.x;
		hullAxis.y = -snappedDir.y;

		// moveFactor is speed divided by the cap, plus any turn bonus. It drives the engine level
		// (15 to 90 at factor 0 to 1) and the track scroll.
		this.groundSpeed = this.getRigidBody().getSpeed();
		moveFactor += this.groundSpeed / speed;

		if (engineSound != null)
		{
			engineSound.setLevel(15 + (75.0f * moveFactor));
		}

		if (this.trackScroller != null)
		{
			this.trackScroller.setScroll(0, moveFactor * 5);
		}

		// Thrust is applied only while at or under the speed cap; otherwise the velocity is scaled
		// by velocityDamping.
		if (this.pendingThrust != 0 && this.groundSpeed <= speed)
		{
			Utils.scaleVector2(snappedDir, this.pendingThrust);
			this.getRigidBody().body.pushLinear(snappedDir);
		}
		else
		{
			this.getRigidBody().body.getVelocity().scale(velocityDamping);
		}

		// Projecting the velocity onto the hull line removes sideways drift, so the tank moves
		// only forward or back.
		this.hullAxis.set(this.getRigidBody().body.getVelocity().project(this.hullAxis));
		this.getRigidBody().body.getVelocity().x = this.hullAxis.x;
		this.getRigidBody().body.getVelocity().y = this.hullAxis.y;

		this.pendingThrust = 0;

		// The ground fit runs for the player, or for an AI tank that the camera hit test finds; it
		// only runs after the hull has moved on X or Z or has turned.
		if (this.playerControlled || getCamera().hitTest(bodyNode))
		{
			// Re-fit the hull to the ground only after it moved or turned.
			if (this.entity.position2.x != lastHullPosition.x || this.entity.position2.z != lastHullPosition.z
					|| lastOrientation.x != this.entity.rotation.x || lastOrientation.y != this.entity.rotation.y
					|| lastOrientation.z != this.entity.rotation.z || lastOrientation.w != this.entity.rotation.w)
			{
				scratchMatrix.setMatrix(this.entity.localTransform);

				// Walks the four sensors around the corners of a 0.4 by 0.8 rectangle in hull
				// space, reading the X and Z translation from elements 3 and 11.
				scratchMatrix.translate(0.2f, 0, -0.4f);
				frontLeftRay.setPosition(scratchMatrix.elements[3], 0, scratchMatrix.elements[11]);

				scratchMatrix.translate(-0.4f, 0, 0);
				frontRightRay.setPosition(scratchMatrix.elements[3], 0, scratchMatrix.elements[11]);

				scratchMatrix.translate(0, 0, 0.8f);
				rearLeftRay.setPosition(scratchMatrix.elements[3], 0, scratchMatrix.elements[11]);

				scratchMatrix.translate(0.4f, 0, 0);
				rearRightRay.setPosition(scratchMatrix.elements[3], 0, scratchMatrix.elements[11]);

				// The non-short-circuit & makes all four sensors run their intersection test, even
				// after one of them misses.
				if (frontRightRay.intersects(this.terrain) & frontLeftRay.intersects(this.terrain) & rearLeftRay.intersects(this.terrain) & rearRightRay.intersects(this.terrain))
				{
					// Pitch comes from the rear-versus-front height difference, and roll from the
					// pairs sharing an X offset. Each is converted by asin and 57.29578 (degrees
					// per radian) and divided by its span.
					this.bodyPitch = -(57.29578f * Utils.asinApprox(0.5f * (rearLeftRay.altitude + rearRightRay.altitude - (frontRightRay.altitude + frontLeftRay.altitude)))) / 0.8f;
					this.bodyRoll = -(57.29578f * Utils.asinApprox(0.5f * (rearLeftRay.altitude + frontRightRay.altitude - (rearRightRay.altitude + frontLeftRay.altitude)))) / 0.4f;
					bodyGroup.setEulerAngles(bodyPitch, 0, bodyRoll);

					// The hull sits at the mean of the four sensor altitudes. The cache is stored
					// only after a fit in which all four sensors hit, so a failed fit is retried
					// next frame.
					this.entity.setPosition(this.entity.position2.x, 0.25f * (this.rearLeftRay.altitude + this.rearRightRay.altitude + this.frontRightRay.altitude + this.frontLeftRay.altitude), this.entity.position2.z);
					lastHullPosition.copyFrom(this.entity.position2);
					lastOrientation.set(this.entity.rotation.x, this.entity.rotation.y, this.entity.rotation.z, this.entity.rotation.w);
				}
			}
		}

		if (this.playerControlled)
		{
			if (this.aimTarget != null)
			{
				if (this.controlEnabled)
				{
					aimAt(aimTarget.entity.getWorldPosition(), dt);

					// Update the last-aimed-at position.
					if (aimPoint == null)
					{
						// The aim point copy is allocated once, then overwritten in place.
						aimPoint = aimTarget.entity.getWorldPosition().copy();
					}
					else
					{
						aimPoint.copyFrom(aimTarget.entity.getWorldPosition());
					}
				}
			}
			else
			{
				if (this.controlEnabled)
				{
					// Without a target, the cannon falls back to the camera pick, and the turret
					// and barrel ease back to 0.
					aimPoint = null;
					turretYaw = Utils.lerpAngle(turretYaw, 0, dt);
					barrelPitch = Utils.lerpAngle(barrelPitch, 0, dt);
				}
			}
		}
		else
		{
			if (isAlive())
			{
				// Find nearest enemy.
				Vehicle target = this.squad.otherSide.findNearest(this.entity.getWorldPosition());

				// An AI tank with no enemy left relaxes its turret the same way as the player's.
				if (target != null)
				{
					if (this.controlEnabled)
					{
						aimAt(target.entity.getWorldPosition(), dt);
					}
				}
				else
				{
					if (this.controlEnabled)
					{
						turretYaw = Utils.lerpAngle(turretYaw, 0, dt);
						barrelPitch = Utils.lerpAngle(barrelPitch, 0, dt);
					}
				}
			}
		}
	}

	/**
	 * Adds the wreck material; when fire is enabled, it also attaches a fire prefab that follows
	 * the hull at the spec's fireHeight and disables the turret body, before the base explode
	 * runs.
	 */
	public void explode()
	{
		this.addComponent(WreckMaterial.class);
		
		if (Assets.fireEnabled)
		{
			SceneNode fireEntity = new SceneResource("fire.pfb").load();
			this.entity.getRootScene().addChild(fireEntity);
			AnchorFollower follower;
			(follower = (AnchorFollower) addComponent(AnchorFollower.class)).offset
					.set(0, Assets.tankSpecs[tankIndex].fireHeight, 0);
			follower.anchor = this.entity;
			follower.body = fireEntity;
			this.turretGroup.getBody().setEnabledInternal(false, false);
		}
		
		super.explode();
	}

	/**
	 * For example, 750 ms elapsed of a 1500 ms interval gives 50.
	 */
	public final int getReloadPercent()
	{
		return Utils.clampInt((int) (((float) elapsedTime / (float) fireInterval) * 100), 0, 100);
	}
}
