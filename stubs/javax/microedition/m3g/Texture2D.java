/*
 * Stand-in for javax.microedition.m3g.Texture2D (JSR-184): keeps its Image2D; blending and filtering
 * are stored and unused (nothing is drawn).
 */
package javax.microedition.m3g;

import java.util.Vector;

public class Texture2D extends Transformable
{
	public static final int FILTER_BASE_LEVEL = 208;
	public static final int FILTER_LINEAR = 209;
	public static final int FILTER_NEAREST = 210;
	private static final int FUNC_ADD = 224;
	private static final int FUNC_BLEND = 225;
	private static final int FUNC_DECAL = 226;
	public static final int FUNC_MODULATE = 227;
	private static final int FUNC_REPLACE = 228;

	private Image2D image;
	private int blending = FUNC_MODULATE;
	private int levelFilter = FILTER_BASE_LEVEL;
	private int imageFilter = FILTER_NEAREST;

	/**
	 * Accepts an image of any size, unlike M3G, which throws IllegalArgumentException unless width
	 * and height are powers of two within its maximum.
	 */
	public Texture2D(Image2D image)
	{
		if (image == null)
			throw new NullPointerException();
		this.image = image;
	}

	void references(Vector out)
	{
		super.references(out);
		out.addElement(image);
	}

	public Image2D getImage()
	{
		return image;
	}

	public void setBlending(int func)
	{
		if (func < FUNC_ADD || func > FUNC_REPLACE)
			throw new IllegalArgumentException("blending " + func);
		blending = func;
	}

	public void setFiltering(int levelFilter, int imageFilter)
	{
		if (levelFilter < FILTER_BASE_LEVEL || levelFilter > FILTER_NEAREST || imageFilter < FILTER_LINEAR || imageFilter > FILTER_NEAREST)
			throw new IllegalArgumentException("filtering " + levelFilter + "," + imageFilter);
		this.levelFilter = levelFilter;
		this.imageFilter = imageFilter;
	}
}
