/*
 * Holds one tank model's stats. Tank.loadTankSpec multiplies the base speed, health, damage and
 * turn rate by topSpeed, armor, power and agility, and Tank reads fireHeight and the two muzzle
 * positions from it. Of the spec's own fields, only fireHeight can be reassigned.
 */
package unnamed;

public final class TankSpec
{
	public final String name;
	public final float topSpeed;
	public final float armor;
	public final float power;
	public final float agility;
	public float fireHeight;
	public final float hangarOffsetZ;
	public final Vec3 cannonMuzzle;
	public final Vec3 machinegunMuzzle;

	public TankSpec(String name, float topSpeed, float armor, float power, float agility, float fireHeight, float hangarOffsetZ, Vec3 cannonMuzzle, Vec3 machinegunMuzzle)
	{
		// Each spec owns its own muzzle vectors, which are set from the arguments through
		// copyFrom.
		this.cannonMuzzle = new Vec3(0.0f, 1.45f, 3.7f);
		this.machinegunMuzzle = new Vec3(-0.4f, 1.6f, 1.3f);
		this.name = name;
		this.topSpeed = topSpeed;
		this.armor = armor;
		this.power = power;
		this.agility = agility;
		this.fireHeight = fireHeight;
		this.hangarOffsetZ = hangarOffsetZ;
		this.cannonMuzzle.copyFrom(cannonMuzzle);
		this.machinegunMuzzle.copyFrom(machinegunMuzzle);
	}
}
