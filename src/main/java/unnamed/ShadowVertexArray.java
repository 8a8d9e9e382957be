/*
 * Mirrors every set() into a Java-side array as well as the VertexArray, so getRow can read rows
 * without going through VertexArray.get. A componentSize of 1 uses a byte array, and any other
 * size uses a short array; only that array exists.
 */
package unnamed;

/**
 * VertexArray that keeps its own copy of the data it is given, so that rows
 * can be read back from that copy.
 * 
 */
public final class ShadowVertexArray extends ShortVertexArray {
    private int vertexCount;
    private int componentCount;
    private int componentSize;
    private int count;

    private short[] shortData;
    private byte[] byteData;

    public ShadowVertexArray(int numVertices, int numComponents, int componentSize) {
        super(numVertices, numComponents, componentSize);
        this.vertexCount = numVertices;
        this.componentCount = numComponents;
        this.componentSize = componentSize;
        // Holds one slot per component; for example, 100 vertices with 3 components give 300.
        count = this.vertexCount * this.componentCount;
        if(componentSize ==  1)
            byteData = new byte[count];
        else
            shortData = new short[count];
    }

    public final void set(int firstVertex, int numVertices, short[] values) {
        int len = numVertices * componentCount;
        // Rows are packed with componentCount values each; for example, firstVertex 2 with 3
        // components starts at offset 6. The shadow copy is written before the data is passed on
        // to the VertexArray.
        int offset = firstVertex * componentCount;
        System.arraycopy(values, 0, shortData, offset, len);
        super.set(firstVertex, numVertices, values);
    }
    
    public final void set(int firstVertex, int numVertices, byte[] values) {
        int len = numVertices * componentCount;
        int offset = firstVertex * componentCount;
        System.arraycopy(values, 0, byteData, offset, len);
        super.set(firstVertex, numVertices, values);
	}

	public final void getRow(int rowNumber, short[] destVertex) {
		// In the byte path, each signed byte widens to a short.
		if(componentSize == 1)
			for(int i = componentCount; i-- != 0;)
				destVertex[i] = byteData[(rowNumber * componentCount) + i];
		else
			System.arraycopy(shortData, (rowNumber * componentCount), destVertex, 0, componentCount);
	}
	
}
