/*
 * Stand-in for javax.microedition.m3g.CompositingMode (JSR-184): keeps the blending the game reads back;
 * the other settings are stored and unused (nothing is drawn).
 */
package javax.microedition.m3g;

public class CompositingMode extends Object3D
{
	public static final int ALPHA = 64;
	public static final int ALPHA_ADD = 65;
	public static final int MODULATE = 66;
	public static final int MODULATE_X2 = 67;
	public static final int REPLACE = 68;

	private int blending = REPLACE;
	/**
	 * These are stored but unreadable in this stub, unlike JSR-184, which has getters such as
	 * getAlphaThreshold and isDepthTestEnabled.
	 */
	private float alphaThreshold;
	private boolean alphaWrite = true;
	private boolean colorWrite = true;
	private float depthOffsetFactor, depthOffsetUnits;
	private boolean depthTest = true;
	private boolean depthWrite = true;

	public void setBlending(int mode)
	{
		if (mode < ALPHA || mode > REPLACE)
			throw new IllegalArgumentException("blending " + mode);
		blending = mode;
	}

	public int getBlending()
	{
		return blending;
	}

	public void setAlphaThreshold(float threshold)
	{
		if (threshold < 0 || threshold > 1)
			throw new IllegalArgumentException("alpha threshold " + threshold);
		alphaThreshold = threshold;
	}

	public void setAlphaWriteEnable(boolean enable)
	{
		alphaWrite = enable;
	}

	public void setColorWriteEnable(boolean enable)
	{
		colorWrite = enable;
	}

	public void setDepthOffset(float factor, float units)
	{
		depthOffsetFactor = factor;
		depthOffsetUnits = units;
	}

	public void setDepthTestEnable(boolean enable)
	{
		depthTest = enable;
	}

	public void setDepthWriteEnable(boolean enable)
	{
		depthWrite = enable;
	}
}
