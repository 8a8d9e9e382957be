/*
 * A base factory that makes ShadowVertexArray vertex arrays and StitchedTriangleStrip index
 * buffers, with subclasses overriding the create methods to supply other types. transformPositions
 * grows a bounding volume over every vertex an index buffer references, and countTriangles counts
 * triangles in a scene object, recursing through groups.
 */
package unnamed;

import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.VertexBuffer;

/**
 * Creates vertex arrays and index buffers, and counts triangles.
 * 
 */
public class GeometryFactory {
    boolean useShortIndices = false;
    int renderHints = 0;

    /**
     * These static scratch arrays are shared by every call to transformPositions, so calls must
     * not overlap.
     */
    private static final float[] positionTransform = new float[4];
    private static final short[] scratchVertex = new short[3];

    static void transformPositions(TriangleStrip ibuf, VertexBuffer m, BoundingVolume bbox) {
        int[] indices = new int[ibuf.countIndices()];
        ibuf.fillIndices(indices);

        // Through M3G's VertexBuffer.getPositions, slot 0 receives the scale and slots 1 to 3 the
        // bias. Each stored short component becomes component*scale+bias. The cast requires the
        // positions to be a ShortVertexArray.
        final ShortVertexArray vertices = (ShortVertexArray) m
                .getPositions(positionTransform);

        // Indices shared between strips are visited once per occurrence, and each one expands the
        // box by one point.
        for (int i = indices.length; i-- != 0;) {
            vertices.getRow(indices[i], scratchVertex);
            final float x = (scratchVertex[0] * positionTransform[0])
                    + positionTransform[1];
            final float y = (scratchVertex[1] * positionTransform[0])
                    + positionTransform[2];
            final float z = (scratchVertex[2] * positionTransform[0])
                    + positionTransform[3];

            bbox.expandBounds(x, y, z);
        }
    }

    /**
     * For a MeshModel, sums countIndices over every submesh index buffer and divides by 3; for
     * example, 12 indices give 4. A GroupNode sums its children recursively, and any other object
     * counts as 0.
     */
    public final int countTriangles(SceneObject object) {
        int triangleCount = 0;
        if (object instanceof MeshModel) {
            final Mesh mesh = (Mesh) object.node; 
            final IndexBuffer[] buffers = M3gUtil.getIndexBuffers(mesh);
            for (int i = buffers.length; i-- != 0;) {
                triangleCount += ((TriangleStrip) buffers[i]).countIndices();
            }
            triangleCount /= 3;
        } else if (object instanceof GroupNode) {
            for (int i = object.children.size; i-- != 0;) {
                triangleCount += countTriangles((SceneObject) object.children.items[i]);
            }
        }

        return triangleCount;
    }

    public ShortVertexArray createVertexArray(int numVertices, int numComponents,
            int componentSize) {
        return new ShadowVertexArray(numVertices, numComponents, componentSize);
    }

    public TriangleStrip createIndexBuffer(int firstIndex, int[] stripLengths) {
        return new StitchedTriangleStrip(firstIndex, stripLengths);
    }

    public TriangleStrip createIndexBuffer(int[] stripIndices, int[] stripLengths) {
        return new StitchedTriangleStrip(stripIndices, stripLengths);
    }
}
