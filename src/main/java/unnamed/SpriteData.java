package unnamed;

public final class SpriteData {
    /**
     * Each item is an Image array indexed by flip mode (0 to 3) and chosen by bits 3 to 7 of an
     * image command's flags. Entry 0 gives the unflipped size.
     */
    public ObjectList images;

    /** Four entries per image region: x, y, width, height. */
    public short[] imageRects;

    /** Four entries per frame: command range index, duration, width, height. */
    public short[] frames;

    /** Four entries per draw command: shape index, x, y, flags. */
    public short[] commands;

    /** Two entries per frame: start and end index into {@link #commands}. */
    public short[] commandRanges;

    /**
     * [width, height, color, ...]
     */
    public int[] rects;


    /**
     * [x2, y2, color, ...]
     */
    public int[] lines;

    /**
     * Two entries per sequence; the first is the index of its first frame.
     */
    public short[] sequences;

    /**
     * [width, height, arcWidth, arcHeight, color, ...]
     */
    public int[] roundRects;

    /**
     * [width, height, startAngle, arcAngle, color, ...]
     */
    public int[] arcs;

    public SpriteData() {
        images = new ObjectList();
    }
}
