/*
 * Stand-in for javax.microedition.m3g.VertexArray (JSR-184): keeps the values set (Group.pick reads them).
 * No getRow here: the game's ShortVertexArray declares that.
 */
package javax.microedition.m3g;

/**
 * Has no byte-array get as M3G 1.1 does, so the values of an 8-bit array can only be written,
 * never read back.
 */
public class VertexArray extends Object3D
{
	final int count;
	final int components;
	private final int componentSize;
	/** count * components values, bytes widened with their sign. */
	final short[] data;

	public VertexArray(int numVertices, int numComponents, int componentSize)
	{
		if (numVertices < 1 || numVertices > 65535 || numComponents < 2 || numComponents > 4
				|| componentSize < 1 || componentSize > 2)
			throw new IllegalArgumentException();
		count = numVertices;
		components = numComponents;
		this.componentSize = componentSize;
		data = new short[numVertices * numComponents];
	}

	public void set(int firstVertex, int numVertices, short[] values)
	{
		if (componentSize != 2)
			throw new IllegalStateException("not a 16-bit array");
		check(firstVertex, numVertices, values.length);
		System.arraycopy(values, 0, data, firstVertex * components, numVertices * components);
	}

	public void set(int firstVertex, int numVertices, byte[] values)
	{
		if (componentSize != 1)
			throw new IllegalStateException("not an 8-bit array");
		check(firstVertex, numVertices, values.length);
		for (int i = numVertices * components, o = firstVertex * components; i-- != 0;)
			data[o + i] = values[i];
	}

	/** M3G 1.1 */
	public void get(int firstVertex, int numVertices, short[] values)
	{
		if (componentSize != 2)
			throw new IllegalStateException("not a 16-bit array");
		check(firstVertex, numVertices, values.length);
		System.arraycopy(data, firstVertex * components, values, 0, numVertices * components);
	}

	private void check(int firstVertex, int numVertices, int length)
	{
		if (numVertices < 0 || length < numVertices * components)
			throw new IllegalArgumentException();
		if (firstVertex < 0 || firstVertex + numVertices > count)
			throw new IndexOutOfBoundsException();
	}
}
