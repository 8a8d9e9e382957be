package unnamed;

/**
 * Sprite node holding its atlas size, a UV quad and packed per-vertex bytes.
 */
public final class SpriteTransform extends SceneObject {
    public static Vec3 scratch;

    static {
        scratch = new Vec3();
    }


    public final byte[] matrix = new byte[16];

    public static final float[] tmpFloats = new float[12];

    public short[] quad;

    public float posX = 0f;
    public float posY = 0f;
    public float rotation2 = 0f;

    private int lastPacked = 0;


    public Vec3 children2 = new Vec3();

    public static void updateWorldTransform() {

    }


    public SpriteTransform(int width, int height) {
        setSize(width, height);

        setPacked(0xFFFFFFFF);
    }


    // rebuilds the UV quad whenever the size changes
    public final void setSize(int w, int h) {
        if (this.width == w && this.height == h) {
            return;
        }

        if (w > h) {
            final int step = 1000 / (w / h);

            final short x1 = (short)(AppCanvas.randomInt(0, (w / h) - 1) * step);

            final short x2 = (short)(x1 + step);

            short v3 = 1000;

            quad = new short[]{
                x1, 0,
                x2, 0,
                x2, v3,
                x1 ,v3
            };
        }
        else {
            quad = new short[] {
                0, 0,
                1000, 0,
                1000, 1000,
                0, 1000,
            };
        }

        width = w;
        height = h;
    }


    // spreads the packed value's bytes over four groups of four
    public final void setPacked(int packed) {
        if (packed == lastPacked) {
            return;
        }

        matrix[0] = matrix[4] = matrix[8] = matrix[12] = (byte)(packed >> 16);
        matrix[1] = matrix[5] = matrix[9] = matrix[13] = (byte)(packed >> 8);
        matrix[2] = matrix[6] = matrix[10] = matrix[14] = (byte)packed;
        matrix[3] = matrix[7] = matrix[11] = matrix[15] = (byte)(packed >> 24);
    
        lastPacked = packed;
    }
}
