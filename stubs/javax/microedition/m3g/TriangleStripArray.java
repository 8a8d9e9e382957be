/*
 * Stand-in for javax.microedition.m3g.TriangleStripArray (JSR-184): keeps the strips (Group.pick reads them).
 * Uses no member named countIndices/fillIndices: the game's TriangleStrip declares those.
 */
package javax.microedition.m3g;

public class TriangleStripArray extends IndexBuffer
{
	/** Every strip's indices one after the other. */
	private final int[] stripIndices;
	private final int[] stripLengths;

	public TriangleStripArray(int firstIndex, int[] stripLengths)
	{
		this(null, firstIndex, stripLengths);
	}

	public TriangleStripArray(int[] indices, int[] stripLengths)
	{
		this(indices, 0, stripLengths);
	}

	private TriangleStripArray(int[] indices, int firstIndex, int[] stripLengths)
	{
		if (stripLengths == null)
			throw new NullPointerException();
		if (stripLengths.length == 0)
			throw new IllegalArgumentException("no strips");
		int total = 0;
		for (int i = 0; i < stripLengths.length; i++)
		{
			if (stripLengths[i] < 3)
				throw new IllegalArgumentException("strip shorter than 3");
			total += stripLengths[i];
		}
		if (indices != null && indices.length < total)
			throw new IllegalArgumentException("fewer indices than the strips need");
		if (firstIndex < 0 || firstIndex + total > 65536)
			throw new IllegalArgumentException("indices beyond 65535");
		this.stripLengths = (int[]) stripLengths.clone();
		stripIndices = new int[total];
		for (int i = 0; i < total; i++)
			stripIndices[i] = indices != null ? indices[i] : firstIndex + i;
	}

	/** Each strip of n indices gives n-2 triangles, every second one with its first two swapped to keep the winding. */
	int[] triangles()
	{
		int n = 0;
		for (int i = 0; i < stripLengths.length; i++)
			n += stripLengths[i] - 2;
		int[] out = new int[n * 3];
		int o = 0;
		int start = 0;
		for (int s = 0; s < stripLengths.length; s++)
		{
			for (int i = 0; i + 2 < stripLengths[s]; i++)
			{
				int a = stripIndices[start + i];
				int b = stripIndices[start + i + 1];
				out[o++] = (i & 1) == 0 ? a : b;
				out[o++] = (i & 1) == 0 ? b : a;
				out[o++] = stripIndices[start + i + 2];
			}
			start += stripLengths[s];
		}
		return out;
	}
}
