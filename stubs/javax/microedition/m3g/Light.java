/*
 * Stand-in for javax.microedition.m3g.Light (JSR-184): keeps mode, colour and intensity; lights nothing.
 */
package javax.microedition.m3g;

/**
 * Stores mode, colour and intensity with M3G's defaults and checks, but has none of M3G's getters.
 */
public class Light extends Node
{
	public static final int AMBIENT = 128;
	public static final int DIRECTIONAL = 129;
	public static final int OMNI = 130;
	public static final int SPOT = 131;

	private int mode = DIRECTIONAL;
	private int color = 0xFFFFFF;
	private float intensity = 1;

	public void setMode(int mode)
	{
		if (mode < AMBIENT || mode > SPOT)
			throw new IllegalArgumentException("light mode " + mode);
		this.mode = mode;
	}

	public void setColor(int rgb)
	{
		color = rgb & 0xFFFFFF;
	}

	public void setIntensity(float intensity)
	{
		this.intensity = intensity;
	}
}
