package unnamed;

/**
 * A contact between two bodies: a unit normal (FX12) pointing from
 * <code>second</code> to <code>first</code> and up to two contact points,
 * each with a depth (positive: overlap; negative: a gap that closes within
 * the step).
 */
public final class Contact {

    Body first, second;

    int firstIndex, secondIndex;

    boolean disabled;

    final Vec2 normal = new Vec2();

    final Vec2[] points = { new Vec2(), new Vec2() };

    /**
     * Depths in FX12, kept parallel to points. Only the first count entries are valid.
     */
    final int[] depth = new int[2];

    /**
     * The number of valid points, from 0 to 2. init leaves it unchanged, so a reused contact must
     * be cleared before new points are set.
     */
    int count;

    // solver scratch
    final Vec2 anchorA = new Vec2(), anchorB = new Vec2();
    final Vec2 normalA = new Vec2(), normalB = new Vec2();
    final Vec2 tangentA = new Vec2(), tangentB = new Vec2();

    public Contact(Vec2 n, Body a, int ai, Body b, int bi) {
        init(n, a, ai, b, bi);
    }

    public final void clear() {
        count = 0;
        disabled = false;
    }

    public final void init(Vec2 n, Body a, int ai, Body b, int bi) {
        normal.set(n);
        first = a;
        firstIndex = ai;
        second = b;
        secondIndex = bi;
    }

    /**
     * Sets the first contact point (a copy of p).
     */
    public final void setFirst(Vec2 p, int depth, boolean onFirst) {
        points[0].set(p);
        this.depth[0] = depth;
        // Setting the first point never lowers count, so a second point already set stays counted.
        if (count < 1) count = 1;
    }

    /**
     * Sets the second contact point (a copy of p).
     */
    public final void setSecond(Vec2 p, int depth, boolean onFirst) {
        points[1].set(p);
        this.depth[1] = depth;
        count = 2;
    }
}
