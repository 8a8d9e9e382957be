/*
 * A solid rectangle node whose drawn size is its width and height times the scale. draw moves the
 * world position back by the anchor share, then fills the rectangle with a clip that covers the
 * whole screen.
 */
package unnamed;

/**
 * A rectangle filled with one colour, anchored at its bottom left corner.
 */
public class ColorLayer extends Node2
{
    public int color;

    public static ColorLayer create(final int width, final int height, final int color)
    {
        final ColorLayer layer = new ColorLayer();
        layer.width = width;
        layer.height = height;
        layer.color = color;
        layer.setAnchorPoint(0, 0);
        return layer;
    }

    public void draw(final Painter painter)
    {
        final int w = (int) (this.width * this.scale.scaleX);
        final int h = (int) (this.height * this.scale.scaleY);
        getWorldPosition(scratchPoint);
        if (this.anchorApplied)
        {
            // Anchor values are percentages of the scaled size. With width 80, scale 1 and anchor
            // x 50, the left edge moves back by 40.
            scratchPoint.x -= this.anchorPoint.x == 0 ? 0 : w * this.anchorPoint.x / 100;
            scratchPoint.y -= this.anchorPoint.y == 0 ? 0 : h * this.anchorPoint.y / 100;
        }
        painter.setClipRect(0, -AppCanvas.screenHeight, AppCanvas.screenWidth, AppCanvas.screenHeight);
        painter.setColor(this.color);
        painter.fillRect(scratchPoint.x, -(scratchPoint.y + h), w, h);
    }
}
