/*
 * Holds a rigid shape in fixed point with 12 fractional bits, so 4096 stands for 1.0, and derives
 * its collision and mass data from its vertex list. The vertex constructor runs computeExtents,
 * which calls computeEdges to collect non-parallel edges, sets the bounding radius, then calls
 * computeMassProperties for area, centroid and inertia before measuring the widest and narrowest
 * width across the edges. setMass stores a new mass and reruns computeMassProperties, which reads
 * and writes the same area, radius, centroid and inertia fields. A shape with a single vertex is
 * handled as a circle of the bounding radius, and transformVertices writes rotated, offset
 * vertices into an array the caller supplies.
 */
package unnamed;

import java.util.Vector;

public class PolygonShape {
    protected Vec2 centroid;
    protected Vec2[] vertices;
    protected int angle;
    int radius;
    long inertia;
    long invInertia;
    long massScale;
    protected int scale;
    long area;
    int maxExtent;
    int[] edgeIndices;
    int edgeCount;
    int lastEdge;
    private int mass;
    private int maxLength;
    private int minExtent;

    protected PolygonShape() {
        lastEdge = -1;
        edgeCount = 0;
        area = 0;
        angle = 0;
        scale = 1024;
        mass = 1 << 12;
        massScale = 1 << 24;
        inertia = mass;
        invInertia = mass << 12;

        centroid = new Vec2();
    }

    public PolygonShape(Vec2[] vertices) {
        lastEdge = -1;
        edgeCount = 0;
        area = 0;
        angle = 0;
        scale = 1 << 10;
        mass = 1 << 12;
        massScale = 1 << 24;
        inertia = mass;
        invInertia = mass << 12;

        centroid = new Vec2();
        // More than 12 vertices leaves vertices unset and skips both the extent and the mass
        // setup, so the shape keeps only its defaults.
        if (vertices.length > 12) return;
        this.vertices = vertices;
        computeExtents();
        // Runs after computeExtents, so area is already known; with zero area, setMass takes its
        // early branch.
        setMass(mass);
    }

    private void computeExtents() {
        computeEdges();
        maxLength = 0;

        for (int i = 0; i < vertices.length; i++) {
           Vec2  vi= vertices[i];

            // The squared length shifted down by 24 bits is in whole units squared, which is why
            // it is compared against maxLength squared.
            int tempLength = (int) (((long) vi.x * vi.x + (long) vi.y * vi.y) >> 24);

            if (tempLength > maxLength * maxLength) {
                // maxLength is kept in whole units (length >> 12), so the radius below is the
                // largest vertex distance rounded down to a whole unit.
                maxLength = vi.length() >> 12;
            }
        }

        radius = maxLength << 12;
        // Must follow the radius assignment, because the one-vertex circle case reads radius.
        computeMassProperties();

        // Both extents start at the diameter; a single vertex has no edges, so they stay there.
        minExtent = maxExtent = radius << 1;

        // project all vertices onto each edge normal to find the widest and narrowest extent
        for (int e = 0; e < edgeIndices.length; e += 2) {
            // computeEdges marks unused pairs with -1, so the first -1 ends the list of kept
            // edges.
            if (edgeIndices[e] < 0) break;

           Vec2  normalF= new Vec2(vertices[edgeIndices[e]]);
            normalF.subtract(vertices[edgeIndices[e + 1]]);
            normalF.normalize();

            // The cross product of a vertex with the unit edge direction is its signed offset
            // perpendicular to that edge, so max0 - min0 is the shape's width across the edge.
            long h0 = (((long) vertices[0].x * normalF.y) - ((long) vertices[0].y * normalF.x)) >> 12;
            long min0 = h0;
            long max0 = h0;

            for (int i = 1; i < vertices.length; i++) {
                long  h= (((long) vertices[i].x * normalF.y) - ((long) vertices[i].y * normalF.x)) >> 12;
                if (h < min0) min0 = h;
                else if (h > max0) max0 = h;
            }
            if (maxExtent < max0 - min0) maxExtent = (int) (max0 - min0);
            if (minExtent > max0 - min0) minExtent = (int) (max0 - min0);
        }
    }

    /**
     * Fills edgeIndices with an (i, p) index pair for each edge whose direction is not nearly
     * parallel to one already kept, where p is the vertex before i. edgeCount becomes twice the
     * number of kept edges, and the unused tail is set to -1. Starting p at the last vertex makes
     * the first edge close the loop.
     */
    void computeEdges() {

        if (vertices.length == 1) {
            edgeIndices = new int[0];
            edgeCount = 0;
            return;
        }

        edgeIndices = new int[vertices.length << 1];
        Vector edges = new Vector();
        int p = vertices.length - 1;

        for (int i = 0; i < vertices.length; i++) {
           Vec2  edge= new Vec2(vertices[i]);

            edge.subtract(vertices[p]);
            edge.normalize();
            boolean distinct = true;

            // skip edges parallel to an edge already collected
            for (int j = 0; j < edges.size(); j++) {
               Vec2  edge2= (Vec2) edges.elementAt(j);
                long dot = ((long) edge.x * edge2.x + (long) edge.y * edge2.y) >> 12;
                // 0xFF8 is 4088 against 4096 for 1.0, so directions whose |cos| is above about
                // 0.998 count as parallel; opposite edges count as parallel too.
                if (Math.abs(dot) > 0xFF8) {
                    distinct = false;
                    break;
                }
            }

            if (distinct) {
                edgeIndices[edges.size() << 1] = i;
                edgeIndices[(edges.size() << 1) + 1] = p;
                edges.addElement(edge);
            }
            p = i;
        }

        edgeCount = edges.size() << 1;

        for (int k = (edges.size() << 1); k < edgeIndices.length; k++) {
            edgeIndices[k] = -1;
        }
    }

