/*
 * Stand-in for javax.microedition.m3g.Fog (JSR-184): settings stored and unused (nothing is drawn).
 */
package javax.microedition.m3g;

public class Fog extends Object3D
{
	private int color;
	private float near, far = 1;

	public void setColor(int rgb)
	{
		color = rgb & 0xFFFFFF;
	}

	public void setLinear(float near, float far)
	{
		this.near = near;
		this.far = far;
	}
}
