/*
 * Abstract sprite that plays frame sequences stored in a SpriteData and draws each frame from its
 * command list. setFrame picks a frame inside the current sequence and caches its command range.
 * advance counts ticks against the frame's duration, then steps forward, wrapping to loopFrame or
 * holding on the last frame, and reports the new frame's size through setFrameSize. getBounds and
 * paint both walk the same four-short commands for the cached range; paint adds the subclass
 * origin to every coordinate. frameCount and loopFrame must be set by the caller to match the
 * selected sequence.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animated sprite that draws its frames from a {@link SpriteData}.
 */
public abstract class Sprite2 {
    public SpriteData data;

    /**
     * Selects the sequence row; sequences holds two entries per sequence, so this is shifted left
     * by one before indexing.
     */
    public int sequenceIndex;

    /**
     * Zero-based position within the current sequence, not a global frame row.
     */
    private int frame;

    /**
     * Ticks spent on the current frame; setFrame resets it to 0.
     */
    private int tickCount;

    // index into the command ranges for the current frame
    private int commandFrame;


    /**
     * advance treats frame frameCount - 1 as the last one, so this must match the sequence length.
     */
    public int frameCount;
    /**
     * Frame to wrap to after the last one; a negative value makes the sprite stop on its last
     * frame.
     */
    public int loopFrame;

    public Sprite2(SpriteData data) {
        this.data = data;
    }


    /**
     * Called by advance with the new frame's width and height from the frames table; setFrame does
     * not call it.
     */
    protected abstract void setFrameSize(int w, int h);

    protected abstract int getOriginX();

    protected abstract int getOriginY();



    /**
     * The global frame row is the sequence start plus frame. For example, with sequences[2] = 10
     * and frame 3, row 13 is used, and frames[52] gives its command range index.
     */
    public final void setFrame(int i) {
        frame = i;
        tickCount = 0;
        int frameTreeIndex = data.sequences[sequenceIndex << 1] + frame;
        commandFrame = data.frames[frameTreeIndex << 2];
    }

    public final void advance() {
        int cur_tree = (sequenceIndex << 1);
        int frameTreeIndex = data.sequences[cur_tree] + frame;
        int cur_frame = (frameTreeIndex << 2);

        // The pre-increment moves to the duration slot of the row. With duration 2, a frame
        // entered by advance stays for two calls (tickCount 1, then 2) and switches on the third.
        if (tickCount < data.frames[++cur_frame]) {
            tickCount++;
            return;
        }
        else {
            if (frame >= frameCount - 1) {
                // Returning here leaves tickCount equal to the duration, so every later call
                // returns at this point again.
                if (loopFrame < 0) return;

                // Set one below loopFrame so that setFrame(frame + 1) lands on it. For example,
                // with frameCount 4 and loopFrame 1, frame 3 is followed by frame 1.
                frame = loopFrame - 1;
            }
            setFrame(frame + 1);
        }


        // The row is recomputed because setFrame changed frame.
        frameTreeIndex = data.sequences[cur_tree] + frame;
        cur_frame = (frameTreeIndex << 2);

        setFrameSize(data.frames[cur_frame + 2], data.frames[cur_frame + 3]);

        // Counts this call as the first tick of the new frame.
        tickCount++;
    }


    /**
     * Writes the width and height of the frame's image commands. The result starts at (0,0,0,0),
     * so the extent always includes the origin: origin holds the minimum x/y and size holds the
     * maximum right/bottom. For example, images at x = -4 with width 10 and at x = 2 with width 3
     * give a width of 6 - (-4) = 10. A frame with no image commands gives 0 x 0.
     */
    public final void getBounds(Size s) {
        Rect r = Rect.of(0,0,0,0);

        int i = data.commandRanges[commandFrame << 1];
        short end = data.commandRanges[(commandFrame << 1) + 1];
        while (i < end) {
            short imageIdx = data.commands[i++];
            int x = data.commands[i++];
            int y = data.commands[i++];

            // Only the low byte carries flags; masking keeps it unsigned.
            int flags = data.commands[i++] & 0xFF;

            // only image commands count towards the bounds
            if ( (flags & 1) != 0) {
                // Odd flags mark the shape commands (arc, line, rect, round rect), so they add
                // nothing to the bounds.
                continue;
            }

            // Only the region's size matters here, not its position in the source image.
            int height = data.imageRects[(imageIdx << 2) + 3];
            int width = data.imageRects[(imageIdx << 2) + 2];

            int right = x + width;
            int bottom = y + height;

            if (x < r.origin.x) {
                r.origin.x = x;
            }
            if (y < r.origin.y) {
                r.origin.y = y;
            }
            if (right > r.size.width) {
                r.size.width = right;
            }
            if (bottom > r.size.height) {
                r.size.height = bottom;
            }
        }
        s.width = r.size.width - r.origin.x;
        s.height = r.size.height - r.origin.y;


    }

