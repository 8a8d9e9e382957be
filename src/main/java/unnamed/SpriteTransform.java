/*
 * Particle sprite holding a texture quad in 0-1000 units and per-vertex color bytes. setSize
 * rebuilds the quad only when the dimensions change; an image wider than tall is treated as a
 * strip of cells, and one cell is picked at random. setColor caches the last color so that
 * repeated calls skip the writes.
 */
package unnamed;

/**
 * Particle sprite: its atlas size, a UV quad, per-vertex colour bytes, size, lifetime and velocity.
 */
public final class SpriteTransform extends SceneObject {
    public static Vec3 scratch;

    static {
        scratch = new Vec3();
    }


    /**
     * Four vertices times four bytes, R, G, B, A.
     */
    public final byte[] colors = new byte[16];

    public static final float[] tmpFloats = new float[12];

    /**
     * Four u,v pairs in order: top-left, top-right, bottom-right, bottom-left.
     */
    public short[] quad;

    public float size = 0f;
    public float lifetime = 0f;
    public float timeLeft = 0f;

    private int lastColor = 0;


    public Vec3 velocity = new Vec3();

    public static void updateWorldTransform() {

    }


    public SpriteTransform(int width, int height) {
        setSize(width, height);

        setColor(0xFFFFFFFF);
    }


    // rebuilds the UV quad whenever the size changes
    public final void setSize(int w, int h) {
        // An unchanged size keeps the previous quad, including its randomly chosen cell.
        if (this.width == w && this.height == h) {
            return;
        }

        if (w > h) {
            // For example, w = 64 and h = 16 give 4 cells and step 250, so x1 is a multiple of
            // 250. Integer division truncates, so w = 50 gives 3 cells and step 333.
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


    // spreads the ARGB colour's bytes over the four vertices, as R, G, B, A
    public final void setColor(int color) {
        if (color == lastColor) {
            return;
        }

        // Bits 16-23 go to each vertex's R byte, and the alpha byte comes last.
        colors[0] = colors[4] = colors[8] = colors[12] = (byte)(color >> 16);
        colors[1] = colors[5] = colors[9] = colors[13] = (byte)(color >> 8);
        colors[2] = colors[6] = colors[10] = colors[14] = (byte)color;
        colors[3] = colors[7] = colors[11] = colors[15] = (byte)(color >> 24);
    
        lastColor = color;
    }
}
