/*
 * A GeometryFactory subclass that makes ReadOnlyVertexArray vertex arrays and NativeTriangleStrip
 * index buffers instead of the base class's types. Its constructor sets useShortIndices to true
 * and renderHints to 16, replacing the base defaults of false and 0.
 */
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
		renderHints = 16;
	}
	
	/**
	 * The returned array keeps no copy of its data, so getRow reads rows back through
	 * VertexArray.get.
	 */
	public final ShortVertexArray createVertexArray(int numVertices, int numComponents, int componentSize)
	{
		return new ReadOnlyVertexArray(numVertices, numComponents, componentSize);
	}
	
	public final TriangleStrip createIndexBuffer(int firstIndex, int[] stripLengths)
	{
		return new NativeTriangleStrip(firstIndex, stripLengths);
	}
	
	public final TriangleStrip createIndexBuffer(int[] stripIndices, int[] stripLengths)
	{
		return new NativeTriangleStrip(stripIndices, stripLengths);
	}
}