    public final void paint(Graphics g) {
        int i = data.commandRanges[commandFrame << 1];
        short end = data.commandRanges[(commandFrame << 1) + 1];

        // The clip is saved because image commands narrow it, and it is restored after every
        // command.
        int origClipX = g.getClipX();
        int origClipY = g.getClipY();
        int origClipWidth = g.getClipWidth();
        int origClipHeight = g.getClipHeight();

        while (i < end) {
            short imageIdx = data.commands[i++];
            int x = data.commands[i++];
            int y = data.commands[i++];

            int flags = data.commands[i++] & 0xFF;

            if (flags == 1 || flags == 3) { // arc
                // Arcs use five ints per entry; flag 3 fills and flag 1 outlines.
                int arcIndex = imageIdx * 5;

                int arcWidth = data.arcs[arcIndex];
                int arcHeight = data.arcs[arcIndex + 1];
                int startAngle = data.arcs[arcIndex + 2];
                int arcAngle = data.arcs[arcIndex + 3];
                int color = data.arcs[arcIndex + 4];

                boolean filled = flags == 3;

                g.setColor(color);

                int drawX = x + getOriginX();
                int drawY = y + getOriginY();
                if (filled) g.fillArc(drawX, drawY, arcWidth, arcHeight, startAngle, arcAngle);
                else g.drawArc(drawX, drawY, arcWidth, arcHeight, startAngle, arcAngle);
            }
            else if (flags == 5) { // line
                // Lines use three ints per entry: the end point, relative like the start, and the
                // color.
                int lineIndex = 3 * imageIdx;

                int x1 = data.lines[lineIndex];
                int y1 = data.lines[lineIndex + 1];
                int color = data.lines[lineIndex + 2];

                int oX = x + getOriginX();
                int oX1 = x1 + getOriginX();
                int oY = y + getOriginY();
                int oY1 = y1 + getOriginY();

                g.setColor(color);
                g.drawLine(oX, oY, oX1, oY1);
            }
            else if (flags == 7 || flags == 9) { // rect
                // Rects use three ints per entry; flag 9 fills and flag 7 outlines.
                int rectIndex = 3 * imageIdx;

                int rectWidth = data.rects[rectIndex];
                int rectHeight = data.rects[rectIndex + 1];
                int color = data.rects[rectIndex + 2];

                boolean filled = flags == 9;

                g.setColor(color);
                int drawX = x + getOriginX();
                int drawY = y + getOriginY();
                if (filled) g.fillRect(drawX, drawY, rectWidth, rectHeight);
                else g.drawRect(drawX, drawY, rectWidth, rectHeight);
            }
            else if (flags == 11 || flags == 13) { // roundrect
                // Round rects use five ints per entry; flag 13 fills and flag 11 outlines.
                int rectIndex = 5 * imageIdx;

                int rectWidth = data.roundRects[rectIndex];
                int rectHeight = data.roundRects[rectIndex + 1];
                int arcWidth = data.roundRects[rectIndex + 2];
                int arcHeight = data.roundRects[rectIndex + 3];
                int color = data.roundRects[rectIndex + 4];


                boolean filled = flags == 13;

                g.setColor(color);
                int drawX = x + getOriginX();
                int drawY = y + getOriginY();
                if (filled) g.fillRoundRect(drawX, drawY, rectWidth, rectHeight, arcWidth, arcHeight);
                else g.drawRoundRect(drawX, drawY, rectWidth, rectHeight, arcWidth, arcHeight);

            }
            else if ((flags & 1) == 0) { // image region
                // Even flags pack a flip mode in bits 1-2 and a layer index in bits 3-7. For
                // example, flags 10 gives flipMode (10 & 7) >> 1 = 1 and layer (10 & 0xF8) >> 3 =
                // 1.
                int flipMode = (flags & 7) >> 1;

                int imageRectIdx = imageIdx << 2;
                int regionX = data.imageRects[imageRectIdx++];
                int regionY = data.imageRects[imageRectIdx++];
                int regionWidth = data.imageRects[imageRectIdx++];
                int regionHeight = data.imageRects[imageRectIdx];


                byte layerIdx = (byte) ((flags & 0xF8) >> 3);

                // Each images entry is an Image array indexed by flip mode; element 0 supplies the
                // dimensions used for mirroring.
                Image[] layers = (Image[]) data.images.items[layerIdx];

                if (flipMode == 1) {
                    // Mirrors the region horizontally within the image. For example, with image
                    // width 64 and a region at x 8 of width 16, the new x is 64 - 16 - 8 = 40.
                    // Flip mode 3 adjusts neither axis.
                    regionX = layers[0].getWidth() - regionWidth - regionX;
                }
                else if (flipMode == 2) {
                    regionY = layers[0].getHeight() - regionHeight - regionY;
                }


                Image layer = layers[flipMode];

                x += getOriginX();
                y += getOriginY();

                // Intersects the clip with the destination rectangle, so drawing the whole image
                // shifted by the region origin shows only that region at (x, y).
                g.clipRect(x, y, regionWidth, regionHeight);

                g.drawImage(layer, x - regionX, y - regionY, Graphics.TOP | Graphics.LEFT);
            }

            // Restoring after each command makes every clipRect start from the caller's original
            // clip.
            g.setClip(origClipX, origClipY, origClipWidth, origClipHeight);
        }
    }

}
