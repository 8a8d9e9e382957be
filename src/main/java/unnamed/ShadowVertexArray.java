package unnamed;

/**
 * VertexArray that keeps its own copy of the data it is given, so that rows
 * can be read back from that copy.
 * 
 */
public final class ShadowVertexArray extends ShortVertexArray {
    private int width;
    private int height;
    private int componentSize;
    private int count;

    private short[] shortData;
    private byte[] byteData;

    public ShadowVertexArray(int cRow, int cCol, int cSize) {
        super(cRow, cCol, cSize);
        this.width = cRow;
        this.height = cCol;
        this.componentSize = cSize;
        count = this.width * this.height;
        if(componentSize ==  1)
            byteData = new byte[count];
        else
            shortData = new short[count];
    }

    public final void set(int firstVertex, int numVertices, short[] values) {
        int len = numVertices * height;
        int offset = firstVertex * height;
        System.arraycopy(values, 0, shortData, offset, len);
        super.set(firstVertex, numVertices, values);
    }
    
    public final void set(int firstVertex, int numVertices, byte[] values) {
        int len = numVertices * height;
        int offset = firstVertex * height;
        System.arraycopy(values, 0, byteData, offset, len);
        super.set(firstVertex, numVertices, values);
	}

	public final void getRow(int rowNumber, short[] destVertex) {
		if(componentSize == 1)
			for(int i = height; i-- != 0;)
				destVertex[i] = byteData[(rowNumber * height) + i];
		else
			System.arraycopy(shortData, (rowNumber * height), destVertex, 0, (1 * height));
	}
	
}
