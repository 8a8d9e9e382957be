/*
 * Stand-in for javax.microedition.m3g.VertexBuffer (JSR-184): keeps its arrays, position scale and bias.
 */
package javax.microedition.m3g;

import java.util.Vector;

public class VertexBuffer extends Object3D
{
	private VertexArray positions;
	private float scale = 1;
	private float[] bias = new float[3];
	private VertexArray normals;
	private VertexArray colors;
	private VertexArray[] texCoords = new VertexArray[8];
	private float[] texScale = new float[8];
	private float[][] texBias = new float[8][];

	void copied()
	{
		super.copied();
		bias = (float[]) bias.clone();
		texCoords = (VertexArray[]) texCoords.clone();
		texScale = (float[]) texScale.clone();
		texBias = (float[][]) texBias.clone();
	}

	void references(Vector out)
	{
		super.references(out);
		out.addElement(positions);
		out.addElement(normals);
		out.addElement(colors);
		for (int i = 0; i < texCoords.length; i++)
			out.addElement(texCoords[i]);
	}

	public void setPositions(VertexArray positions, float scale, float[] bias)
	{
		if (positions != null && positions.components != 3)
			throw new IllegalArgumentException("positions need 3 components");
		// The vertex count is not checked against the arrays already set, a mismatch JSR-184
		// rejects with IllegalArgumentException.
		this.positions = positions;
		this.scale = scale;
		for (int i = 0; i < 3; i++)
			this.bias[i] = bias == null ? 0 : bias[i];
	}

	/** The same array object that was set; writes {scale, bias x, y, z} into scaleBias. */
	public VertexArray getPositions(float[] scaleBias)
	{
		if (scaleBias != null && positions != null)
		{
			scaleBias[0] = scale;
			System.arraycopy(bias, 0, scaleBias, 1, 3);
		}
		return positions;
	}

	public void setNormals(VertexArray normals)
	{
		if (normals != null && normals.components != 3)
			throw new IllegalArgumentException("normals need 3 components");
		this.normals = normals;
	}

	public VertexArray getNormals()
	{
		return normals;
	}

	public void setColors(VertexArray colors)
	{
		// Colors are stored unchecked, unlike JSR-184, which throws IllegalArgumentException
		// unless the array has 3 or 4 byte components.
		this.colors = colors;
	}

	public void setTexCoords(int index, VertexArray texCoords, float scale, float[] bias)
	{
		this.texCoords[index] = texCoords;
		texScale[index] = scale;
		texBias[index] = bias;
	}

	/** The vertex count of the arrays set, 0 while none is. */
	public int getVertexCount()
	{
		VertexArray[] arrays = { positions, normals, colors };
		for (int i = 0; i < arrays.length; i++)
			if (arrays[i] != null)
				return arrays[i].count;
		for (int i = 0; i < texCoords.length; i++)
			if (texCoords[i] != null)
				return texCoords[i].count;
		return 0;
	}
}
