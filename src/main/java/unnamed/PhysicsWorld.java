/*
 * Each step returns the previous contacts to a static pool and clears each body's contacts. It
 * then sorts the bodies by left bound and sweeps them for body-pair contacts and static-outline
 * contacts. Eight rounds of impulses follow over every enabled contact point, on velocities and on
 * position-correction velocities, and finally each body advances. setTimeStep must be called
 * first, because a step of zero or less does nothing. The static grow and compact helpers manage
 * arrays that grow in blocks of 32.
 */
package unnamed;

/**
 * The physics world of a scene (World2.renderState): the moving bodies, the
 * static outlines of the rasterizer and the contacts found in the last step.
 * Units: body units (409600 = 1 scene unit), FX12 time in seconds.
 */
public final class PhysicsWorld {

    /** the largest overlap that the position correction resolves in one step */
    int limit = 409600;

    /**
     * May be null, in which case only body pairs are tested.
     */
    EdgeRasterizer rasterizer;

    Contact[] contacts = new Contact[32];

    int contactCount;

    /**
     * Static, so it is shared by every world; each step appends the previous step's contacts to
     * it.
     */
    static Contact[] freeList = new Contact[32];

    static int freeCount;

    private final ObjectList bodies = new ObjectList();

    /**
     * In FX12 seconds; it stays 0, and step does nothing, until setTimeStep is called.
     */
    private int timeStep;

    private static final int ITERATIONS = 8;

    private static final Vec2 impulse = new Vec2();

    public final void add(Body s) {
        bodies.add(s);
    }

    public final void remove(Body s) {
        bodies.remove(s);
    }

    public final void setTimeStep(int dt) {
        timeStep = dt;
    }

    /**
     * Steps the world by the time step: finds the contacts, solves them and
     * moves the bodies.
     */
    public final void step() {
        final int dt = timeStep;
        if (dt <= 0) return;

        // last step's contacts go back to the pool
        for (int i = 0; i < contactCount; i++) {
            // grow hands back a copy 32 larger once freeCount reaches the length, so the store
            // below stays in bounds.
            freeList = grow(freeList, freeCount);
            freeList[freeCount++] = contacts[i];
            contacts[i] = null;
        }
        contactCount = 0;
        if (rasterizer != null) {
            M3gUtil.fillObjectsUpTo(rasterizer.contacts, rasterizer.contactCount);
            rasterizer.contactCount = 0;
            rasterizer.sweepIndex = 0;
            rasterizer.activeCount = 0;
            rasterizer.pairCount = 0;
        }

        final Object[] b = bodies.items;
        final int n = bodies.size;
        for (int i = 0; i < n; i++) {
            Body s = (Body) b[i];
            for (int k = 0; k < s.contactCount; k++) s.contacts[k] = null;
            s.contactCount = 0;
            s.reset(dt);
        }

        // sort by the left bound for the sweep
        for (int i = 1; i < n; i++) {
            // The insertion sort works in place on the list's own array, so the order carries over
            // to the next step and a nearly sorted list costs little.
            Object o = b[i];
            int x = ((Body) o).minX;
            int j = i - 1;
            for (; j >= 0 && ((Body) b[j]).minX > x; j--) b[j + 1] = b[j];
            b[j + 1] = o;
        }

        // The sweep depends on that order: every later body starts at or to the right of s.
        for (int i = 0; i < n; i++) {
            Body s = (Body) b[i];
            if (s.active && rasterizer != null) rasterizer.findContacts(this, s);
            for (int j = i + 1; j < n; j++) {
                Body t = (Body) b[j];
                // Once a body starts right of s's right bound, all later bodies do too, so the
                // scan ends.
                if (t.minX > s.maxX) break;
                // Boxes overlapping in x but not in y cannot touch.
                if (t.minY > s.maxY || t.maxY < s.minY) continue;
                Contact e = ConstraintSolver.findConstraint(s, t);
                if (e != null) {
                    contacts = grow(contacts, contactCount);
                    contacts[contactCount++] = e;
                    s.addContact(e);
                    t.addContact(e);
                }
            }
        }

        // Repeated passes let impulses at shared bodies settle against each other. Each point gets
        // a velocity impulse, then a correction impulse.
        for (int it = 0; it < ITERATIONS; it++) {
            for (int i = 0; i < contactCount; i++) {
                Contact e = contacts[i];
                if (e.disabled) continue;
                for (int p = 0; p < e.count; p++) {
                    solve(e, p, dt, false);
                    solve(e, p, dt, true);
                }
            }
        }

        for (int i = 0; i < n; i++) {
            Body s = (Body) b[i];
            s.advance(dt);
            s.advanceBack(dt);
        }
    }

