package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A game vehicle component with health, sight and attack ranges and a squad.
 * Contains a steering component.
 */
public class Vehicle extends Component {

	public boolean immortal = false;

	/**
	 * Threat level, used to sort targets.
	 */
	public float threatLevel = 0.0f;

	public StateMachine stateMachine;
	public SteeringAgent movement;
	public UnitList squad;
	public float health = 100;
	public float maxHealth = 100;
	/**
	 * If a position is further away from this vehicle than this value, it is not
	 * visible.
	 */
	public int sightRangeSq = 70 * 70;
	/**
	 * The short range of this weapon (squared).
	 */
	public int shortRangeSq = 35 * 35;
	/**
	 * The long range of this weapon (squared).
	 */
	public int attackRangeSq = 100 * 100;
	/**
	 * Scheduling counter.
	 */
	public int counter = 0;
	public Vehicle target;

	public static final Vec3 tempVector = new Vec3();

	private static Vehicle[] scratchBuffer = new Vehicle[10];


	@Override
	public void onEnable() {
		this.squad.add(this);
	}

	@Override
	public void onDisable() {
		this.squad.remove(this);
	}

	@Override
	public void start() {
		if (!(this instanceof Tank) || this instanceof AiTank) {
			getComponent(UnitHealthBar.class);
			MissionController mission = (MissionController) findComponent(MissionController.class);
			if (mission != null && (mission.isTimerPaused || mission.isTimed)) {
				this.health = this.maxHealth = this.health * 0.5f;
				this.sightRangeSq = 500 * 500;
				if (mission.isTimed) {
					// double the short range
					this.shortRangeSq = (int) (Utils.sqrtApprox((double) this.shortRangeSq) * 2.0);
					this.shortRangeSq *= this.shortRangeSq;
					this.attackRangeSq = 500 * 500;
				}
				if (mission.isTimerPaused) {
					this.attackRangeSq = 1;
				}
			}
		}
		this.stateMachine = new StateMachine(this);
		this.movement = new SteeringAgent(this.entity);
		this.squad = (UnitList) findComponent(UnitList.class);
	}

	/**
	 * Apply damage to this unit and explode it when its health is depleted.
	 *
	 * @param attacker The attacker.
	 * @param where    Where the attack hit.
	 * @param power    Damage to inflict.
	 * @return true if the damage was applied, false otherwise (this unit is
	 *         already dead).
	 */
	public boolean applyDamage(Vehicle attacker, Vec3 where, float power) {
		if (this.immortal || !isAlive()) {
			return false;
		}
		for (int i = 0; i < this.squad.units.size; ++i) {
			Vehicle defender = this.squad.get(i);

			// a dead or far defender does not react
			if (!(defender.isAlive() && this.entity.getWorldPosition().distanceSquared(defender.entity.getWorldPosition()) <= defender.attackRangeSq)) {
				continue;
			}

			// let the defender's state machine handle the attack message
			{
				StateMachine sm = defender.stateMachine;
				Telegram message = new Telegram(attacker);
				if (!(sm.currentState != null && sm.currentState.handleMessage(sm.owner, message)) && sm.globalState != null) {
					sm.globalState.handleMessage(sm.owner, message);
				}
			}
		}

		// inflict the damage; if the unit cannot take it any more, explode it.
		this.health -= power;
		if (!isAlive()) {
			explode();
		}

		return true;
	}

	/**
	 * Check whether this unit is alive. An immortal unit is always alive.
	 *
	 * @return true if the unit is alive, false otherwise.
	 */
	public final boolean isAlive() {
		if (this.health > 0.0f || this.immortal) {
			return true;
		}
		return false;
	}

	/**
	 * Check whether a unit is on the other side.
	 *
	 * @param team The other vehicle to check.
	 * @return true if the other vehicle's squad is the other side of this
	 *         vehicle's squad, false otherwise.
	 */
	public final boolean isEnemy(Vehicle team) {
		if (this.squad == null || team.squad != this.squad.otherSide) {
			return false;
		}
		return true;
	}

	/**
	 * Plays the explosion sound and updates the mission slot of this unit.
	 */
	public void explode() {
		if (!Platform.getInstance().isMuted()) {

			SoundSource soundSource = (SoundSource) this.getEntityComponent(SoundSource.class);

			if (soundSource == null) {
				soundSource = (SoundSource) this.getComponent(SoundSource.class);
			} else {
				soundSource.stop();
			}

			soundSource.volume = 250;
			soundSource.setLevel(100);
			soundSource.sound = new AudioAsset("tank_explosion.ogg");
			soundSource.pooled = true;
			soundSource.setLooping(false);
			soundSource.play();
		}

		MissionSlot slot;
		if ((slot = (MissionSlot) getEntityComponent(MissionSlot.class)) != null) {
			if (slot.isLocked) {
				((MissionController) slot.findComponent(MissionController.class)).failMission();
			}

			if (slot.isNormal || slot.isBonus) {
				((MissionController) slot.findComponent(MissionController.class)).remainingCount--;
				slot.isCounted = true;
			}
		}
	}

