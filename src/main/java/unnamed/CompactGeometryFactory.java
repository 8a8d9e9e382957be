package unnamed;

/**
 * GeometryFactory that creates ReadOnlyVertexArray vertex arrays and
 * NativeTriangleStrip index buffers.
 * 
 */
public final class CompactGeometryFactory  extends GeometryFactory {
    public CompactGeometryFactory()
	{
		useShortIndices = true;
		indexBits = 16;
	}
	
	public final ShortVertexArray createVertexArray(int format, int count, int bytesPerVertex)
	{
		return new ReadOnlyVertexArray(format, count, bytesPerVertex);
	}
	
	public final TriangleStrip createIndexBuffer(int shortCount, int[] indices)
	{
		return new NativeTriangleStrip(shortCount, indices);
	}
	
	public final TriangleStrip createIndexBuffer(int[] indices, int[] strips)
	{
		return new NativeTriangleStrip(indices, strips);
	}
}
