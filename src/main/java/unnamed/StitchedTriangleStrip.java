/*
 * TriangleStrip that also keeps its own short copy of all strips joined into one, with degenerate
 * triangles between them, for countIndices and fillIndices. The constructors write through
 * putIndex, then finish records how many were written.
 */
package unnamed;

public final class StitchedTriangleStrip extends TriangleStrip
{
	private short[] indices;
	private int writePos= 0;
	private int indexCount= 0;

	private void putIndex( int index)
	{
		indices[writePos++]=( short ) index;
	}
	
	private void finish()
	{
		indexCount= writePos;
		writePos= 0;
	}

	private static int sumCounts( int[] counts)
	{
		int i= 0;

		int j= counts.length;
		while( j-- != 0) 
		{
			i += counts[j];
		}

		return i;
	}

	public StitchedTriangleStrip( int firstIndex, int[] stripLengths)
	{
		super( firstIndex, stripLengths);
		// Each join repeats the last index of one strip and the first of the next, plus another
		// copy when the next strip would start at an odd position, keeping winding. Lengths {3, 4}
		// from 0 give 0 1 2 2 3 3 3 4 5 6.
		indices= new short[sumCounts( stripLengths) + ( stripLengths.length - 1) * 3];

		for( int j= 0; j < stripLengths.length; j++ )
		{
			if( j != 0)
			{
				putIndex( firstIndex - 1);
				putIndex( firstIndex);

				if( writePos % 2 == 1)
				{
					putIndex( firstIndex);
				}
			}

			int i= stripLengths[j];

			while( i-- != 0) 
			{
				putIndex( firstIndex++);
			}
		}

		finish();
	}

	public StitchedTriangleStrip( int[] stripIndices, int[] stripLengths)
	{
		super( stripIndices, stripLengths);
		indices= new short[sumCounts( stripLengths) + ( stripLengths.length - 1) * 3];

		int j= 0;
		
		for( int k= 0; k < stripLengths.length; k++ )
		{
			if( k != 0)
			{
				putIndex( stripIndices[ j - 1]);
				putIndex( stripIndices[ j]);

				if( writePos % 2 == 1)
				{
					putIndex( stripIndices[j]);
				}
			}

			for(int i= 0; i < stripLengths[ k ]; i++ )
			{
				putIndex( stripIndices[j++]);
			}
		}

		finish();
	}

	public final int countIndices()
	{
		return indexCount;
	}

	/**
	 * Copies indexCount entries, last first; out must hold at least countIndices() entries.
	 */
	public final void fillIndices( int[] out)
	{
		int j= indexCount;
		while( j-- != 0) 
		{
			out[ j ]= indices[ j ];
		}
	}
}
