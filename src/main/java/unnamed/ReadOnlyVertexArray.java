package unnamed;

/**
 * ShortVertexArray that reads rows back through VertexArray.get.
 * 
 */
public final class ReadOnlyVertexArray extends ShortVertexArray {
    public ReadOnlyVertexArray(int vpr, int nRows, int fieldSize) {
        super(vpr, nRows, fieldSize);
    }

    public final void getRow(int rowNumber, short[] destVertex) {
        get(rowNumber, 1, destVertex);
    }
 
}