	/**
	 * Causes damage to the units of both groups, scaled based on distance.
	 *
	 * @param attacker  The attacker.
	 * @param where     The origin of the damage.
	 * @param minRadius The radius of the affected area.
	 * @param power     Damage to inflict in @where.
	 */
	public static void areaDamage(final Vehicle attacker, final Vec3 where, float minRadius, float power) {
		minRadius *= minRadius;

		UnitList defenders = attacker.squad.otherSide;

		for (int i = defenders.units.size; i-- != 0; ) { // for each of these many units
			Vehicle defender = defenders.get(i);
			final float dx = where.x - defender.entity.getWorldPosition().x;
			final float dz = where.z - defender.entity.getWorldPosition().z;
			final float curDistance = (dx * dx + dz * dz);

			if (curDistance <= minRadius) { // if each unit is in the effect area
				final float falloff = 1.0f - (curDistance / minRadius);

				if (defender instanceof Tank && !(defender instanceof AiTank)) {
					((HudScreen) defender.getEntityComponent(HudScreen.class)).showDamageDirection(attacker.entity.getWorldPosition());
					if (falloff >= 0.33f) { // play a voice when it's rally bad
						defender.getComponent(CameraShake.class);
						Assets.playSound(100);
					}
				}

				defender.applyDamage(attacker, where, falloff * power);
			}
		}

		UnitList attackers = attacker.squad;

		for (int j = attackers.units.size; j-- != 0; ) { // for each of these many units
			Vehicle defender = attackers.get(j);
			final float dx = where.x - defender.entity.getWorldPosition().x;
			final float dz = where.z - defender.entity.getWorldPosition().z;
			final float curDistance = (dx * dx + dz * dz);

			if (curDistance <= minRadius) { // if each unit is in the effect area
				final float falloff = 1.0f - (curDistance / minRadius);

				if (defender instanceof Tank && !(defender instanceof AiTank)) {
					((HudScreen) defender.getEntityComponent(HudScreen.class)).showDamageDirection(attacker.entity.getWorldPosition());
					if (falloff >= 0.33f) { // play a voice when it's rally bad
						defender.getComponent(CameraShake.class);
						Assets.playSound(100);
					}
				}

				defender.applyDamage(attacker, where, falloff * power);
			}
		}
	}

	/**
	 * Will only cause damage to the defender unit, but will account for this
	 * attacking entity.
	 *
	 * @param attacker Attacking entity.
	 * @param defender The defender unit.
	 * @param power    Damage to inflict.
	 */
	public static void directDamage(Vehicle attacker, Vehicle defender, float power) {
		if (defender instanceof Tank && !(defender instanceof AiTank)) {
			((HudScreen) defender.getEntityComponent(HudScreen.class)).showDamageDirection(attacker.entity.getWorldPosition());
		}
		defender.applyDamage(attacker, defender.entity.getWorldPosition(), power);
	}

	/**
	 * Sorts an object list in order of increasing threat.
	 *
	 * @param defenders List of defenders to sort.
	 * @param attacker  The attacking entity.
	 */
	public static void damageSorted(final ObjectList defenders, final Vehicle attacker) {
		if (defenders.size <= 1) {
			return;
		}

		// re-allocate a bigger array if needed
		if (scratchBuffer.length < defenders.size) {
			scratchBuffer = new Vehicle[defenders.size];
		}

		// copy all objects to the scratch buffer
		System.arraycopy(defenders.items, 0, scratchBuffer, 0, defenders.size);

		// sort the objects in the scratch buffer
		mergeSort(scratchBuffer, defenders.items, 0, defenders.size, 0, attacker);

		// clear array references and GC
		M3gUtil.fillObjects(scratchBuffer);
	}

	private static float threatOf(final Object object) {
		float damage = ((Vehicle) object).threatLevel;
		if (object instanceof Tank) {
			damage *= .1;
		} else if (object instanceof Destructible) {
			damage *= 10;
		} else if (object instanceof Airplane) {
			damage = 0;
		}
		return damage;
	}

	private static void mergeSort(final Object[] src, final Object[] dest, int low, int high, int off, Vehicle attacker) {
		int len = high - low;

		// Insertion sort on smallest arrays
		if (len < 10) {
			for (int i = low; i < high; i++)
				for (int j = i; j > low && threatOf(dest[j - 1]) - threatOf(dest[j]) > 0; j--) {
					Object tmp = dest[j];
					dest[j] = dest[j - 1];
					dest[j - 1] = tmp;
				}
			return;
		}

		// Recursively sort halves of dest into src
		int destLow = low;
		int destHigh = high;
		low += off;
		high += off;
		int mid = (low + high) >>> 1;
		mergeSort(dest, src, low, mid, -off, attacker);
		mergeSort(dest, src, mid, high, -off, attacker);

		// If list is already sorted, just copy from src to dest. This is an
		// optimization that results in faster sorts for nearly ordered lists.
		if (threatOf(src[mid - 1]) - threatOf(src[mid]) <= 0) {
			System.arraycopy(src, low, dest, destLow, len);
			return;
		}

		// Merge sorted halves (now in src) into dest
		for (int i = destLow, p = low, q = mid; i < destHigh; i++) {
			if (q >= high || p < mid && threatOf(src[p]) - threatOf(src[q]) <= 0) {
				dest[i] = src[p++];
			} else {
				dest[i] = src[q++];
			}
		}
	}

	@Override
	public void writeState(DataOutputStream dos) throws IOException {
	}

	@Override
	public void readState(ContainerReader reader) {
	}
}
