package unnamed;

import javax.microedition.m3g.VertexArray;

/**
 * VertexArray whose rows can be read back as shorts.
 * 
 */
public abstract class ShortVertexArray extends VertexArray {
    public ShortVertexArray(int verticesPerRow, int numRows, int numFields) {
        super(verticesPerRow, numRows, numFields);
    }
    public abstract void getRow(int rowNumber, short[] destVertex);
}
