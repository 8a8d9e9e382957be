/*
 * Merges several polygon pieces into one shape by concatenating their edge index lists and summing
 * their area and inertia. Each piece's edge indices are shifted by that piece's starting offset in
 * vertexIndices.
 */
package unnamed;

/**
 * A shape composed of several polygon pieces.
 */
public final class Aggregate extends PolygonShape {

    PolygonShape[] shapes;

    int[] indices, vertexIndices;

    /**
     * We calculate the edges from the pieces.
     */
    final void computeEdges() {
        int edges = 0;
        for (int i = 0; i < shapes.length; i++)
            edges += shapes[i].edgeCount;
        this.edgeCount = edges;
        this.edgeIndices = new int[edges];
        int j = 0;
        for (int i = 0; i < shapes.length; i++) {
            // The start of piece i is stored as half the running entry offset. For pieces with 6
            // and 4 entries this yields indices {0, 3, 5}, so indices needs one slot more than
            // there are pieces.
            indices[i] = j / 2;
            for (int l = 0; l < shapes[i].edgeCount; l++) {
                this.edgeIndices[j++] = vertexIndices[i] + shapes[i].edgeIndices[l];
            }
        }
        indices[shapes.length] = j / 2;
    }

    /**
     * Compose the mass properties from the pieces.
     */
    final void computeMassProperties() {
        this.area = 0;
        this.inertia = 0;
        for (int i = 0; i < shapes.length; i++) {
            this.area += shapes[i].area;
            this.inertia += shapes[i].inertia;
        }
        // Zero total inertia gets the largest int as its inverse rather than being divided by
        // zero.
        if (this.inertia == 0) {
            this.invInertia = Integer.MAX_VALUE;
        } else {
            this.invInertia = 68719476736L / this.inertia;
        }
    }
}
