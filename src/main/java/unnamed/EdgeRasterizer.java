package unnamed;

/**
 * 2D edge rasterizer.
 *
 * <p>Edges are stored as pairs in parallel start/end arrays, kept sorted by
 * the x of their start point.
 */
public final class EdgeRasterizer extends PairManager {
    public ObjectList edges = new ObjectList(32, 32);

    /**
     * Rebuilds all edge pairs from the outlines of the bodies in {@link #edges}.
     */
    public final void rebuildEdges() {
        M3gUtil.fillObjectsUpTo(startPoints, boxCount);
        M3gUtil.fillObjectsUpTo(endPoints, boxCount);
        boxCount = 0;

        ObjectList list = edges;
        for (int si = list.size; si-- != 0;) {
            Body body = (Body)list.items[si];

            Vec2[] verts = body.getVertices();

            for (int vi = verts.length; vi-- != 1;) {
                addBox(verts[vi], verts[vi - 1], (short)2);

            }
            addBox(verts[0], verts[verts.length - 1], (short)2);
        }
    }

    public final void addBox(Vec2 e0, Vec2 e1, short side) {
        int i;

        // All three parallel arrays grow by 32 together, so they keep the same length and indexes.
        if (startPoints.length <= boxCount) {
            int newSize = boxCount + 32;

            Vec2[] newArr = new Vec2[newSize];
            short[] newSide = new short[newSize];

            System.arraycopy(startPoints, 0, newArr, 0, startPoints.length);
            startPoints = newArr;

            newArr = new Vec2[newSize];

            System.arraycopy(endPoints, 0, newArr, 0, endPoints.length);
            endPoints = newArr;

            System.arraycopy(flags, 0, newSide, 0, flags.length);
            flags = newSide;
        }

        // Start holds the point with the smaller x, end the one with the larger x.
        Vec2 minX = e0.x >= e1.x ? e1 : e0;
        Vec2 maxX = e0.x >= e1.x ? e0 : e1;


        // side 1 when the second point does not lie right of the first
        if (e1.x <= e0.x) {
            side = 1;
        }

        // Finds the first pair whose start x is larger, so pairs with an equal x keep their
        // earlier place. If none is larger, i ends at boxCount and the pair is appended.
        for (i = 0; i < boxCount; i++) {
            if(startPoints[i].x <= minX.x) continue;

            // insert the element sorted by start.x
            System.arraycopy(startPoints, i, startPoints, i + 1, boxCount - i);
            System.arraycopy(endPoints, i, endPoints, i + 1, boxCount - i);
            System.arraycopy(flags, i, flags, i + 1, boxCount - i);
            break;
        }

        startPoints[i] = minX;
        endPoints[i] = maxX;
        flags[i] = side;
        boxCount++;
    }
}
