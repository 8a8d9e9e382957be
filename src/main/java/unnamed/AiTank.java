/*
 * A computer-driven tank that guards until it is hit, then chases its attacker. Each frame it
 * advances its state machine, steers along the steering force, and grows a damage-area marker at
 * the target. Once heat passes 99, it locks an aim point and arms a countdown that fire() requires
 * to fall below zero.
 */
package unnamed;

/**
 * A computer-driven tank that grows a damage area at its target before firing.
 */
public class AiTank extends Tank {

	private float cooldown = .8f;
	private float reloadFactor = 2;
	private MeshModel damageAreaModel = MeshModel.loadNamed("damage_area.m3g", "damage_area");
	/**
	 * Float.MAX_VALUE means no shot is armed. Only target() lowers it to the cooldown.
	 */
	private float fireCountdown = Float.MAX_VALUE;

	@Override
	public final void start() {
		super.start();
		// Difficulty 0 gives 50 health and difficulty 1 gives 75. Any other value keeps the health
		// set by the superclass start.
		if (Assets.difficulty == 0) {
			this.maxHealth = this.health = 50;
		} else if (Assets.difficulty == 1) {
			this.maxHealth = this.health = 75;
		}
		this.stateMachine.globalState = GlobalState.getInstance();
		this.stateMachine.currentState = TankGuardState.getInstance();
		this.damageAreaModel.setPickable(false);
		// With reloadFactor 2, this tank reloads half as often as the base tank.
		this.fireInterval *= reloadFactor;
	}

	@Override
	public final void onEnable() {
		this.entity.getRootScene().addChild(this.damageAreaModel);
		super.onEnable();
	}

	@Override
	public final void onDisable() {
		this.damageAreaModel.setVisible(false);
		super.onDisable();
	}

	@Override
	public final void explode() {
		super.explode();
		this.damageAreaModel.setVisible(false);
	}

	@Override
	public final boolean applyDamage(Vehicle attacker, Vec3 where, float power) {
		// Only a guarding tank switches targets when hit. In other states it keeps its current
		// target.
		if (this.stateMachine.isInState(TankGuardState.getInstance())) {
			this.target = attacker;
			this.movement.target = attacker.entity;
			this.stateMachine.changeState(TankChaseState.getInstance());
		}
		return super.applyDamage(attacker, where, power);
	}

	/**
	 * Turns along the steering force and fires when the target is in short
	 * range.
	 */
	@Override
	public final void onDraw(float dt, GameView context, boolean visible) {

		this.fireCountdown -= dt;

		this.stateMachine.update(dt);

		// if there is a steering force
		Vec3 force = this.movement.calculateForce();
		if (!force.isAt(0, 0, 0)) {
			final float angle = force.angleTo(this.entity.getAxisZ());
			float angleOffset = this.hullTurnSpeed * dt;
			// Full turn input is used only when the angle exceeds what the hull can turn in this
			// frame. Inside that band the previous turnInput is left unchanged.
			if (angle > angleOffset) {
				this.turnInput = 100;
			} else if (angle < -angleOffset) {
				this.turnInput = -100;
			}

			// nearly facing the steering direction
			if(Math.abs(angle)<5){
				// The tank drives only when its heading is within 5 of the steering direction.
				drive(-100, dt);
			}
		}

		// if the target is close, fire at will
		if ((this.stateMachine.isInState(JeepChaseState.getInstance()) || this.stateMachine.isInState(TankFireState.getInstance())) && isReloaded() && Math.abs(this.aimError) <= 15 && this.entity.getWorldPosition().distanceSquared(target.entity.getWorldPosition()) < this.shortRangeSq) {
			this.damageAreaModel.setVisible(true);
			heatUp(dt);
			target(this.target);
		} else {
			this.damageAreaModel.setVisible(false);
			coolDown(dt);
			this.aimPoint = null;
		}

		super.onDraw(dt, context, visible);
	}

	private void target(Vehicle opponent) {
		// shoot the opponent!
		if (this.damageAreaModel.visible) {
			Vec3 aim = null;

			// move the aim point towards the opponent while heating up
			if (aimPoint == null) {
				// The marker sits a fraction heat/100 of the way from this tank to the opponent
				// and is scaled by the same factor. For example, heat 50 places a half-size marker
				// at the midpoint.
				float s = .01f * this.heat;
				aim = Utils.subtractVector3(opponent.entity.getWorldPosition(), this.entity.getWorldPosition());
				aim.scale(s);
				aim.add(this.entity.getWorldPosition());
				this.damageAreaModel.setScale(s, s, s);

				// The aim point is frozen here, and the cooldown of 0.8 lets fire() succeed 0.8
				// seconds later.
				if (this.heat > 99) {
					this.aimPoint = aim;
					this.fireCountdown = this.cooldown;
				}
			} else {
				aim = aimPoint;
			}

			this.damageAreaModel.setPosition(aim.x, this.terrain.getAltitude(aim), aim.z);
		}
	}

	@Override
	public final boolean fire() {
		if (this.fireCountdown < 0) {
			boolean fired = super.fire();
			// Disarming the countdown and clearing the aim point means each shot needs a fresh
			// heat-up.
			this.fireCountdown = Float.MAX_VALUE;
			this.aimPoint = null;
			return fired;
		}
		return false;
	}

}
