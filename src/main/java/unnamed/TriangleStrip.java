/*
 * Abstract M3G TriangleStripArray with consecutive or explicit index constructors, leaving the
 * index count and copy to subclasses.
 */
package unnamed;

import javax.microedition.m3g.TriangleStripArray;

public abstract class TriangleStrip extends TriangleStripArray
{

	public TriangleStrip( int firstIndex, int[] stripLengths)
	{
		super( firstIndex, stripLengths);
	}

	public TriangleStrip( int[] stripIndices, int[] stripLengths)
	{
		super( stripIndices, stripLengths);
	}

	public abstract int countIndices();

	public abstract void fillIndices( int[] out);
}
