/*
 * Stand-in for javax.microedition.m3g.World (JSR-184), with only the members the game calls.
 */
package javax.microedition.m3g;

import java.util.Vector;

public class World extends Group
{
	private Background background;
	private Camera activeCamera;

	void references(Vector out)
	{
		super.references(out);
		out.addElement(background);
	}

	public void setBackground(Background background)
	{
		this.background = background;
	}

	public void setActiveCamera(Camera camera)
	{
		activeCamera = camera;
	}
}
