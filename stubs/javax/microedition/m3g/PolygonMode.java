/*
 * Stand-in for javax.microedition.m3g.PolygonMode (JSR-184): settings stored and unused (nothing is drawn).
 */
package javax.microedition.m3g;

/**
 * Keeps culling, shading and perspective correction with M3G's checks and defaults, but has no
 * winding or two-sided lighting settings.
 */
public class PolygonMode extends Object3D
{
	public static final int CULL_BACK = 160;
	private static final int CULL_FRONT = 161;
	public static final int CULL_NONE = 162;
	public static final int SHADE_FLAT = 164;
	public static final int SHADE_SMOOTH = 165;

	private int culling = CULL_BACK;
	private int shading = SHADE_SMOOTH;
	private boolean perspectiveCorrection;

	public void setCulling(int mode)
	{
		if (mode < CULL_BACK || mode > CULL_NONE)
			throw new IllegalArgumentException("culling " + mode);
		culling = mode;
	}

	public void setShading(int mode)
	{
		if (mode != SHADE_FLAT && mode != SHADE_SMOOTH)
			throw new IllegalArgumentException("shading " + mode);
		shading = mode;
	}

	public void setPerspectiveCorrectionEnable(boolean enable)
	{
		perspectiveCorrection = enable;
	}
}
