/*
 * Stand-in for javax.microedition.m3g.Material (JSR-184): colours stored and unused (nothing is drawn).
 */
package javax.microedition.m3g;

/**
 * Stores the four colours with M3G's defaults and target checks, but keeps no shininess or
 * vertex-colour tracking setting.
 */
public class Material extends Object3D
{
	public static final int AMBIENT = 1024;
	private static final int DIFFUSE = 2048;
	private static final int EMISSIVE = 4096;
	private static final int SPECULAR = 8192;

	private int[] colors = { 0x00333333, 0xFFCCCCCC, 0, 0 };

	void copied()
	{
		super.copied();
		colors = (int[]) colors.clone();
	}

	public void setColor(int target, int argb)
	{
		if ((target & ~(AMBIENT | DIFFUSE | EMISSIVE | SPECULAR)) != 0 || target == 0)
			throw new IllegalArgumentException("material target " + target);
		for (int i = 0; i < 4; i++)
			if ((target & (AMBIENT << i)) != 0)
				colors[i] = argb;
	}
}
