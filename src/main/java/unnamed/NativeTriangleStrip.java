/*
 * TriangleStrip that answers countIndices and fillIndices directly from the M3G TriangleStripArray
 * it extends, keeping no index copy of its own.
 */
package unnamed;

public final class NativeTriangleStrip extends TriangleStrip
{

	public NativeTriangleStrip( int firstIndex, int[] stripLengths)
	{
		super( firstIndex, stripLengths);
	}

	public NativeTriangleStrip( int[] stripIndices, int[] stripLengths)
	{
		super( stripIndices, stripLengths);
	}

	public final void fillIndices( int[] out)
	{
		getIndices( out);
	}

	public final int countIndices()
	{
		return getIndexCount();
	}
}
