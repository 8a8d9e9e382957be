/*
 * Stand-in for javax.microedition.m3g.RayIntersection (JSR-184): what Group.pick found.
 */
package javax.microedition.m3g;

public class RayIntersection
{
	Node node;
	float distance;
	final float[] ray = { 0, 0, 0, 0, 0, 1 };

	public Node getIntersected()
	{
		return node;
	}

	/** The pick ray: origin and direction, in the picking group's coordinates. */
	public void getRay(float[] out)
	{
		// Fewer than 6 floats throws IndexOutOfBoundsException here; M3G throws
		// IllegalArgumentException.
		System.arraycopy(ray, 0, out, 0, 6);
	}

	/** t such that the hit point is origin + t * direction. */
	public float getDistance()
	{
		return distance;
	}
}
