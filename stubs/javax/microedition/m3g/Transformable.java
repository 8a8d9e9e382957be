/*
 * Stand-in for javax.microedition.m3g.Transformable (JSR-184): the composite transform T R M,
 * with only the members the game calls.
 */
package javax.microedition.m3g;

public abstract class Transformable extends Object3D
{
	private float tx, ty, tz;
	private Transform orientation = new Transform();
	private Transform matrix = new Transform();

	void copied()
	{
		super.copied();
		orientation = new Transform(orientation);
		matrix = new Transform(matrix);
	}

	public void setTransform(Transform transform)
	{
		if (transform == null)
			matrix.setIdentity();
		else
			matrix.set(transform);
	}

	public void translate(float x, float y, float z)
	{
		tx += x;
		ty += y;
		tz += z;
	}

	public void postRotate(float angle, float ax, float ay, float az)
	{
		orientation.postRotate(angle, ax, ay, az);
	}

	/** out = T R M (scale is never set by the game). */
	void getCompositeTransform(Transform out)
	{
		out.setIdentity();
		out.postTranslate(tx, ty, tz);
		out.postMultiply(orientation);
		out.postMultiply(matrix);
	}
}
