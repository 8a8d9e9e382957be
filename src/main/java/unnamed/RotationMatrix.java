package unnamed;

/**
 * 2x2 rotation matrix of a physics body (FX12 entries, long so that body
 * coordinates can be multiplied without overflow).
 */
public final class RotationMatrix {

    long m00, m01, m10, m11;

    /**
     * Matches the FX12 entries, so products come back to the input scale.
     */
    int shift = 12;

    public RotationMatrix() {
        m00 = m11 = 1 << 12;
    }

    public static RotationMatrix create() {
        return new RotationMatrix();
    }

    /**
     * Counter-clockwise rotation by a (radians * 2^24).
     */
    public final void setAngle(int a) {
        // a / 2^24 radians, with cos and sin rounded to FX12. About 26353589 (a quarter turn)
        // gives c 0 and s 4096.
        double r = a / 16777216.0;
        long c = (long) Math.floor(Math.cos(r) * 4096 + 0.5);
        long s = (long) Math.floor(Math.sin(r) * 4096 + 0.5);
        m00 = m11 = c;
        m10 = s;
        m01 = -s;
    }

    public final void transform(Vec2 in, Vec2 out) {
        // Long products keep large body coordinates from overflowing before the shift.
        long x = in.x, y = in.y;
        out.x = (int) ((m00 * x + m01 * y) >> shift);
        out.y = (int) ((m10 * x + m11 * y) >> shift);
    }

    public final void apply(Vec2 in, Vec2 out) {
        transform(in, out);
    }
}
