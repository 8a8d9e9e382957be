package unnamed;

/**
 * Angles of the physics layer: radians * 2^24.
 */
public final class Trig {

    /** 2 pi in radians * 2^24 */
    static final int FULL_TURN = 105414357;

    /**
     * Brings an angle into [0, 2 pi).
     */
    public static int normalizeAngle(int a) {
        a %= FULL_TURN;
        return a < 0 ? a + FULL_TURN : a;
    }

    /**
     * 1.0 in FX12.
     */
    public static int fixedOne() {
        return 4096;
    }
}
