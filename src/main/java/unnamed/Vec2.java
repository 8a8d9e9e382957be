package unnamed;

/**
 * 2D fixed point vector of the physics layer: positions in body units
 * (409600 = 1 scene unit), directions in FX12 (4096 = 1.0).
 */
public final class Vec2 {

    public int x, y;

    public static final Vec2 UNIT_X = new Vec2(4096, 0);

    public Vec2() {
    }

    public Vec2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Vec2(Vec2 v) {
        x = v.x;
        y = v.y;
    }

    public static Vec2 zero() {
        return new Vec2();
    }

    public final void set(Vec2 v) {
        x = v.x;
        y = v.y;
    }

    public final void setXY(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * this = a - b
     */
    public final void setDifference(Vec2 a, Vec2 b) {
        x = a.x - b.x;
        y = a.y - b.y;
    }

    public final void subtract(Vec2 v) {
        x -= v.x;
        y -= v.y;
    }

    public final void negate() {
        x = -x;
        y = -y;
    }

    /**
     * this += v * s (s in FX12)
     */
    public final void addScaled(Vec2 v, int s) {
        x += (int) (((long) v.x * s) >> 12);
        y += (int) (((long) v.y * s) >> 12);
    }

    /**
     * this *= s (s in FX12)
     */
    public final void scale(int s) {
        x = (int) (((long) x * s) >> 12);
        y = (int) (((long) y * s) >> 12);
    }

    /**
     * this /= d (FX12 quotient: dividing by the own length gives a unit vector)
     */
    public final void divide(int d) {
        x = (int) (((long) x << 12) / d);
        y = (int) (((long) y << 12) / d);
    }

    public final int length() {
        long s = (long) x * x + (long) y * y;
        if (s <= 0) return 0;
        long r = (long) Math.sqrt((double) s);
        while (r * r > s) r--;
        while ((r + 1) * (r + 1) <= s) r++;
        return (int) r;
    }

    public final int approxLength() {
        return length();
    }

    /**
     * Scales to length 4096; (0,0) stays unchanged.
     */
    public final void normalize() {
        int l = length();
        if (l != 0) divide(l);
    }

    /**
     * (x,y) -> (y,-x): the outward normal of an edge of a CCW polygon.
     */
    public final void rotateQuarter() {
        int t = x;
        x = y;
        y = -t;
    }

    /**
     * Whether this point lies left of the line from s to e.
     */
    public final boolean isLeftOf(Vec2 s, Vec2 e) {
        return (long) (e.x - s.x) * (y - s.y) - (long) (e.y - s.y) * (x - s.x) > 0;
    }

    /**
     * this becomes the velocity of this offset on a body turning clockwise
     * at w (radians * 2^24 per second).
     */
    public final void rotate(int w) {
        int t = x;
        x = (int) (((long) w * y) >> 24);
        y = (int) (-((long) w * t) >> 24);
    }

    /**
     * The part of this vector along the unit vector u, as a new vector.
     */
    public final Vec2 project(Vec2 u) {
        long d = ((long) x * u.x + (long) y * u.y) >> 12;
        return new Vec2((int) ((u.x * d) >> 12), (int) ((u.y * d) >> 12));
    }

    /**
     * Intersects segment a1-a2 with segment b1-b2; the intersection point goes to out.
     */
    public static boolean intersect(Vec2 a1, Vec2 a2, Vec2 b1, Vec2 b2, Vec2 out) {
        long rx = a2.x - a1.x, ry = a2.y - a1.y;
        long sx = b2.x - b1.x, sy = b2.y - b1.y;
        long den = rx * sy - ry * sx;
        if (den == 0) return false;
        long qx = b1.x - a1.x, qy = b1.y - a1.y;
        double t = (double) (qx * sy - qy * sx) / den;
        double u = (double) (qx * ry - qy * rx) / den;
        if (t < 0 || t > 1 || u < 0 || u > 1) return false;
        out.x = a1.x + (int) (t * rx);
        out.y = a1.y + (int) (t * ry);
        return true;
    }
}
