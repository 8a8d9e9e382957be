/*
 * A panel starts at its texture's size. Each draw works out the screen rectangle from the world
 * position and anchor, fills the inside, then lays the edge cells and the four corner cells. One
 * cell is a third of the texture in each direction, with the remainder dropped. A translucent fill
 * goes through an ARGB image that the panel keeps and rebuilds only when the inner size changes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A box drawn from a nine-patch image: the image is cut into a 3 x 3 grid,
 * the corners are drawn as they are, the edges are repeated along the sides
 * and the inside is filled with a colour (its alpha byte is honoured).
 */
public class Panel extends Node2
{
    private Texture texture;
    private int fillColor;
    /**
     * Cached translucent fill. It stays null until a draw with a fill alpha between 1 and 254
     * needs it.
     */
    private Image fill;

    public static Panel create(final String ninePatch, final int fillColor)
    {
        final Panel panel = new Panel();
        panel.texture = TextureCache.getInstance().loadTexture(ninePatch);
        panel.fillColor = fillColor;
        panel.width = panel.texture.width;
        panel.height = panel.texture.height;
        return panel;
    }

    /**
     * Width of the border, the size of a corner of the nine-patch.
     */
    public final int getPadding()
    {
        // Integer division: a 32-pixel-wide texture gives 10.
        return this.texture.width / 3;
    }

    public void draw(final Painter painter)
    {
        getWorldPosition(scratchPoint);
        if (this.anchorApplied)
        {
            // The anchor is in percent: anchor x 50 on a width of 100 moves the left edge back by
            // 50.
            scratchPoint.x -= this.anchorPoint.x == 0 ? 0 : this.width * this.anchorPoint.x / 100;
            scratchPoint.y -= this.anchorPoint.y == 0 ? 0 : this.height * this.anchorPoint.y / 100;
        }
        final int left = scratchPoint.x;
        // Node y grows upward, so the screen top is the negated top edge: world y 20 with height
        // 40 gives top -60, in the same flipped range as the clip rectangle below.
        final int top = -(scratchPoint.y + this.height);
        final int right = left + this.width;
        final int bottom = top + this.height;
        final int cw = this.texture.width / 3;
        final int ch = this.texture.height / 3;
        // Resets the clip to the whole screen in these flipped coordinates before anything is
        // drawn.
        painter.setClipRect(0, -AppCanvas.screenHeight, AppCanvas.screenWidth, AppCanvas.screenHeight);

        // Inside
        final int alpha = this.fillColor >>> 24;
        final int innerWidth = this.width - (cw << 1);
        // Nothing is filled when the colour is fully transparent or the panel is no bigger than
        // two cells in either direction, since the inner area would then be empty.
        if (alpha != 0 && innerWidth > 0 && this.height > ch << 1)
        {
            if (alpha == 0xFF)
            {
                // Opaque colours take the cheap path; setColor uses only the low 24 bits.
                painter.setColor(this.fillColor);
                painter.fillRect(left + cw, top + ch, innerWidth, this.height - (ch << 1));
            }
            else
            {
                final int innerHeight = this.height - (ch << 1);
                // Building the image costs innerWidth times innerHeight ints, so it is redone only
                // on a size change.
                if (this.fill == null || this.fill.getWidth() != innerWidth
                        || this.fill.getHeight() != innerHeight)
                {
                    final int[] argb = new int[innerWidth * innerHeight];
                    for (int i = argb.length; i-- != 0;)
                    {
                        argb[i] = this.fillColor;
                    }
                    // The last argument keeps each pixel's alpha byte, which is how the
                    // translucency is honoured.
                    this.fill = Image.createRGBImage(argb, innerWidth, innerHeight, true);
                }
                painter.drawImage(this.fill, left + cw, top + ch, Graphics.TOP | Graphics.LEFT);
            }
        }
        // The fill is drawn even without an image. A zero cell size would make the edge loops step
        // by zero and never end.
        if (this.texture.image == null || cw == 0 || ch == 0)
        {
            return;
        }
        // Edges
        for (int x = left + cw; x < right - cw; x += cw)
        {
            // The last edge tile is cut short. With width 100 and a cell of 30, tiles start at
            // left+30 (30 wide) and left+60 (10 wide).
            final int w = Math.min(cw, right - cw - x);
            painter.drawRegion(this.texture.image, cw, 0, w, ch, Sprite.TRANS_NONE, x, top, Graphics.TOP | Graphics.LEFT);
            painter.drawRegion(this.texture.image, cw, ch << 1, w, ch, Sprite.TRANS_NONE, x, bottom - ch, Graphics.TOP | Graphics.LEFT);
        }
        for (int y = top + ch; y < bottom - ch; y += ch)
        {
            // Same cut for the last vertical tile, so the tiles never run into the bottom corners.
            final int h = Math.min(ch, bottom - ch - y);
            painter.drawRegion(this.texture.image, 0, ch, cw, h, Sprite.TRANS_NONE, left, y, Graphics.TOP | Graphics.LEFT);
            painter.drawRegion(this.texture.image, cw << 1, ch, cw, h, Sprite.TRANS_NONE, right - cw, y, Graphics.TOP | Graphics.LEFT);
        }
        // Corners
        painter.drawRegion(this.texture.image, 0, 0, cw, ch, Sprite.TRANS_NONE, left, top, Graphics.TOP | Graphics.LEFT);
        // On panels narrower than two cells, the corner cells overlap one another.
        painter.drawRegion(this.texture.image, cw << 1, 0, cw, ch, Sprite.TRANS_NONE, right - cw, top, Graphics.TOP | Graphics.LEFT);
        painter.drawRegion(this.texture.image, 0, ch << 1, cw, ch, Sprite.TRANS_NONE, left, bottom - ch, Graphics.TOP | Graphics.LEFT);
        painter.drawRegion(this.texture.image, cw << 1, ch << 1, cw, ch, Sprite.TRANS_NONE, right - cw, bottom - ch, Graphics.TOP | Graphics.LEFT);
    }
}
