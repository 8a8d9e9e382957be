/*
 * Stand-in for javax.microedition.m3g.Graphics3D (JSR-184): binds, renders and releases without drawing;
 * clear fills the viewport with the Background colour.
 */
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

public class Graphics3D
{
	private static final Graphics3D instance = new Graphics3D();

	private Object target;
	private int vx, vy, vw, vh;

	public static Graphics3D getInstance()
	{
		return instance;
	}

	public void bindTarget(Object target, boolean depthBuffer, int hints)
	{
		if (target == null)
			throw new NullPointerException();
		if (this.target != null)
			throw new IllegalStateException("a target is already bound");
		if (!(target instanceof Graphics) && !(target instanceof Image2D))
			throw new IllegalArgumentException("target");
		this.target = target;
	}

	public void releaseTarget()
	{
		target = null;
	}

	public void setViewport(int x, int y, int width, int height)
	{
		vx = x;
		vy = y;
		vw = width;
		vh = height;
	}

	/**
	 * With no target bound, this does nothing, whereas JSR-184 throws IllegalStateException.
	 */
	public void clear(Background background)
	{
		if (target instanceof Graphics && (background == null || background.colorClear))
		{
			Graphics g = (Graphics) target;
			g.setColor(background == null ? 0 : background.color & 0xFFFFFF);
			g.fillRect(vx, vy, vw, vh);
		}
	}

	public void setCamera(Camera camera, Transform transform)
	{
	}

	/**
	 * Draws nothing, unlike JSR-184, which renders the node to the bound target.
	 */
	public void render(Node node, Transform transform)
	{
	}

	public void render(VertexBuffer vertices, IndexBuffer triangles, Appearance appearance, Transform transform)
	{
	}

	public void resetLights()
	{
	}

	public int addLight(Light light, Transform transform)
	{
		return 0;
	}
}
