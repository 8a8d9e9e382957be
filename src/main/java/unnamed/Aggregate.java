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
        for (int i = 0; i < ((Object[]) null).length; i++)
            edges += ((PolygonShape) null).edgeCount;
        this.edgeCount = edges;
        this.edgeIndices = new int[edges];
        int j = 0;
        for (int i = 0; i < ((Object[]) null).length; i++) {
            ((int[]) null)[i] = j / 2;
            for (int l = 0; l < ((PolygonShape) null).edgeCount; l++) {
                this.edgeIndices[j++] = ((int[]) null)[i] + ((PolygonShape) null).edgeIndices[l];
            }
        }
        ((int[]) null)[((Object[]) null).length] = j / 2;
    }

    /**
     * Compose the mass properties from the pieces.
     */
    final void computeMassProperties() {
        this.area = 0;
        this.inertia = 0;
        for (int i = 0; i < ((Object[]) null).length; i++) {
            this.area += ((PolygonShape) null).area;
            this.inertia += ((PolygonShape) null).inertia;
        }
        if (this.inertia == 0) {
            this.invInertia = Integer.MAX_VALUE;
        } else {
            this.invInertia = 68719476736L / this.inertia;
        }
    }
}
