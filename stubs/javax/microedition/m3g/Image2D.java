/*
 * Stand-in for javax.microedition.m3g.Image2D (JSR-184): an lcdui Image and its size.
 */
package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

/**
 * Holds the lcdui Image itself, where M3G copies the image's pixels into the Image2D when it is
 * built.
 */
public class Image2D extends Object3D
{
	private static final int ALPHA = 96;
	private static final int LUMINANCE = 97;
	private static final int LUMINANCE_ALPHA = 98;
	public static final int RGB = 99;
	public static final int RGBA = 100;

	private final int format;
	private final int width;
	private final int height;
	private final Image image;

	public Image2D(int format, Object image)
	{
		if (format < ALPHA || format > RGBA)
			throw new IllegalArgumentException("format " + format);
		if (image == null)
			throw new NullPointerException();
		if (!(image instanceof Image))
			throw new IllegalArgumentException("not an Image");
		this.format = format;
		this.image = (Image) image;
		width = this.image.getWidth();
		height = this.image.getHeight();
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}
}
