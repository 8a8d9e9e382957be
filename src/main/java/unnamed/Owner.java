package unnamed;

/**
 * A node showing an animation from an .anu file (a talking head).
 */
public final class Owner extends Node2 {

    private SpriteData data;
    private Pointer pointer;
    private boolean animated = false;
    private final Size bounds = new Size();

    /**
     * Loads the animation.
     *
     * @param images the images the animation draws from, in its order
     * @param file   the .anu file
     */
    public static Owner load(final String[] images, final String file) {
        final Owner owner = new Owner();
        owner.data = Utils.loadSpriteData(images, file, new Holder((byte) 0));
        owner.pointer = new Pointer(owner.data, owner);
        owner.setFrame(0, false);
        return owner;
    }

    /**
     * Starts a sequence from its first frame.
     */
    public final void setFrame(final int sequence, final boolean animate) {
        this.pointer.sequenceIndex = sequence;
        // sequences holds two entries per sequence, and the second one is the frame count. For
        // example, sequence 3 reads index 7.
        this.pointer.frameCount = this.data.sequences[(sequence << 1) + 1];
        this.pointer.loopFrame = 0;
        this.pointer.setFrame(0);
        // width and height follow the first frame's bounds. The anchor maths in draw depends on
        // them.
        this.pointer.getBounds(this.bounds);
        this.width = this.bounds.width;
        this.height = this.bounds.height;
        this.animated = animate;
    }

    public final void setAnimated(final boolean animated) {
        this.animated = animated;
    }

    public final void draw(final Painter painter) {
        if (this.animated) {
            // Frames only step while animated is set; otherwise the current frame is painted
            // again.
            this.pointer.advance();
        }
        getWorldPosition(scratchPoint);
        if (this.anchorApplied) {
            // The anchor is a percentage of the size. A width of 40 with anchor x of 50 shifts the
            // drawing 20 to the left.
            scratchPoint.x -= this.anchorPoint.x == 0 ? 0 : this.width * this.anchorPoint.x / 100;
            scratchPoint.y -= this.anchorPoint.y == 0 ? 0 : this.height * this.anchorPoint.y / 100;
        }
        this.pointer.offsetX = scratchPoint.x;
        // Node y grows upwards and pointer y grows downwards, so the top edge is -(y + height).
        this.pointer.offsetY = -(scratchPoint.y + this.height);
        painter.setClipRect(0, -AppCanvas.screenHeight, AppCanvas.screenWidth, AppCanvas.screenHeight);
        this.pointer.paint(painter.graphics);
    }
}