    /**
     * One impulse at contact point p of e: on the velocities, or (pivot) on
     * the correction velocities that push overlapping bodies apart.
     */
    private void solve(Contact e, int p, int dt, boolean pivot) {
        final Body a = e.first, c = e.second;
        final Vec2 nrm = e.normal, rA = e.anchorA, rB = e.anchorB, vA = e.normalA, vB = e.normalB;
        rA.setDifference(e.points[p], a.position);
        rB.setDifference(e.points[p], c.position);
        if (pivot) {
            a.transformPivot(rA, vA);
            c.transformPivot(rB, vB);
        } else {
            a.transformVelocity(rA, vA);
            c.transformVelocity(rB, vB);
        }
        // Relative speed along the normal. Products of two FX12 values are shifted back by 12, in
        // long to avoid overflow.
        long vn = ((long) (vA.x - vB.x) * nrm.x + (long) (vA.y - vB.y) * nrm.y) >> 12;
        long rnA = ((long) rA.x * nrm.y - (long) rA.y * nrm.x) >> 12;
        long rnB = ((long) rB.x * nrm.y - (long) rB.y * nrm.x) >> 12;
        long k = (a.getMassScale() >> 12) + (c.getMassScale() >> 12)
                + (a.rotates ? ((rnA * rnA >> 24) * a.getInverseInertia() >> 12) : 0)
                + (c.rotates ? ((rnB * rnB >> 24) * c.getInverseInertia() >> 12) : 0);
        // A non-positive sum leaves nothing to divide by, so the point is skipped.
        if (k <= 0) return;

        int depth = e.depth[p];
        long target;
        if (pivot) {
            // Overlap is pushed out at half its depth per second, capped at limit: depth 409600
            // with dt 4096 gives a target of 204800.
            target = depth > 0 ? ((long) Math.min(depth, limit) << 11) / dt : 0;
        } else {
            // A gap lets the bodies close at up to gap over dt: depth -4096 with dt 4096 gives a
            // target of -4096.
            target = depth < 0 ? ((long) depth << 12) / dt : 0;
        }
        long j = ((target - vn) << 12) / k;
        // Impulses only push the bodies apart and never pull them together.
        if (j <= 0) return;
        impulse.setXY((int) (nrm.x * j >> 12), (int) (nrm.y * j >> 12));
        if (pivot) {
            a.pivotForward(impulse, rA);
            c.pivotBackward(impulse, rB);
        } else {
            a.pushForward(impulse, rA);
            c.pushBackward(impulse, rB);
        }
    }

    /**
     * The same array comes back while n fits. Otherwise a copy with room for n+32 entries is
     * returned, so callers pass the count before appending.
     */
    static Vec2[] grow(Vec2[] a, int n) {
        if (n < a.length) return a;
        Vec2[] r = new Vec2[n + 32];
        System.arraycopy(a, 0, r, 0, a.length);
        return r;
    }

    static short[] grow(short[] a, int n) {
        if (n < a.length) return a;
        short[] r = new short[n + 32];
        System.arraycopy(a, 0, r, 0, a.length);
        return r;
    }

    static int[] grow(int[] a, int n) {
        if (n < a.length) return a;
        int[] r = new int[n + 32];
        System.arraycopy(a, 0, r, 0, a.length);
        return r;
    }

    static Contact[] grow(Contact[] a, int n) {
        if (n < a.length) return a;
        Contact[] r = new Contact[n + 32];
        System.arraycopy(a, 0, r, 0, a.length);
        return r;
    }

    /**
     * Drops the -1 entries of the first n of a; returns the new count.
     */
    static int compact(int[] a, int n) {
        // Keeps order in place: {3, -1, 5} with n 3 becomes {3, 5} and returns 2. Entries past the
        // new count keep their old values.
        int m = 0;
        for (int i = 0; i < n; i++) {
            if (a[i] != -1) a[m++] = a[i];
        }
        return m;
    }
}
