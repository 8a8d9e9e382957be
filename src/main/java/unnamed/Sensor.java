package unnamed;

/**
 * A ground probe: asks the terrain for its height under one point of a
 * vehicle.
 */
final class Sensor
{
	private final Vec3 position = new Vec3();
	public float altitude;

	public final void setPosition(float x, float y, float z)
	{
		position.set(x, y, z);
	}

	/** @return true when the terrain lies under the probe. */
	public final boolean intersects(Terrain ground)
	{
		altitude = ground.getAltitude(position);
		// Terrain returns -65536 on a miss, so any altitude at or below -32768 counts as no
		// ground.
		return altitude > -32768;
	}
}