    public final void setScale(int newScale) {
        scale = newScale;
    }

    public final void setAngle(int rot) {
        angle = rot;
    }

    /**
     * With zero area, the stored mass is left as it is and massScale and invInertia are zeroed.
     * Otherwise massScale = 2^36 / newMass, so the default mass of 4096 gives 2^24.
     */
    public final void setMass(int newMass) {
        if (area == 0) {
            inertia = 16777217L;
            massScale = 0;
            invInertia = 0;
            return;
        }
        mass = newMass;
        massScale = (((long) 1 << 24) << 12) / newMass;
        computeMassProperties();
    }

     /**
      * Polygon area and inertia come from shoelace sums over each vertex and its successor, and
      * the sign of the area follows the winding. For example, the vertices (0,0), (4096,0),
      * (0,4096) give area -2048. Inertia is rescaled per unit area times mass, has mass*|c|^2
      * added for the centroid offset, and is inverted as 2^36 / inertia. With two vertices, area
      * and the polygon inertia stay 0.
      */
     void computeMassProperties() {
        area = 0;
        inertia = 0;

        if (vertices.length == 1) {
            // circle: area is pi * r^2
            area = 52707178L * ((int) (((long) radius * radius) >> 24)) >> 12;
            inertia = (int) ((long) (mass / 2) * radius * radius >> 24);
        } else if (vertices.length > 2) {
            for (int i = 0; i < vertices.length; i++) {
               Vec2  v0=vertices[i];
               Vec2  v1= vertices[i + 1 >= vertices.length ? 0 : i + 1];
                long x0 = v0.x;
                long y0 = v0.y;
                long x1 = v1.x;
                long y1 = v1.y;
                long denom = ((x1 * y0) - (y1 * x0)) >> 12;
                area += (denom / 2);
                long term1 = (x1 * x1) + (x0 * x1) + (x0 * x0);
                long term2 = (y1 * y1) + (y0 * y1) + (y0 * y0);
                long temp1 = (int) ((term1 / 12) >> 12);
                long temp2 = (int) ((term2 / 12) >> 12);
                inertia += (denom * (temp1 + temp2)) >> 12;
            }
            if (area != 0) inertia = (inertia << 12) / area * mass >> 12;
        }
        Vec2 c;
        if (area != 0) {
            long cx = 0, cy = 0;
            // The same cross products divided by 6*area give the centroid. For the triangle above,
            // cx = (-4096<<12) / (-12288) = 1365, about a third of 4096. A single vertex crosses
            // with itself to zero, so a circle's centroid comes out as (0,0).
            int p = vertices.length - 1;

            for (int i = 0; i < vertices.length; i++) {
                int  tempCx= vertices[i].x;
                int  tempCy= vertices[i].y;
                int pcx = vertices[p].x;
                int pcy = vertices[p].y;
                long localCross = ((((long) tempCx * pcy) - ((long) tempCy * pcx)) >> 12);
                cx += (localCross * (tempCx + pcx)) >> 12;
                cy += (localCross * (tempCy + pcy)) >> 12;
                p = i;
            }
            cx = ((cx << 12) / (area * 6));
            cy = ((cy << 12) / (area * 6));
            centroid.setXY((int) cx, (int) cy);
        } else centroid.setXY(0, 0);

        c = centroid;
        inertia += (((long) mass * (int) (((c.x * (long) c.x) + (c.y * (long) c.y)) >> 12)) >> 12);

        // A zero inertia would divide by zero below, so invInertia gets Integer.MAX_VALUE instead.
        if (inertia == 0) {
            invInertia = Integer.MAX_VALUE;
            return;
        }
        invInertia = (((long) 1 << 24) << 12) / inertia;

    }

    /**
     * Writes the rotated and offset copy of each vertex into the matching out element, which must
     * already exist. An out array shorter than vertices is left untouched.
     */
    protected final void transformVertices(Vec2 localOrigin, RotationMatrix rotation, Vec2[] out) {
        if (out.length < vertices.length) return;
        for (int i = 0; i < vertices.length; i++) {
           rotation.transform(vertices[i], out[i]);
            out[i].x = out[i].x + localOrigin.x;
            out[i].y = out[i].y + localOrigin.y;
        }
    }
}
