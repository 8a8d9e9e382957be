/*
 * Reads one vertex row back through VertexArray.get without keeping its own copy, unlike
 * ShadowVertexArray.
 */
package unnamed;

/**
 * ShortVertexArray that reads rows back through VertexArray.get.
 * 
 */
public final class ReadOnlyVertexArray extends ShortVertexArray {
    public ReadOnlyVertexArray(int numVertices, int numComponents, int componentSize) {
        super(numVertices, numComponents, componentSize);
    }

    public final void getRow(int rowNumber, short[] destVertex) {
        get(rowNumber, 1, destVertex);
    }
 
}
