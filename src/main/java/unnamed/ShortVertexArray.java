package unnamed;

import javax.microedition.m3g.VertexArray;

/**
 * VertexArray whose rows can be read back as shorts.
 * 
 */
public abstract class ShortVertexArray extends VertexArray {
    public ShortVertexArray(int numVertices, int numComponents, int componentSize) {
        super(numVertices, numComponents, componentSize);
    }
    /**
     * destVertex needs at least one slot per component of a row.
     */
    public abstract void getRow(int rowNumber, short[] destVertex);
}
