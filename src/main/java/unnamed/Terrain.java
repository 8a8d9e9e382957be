package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.m3g.RayIntersection;

/**
 * The terrain of a level: gives the ground height under a point by
 * picking its mesh straight down, and holds the water level.
 */
public class Terrain extends Component
{
	/** Water level, relative to this entity. */
	public float waterLevel;

	private final RayIntersection hit = new RayIntersection();

	/**
	 * @return the ground height under the given x,z, or -65536 when the
	 *         terrain is not under it.
	 */
	public final float getAltitude(Vec3 position)
	{
		MeshModel ground = getScene() != null ? getScene().boundSprite : null;
		if (ground == null || !ground.pickAt(-1, position.x, position.z, hit))
		{
			return -65536;
		}
		return 10000 - hit.getDistance();
	}

	public void writeState(DataOutputStream out) throws IOException
	{
		out.writeFloat(waterLevel);
	}

	public void readState(ContainerReader in)
	{
		waterLevel = in.readFloat();
	}
}
