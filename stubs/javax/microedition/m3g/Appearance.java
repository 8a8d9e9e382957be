/*
 * Stand-in for javax.microedition.m3g.Appearance (JSR-184): keeps its parts, with only the members the game calls.
 */
package javax.microedition.m3g;

import java.util.Vector;

public class Appearance extends Object3D
{
	private CompositingMode compositingMode;
	private PolygonMode polygonMode;
	private Material material;
	private Fog fog;
	private int layer;
	/**
	 * Eight texture units are always accepted here; in JSR-184 the limit is the device's
	 * numTextureUnits property.
	 */
	private Texture2D[] textures = new Texture2D[8];

	void copied()
	{
		super.copied();
		textures = (Texture2D[]) textures.clone();
	}

	void references(Vector out)
	{
		super.references(out);
		out.addElement(compositingMode);
		out.addElement(polygonMode);
		out.addElement(material);
		out.addElement(fog);
		for (int i = 0; i < textures.length; i++)
			out.addElement(textures[i]);
	}

	public void setCompositingMode(CompositingMode mode)
	{
		compositingMode = mode;
	}

	public CompositingMode getCompositingMode()
	{
		return compositingMode;
	}

	public void setPolygonMode(PolygonMode mode)
	{
		polygonMode = mode;
	}

	public void setMaterial(Material material)
	{
		this.material = material;
	}

	public void setFog(Fog fog)
	{
		this.fog = fog;
	}

	public void setLayer(int layer)
	{
		if (layer < -63 || layer > 63)
			throw new IllegalArgumentException("layer " + layer);
		this.layer = layer;
	}

	/** Texture units 0..7; IndexOutOfBoundsException outside. */
	public void setTexture(int index, Texture2D texture)
	{
		textures[index] = texture;
	}

	public Texture2D getTexture(int index)
	{
		return textures[index];
	}
}
