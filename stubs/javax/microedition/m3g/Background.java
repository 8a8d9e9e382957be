/*
 * Stand-in for javax.microedition.m3g.Background (JSR-184): the clear colour Graphics3D.clear fills with.
 */
package javax.microedition.m3g;

public class Background extends Object3D
{
	int color;
	boolean colorClear = true;

	public void setColor(int argb)
	{
		color = argb;
	}

	public void setColorClearEnable(boolean enable)
	{
		colorClear = enable;
	}
}
