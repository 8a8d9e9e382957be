package unnamed;

public final class TankSpec
{
	public final String name;
	public final float topSpeed;
	public final float acceleration;
	public final float turnRate;
	public final float turretTurnRate;
	public float recoil;
	public final float reloadTime;
	public final Vec3 turretOffset;
	public final Vec3 muzzleOffset;

	public TankSpec(String name, float topSpeed, float acceleration, float turnRate, float turretTurnRate, float recoil, float reloadTime, Vec3 turretOffset, Vec3 muzzleOffset)
	{
		this.turretOffset = new Vec3(0.0f, 1.45f, 3.7f);
		this.muzzleOffset = new Vec3(-0.4f, 1.6f, 1.3f);
		this.name = name;
		this.topSpeed = topSpeed;
		this.acceleration = acceleration;
		this.turnRate = turnRate;
		this.turretTurnRate = turretTurnRate;
		this.recoil = recoil;
		this.reloadTime = reloadTime;
		this.turretOffset.copyFrom(turretOffset);
		this.muzzleOffset.copyFrom(muzzleOffset);
	}
}
