/*
 * Stand-in for javax.microedition.m3g.Camera (JSR-184): keeps the perspective the game sets
 * and gives back its projection matrix.
 */
package javax.microedition.m3g;

public class Camera extends Node
{
	private static final int GENERIC = 48;
	private static final int PERSPECTIVE = 50;

	private boolean perspective;
	private float fovy, aspect, near, far;

	public void setPerspective(float fovy, float aspectRatio, float near, float far)
	{
		if (fovy <= 0 || fovy >= 180 || aspectRatio <= 0 || near <= 0 || far <= 0 || near == far)
			throw new IllegalArgumentException();
		perspective = true;
		this.fovy = fovy;
		this.aspect = aspectRatio;
		this.near = near;
		this.far = far;
	}

	public int getProjection(Transform transform)
	{
		if (transform != null)
		{
			transform.setIdentity();
			if (perspective)
			{
				float h = (float) Math.tan(Math.toRadians(fovy) / 2);
				float[] m = transform.m;
				m[0] = 1 / (aspect * h);
				m[5] = 1 / h;
				m[10] = -(far + near) / (far - near);
				m[11] = -2 * far * near / (far - near);
				m[14] = -1;
				m[15] = 0;
			}
		}
		// Only perspective or the default GENERIC identity occur here; JSR-184 also offers
		// setParallel and setGeneric.
		return perspective ? PERSPECTIVE : GENERIC;
	}
}
