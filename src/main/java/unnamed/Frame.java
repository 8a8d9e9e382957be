/*
 * A rounded box node. create stores the size, the two colours and the corner radius; draw fills
 * the box and then outlines it in the border colour. The box sits at the node's world position
 * less its anchor share, and no scaling is applied.
 */
package unnamed;

/**
 * A filled box with a rounded border, drawn at its current size.
 */
public class Frame extends Node2
{
    private int fillColor;
    private int borderColor;
    private int radius;

    public static Frame create(final int width, final int height, final int fillColor,
            final int borderColor, final int radius)
    {
        final Frame frame = new Frame();
        frame.width = width;
        frame.height = height;
        frame.fillColor = fillColor;
        frame.borderColor = borderColor;
        frame.radius = radius;
        return frame;
    }

    public void draw(final Painter painter)
    {
        getWorldPosition(scratchPoint);
        if (this.anchorApplied)
        {
            scratchPoint.x -= this.anchorPoint.x == 0 ? 0 : this.width * this.anchorPoint.x / 100;
            scratchPoint.y -= this.anchorPoint.y == 0 ? 0 : this.height * this.anchorPoint.y / 100;
        }
        // Painter y runs opposite to world y. A bottom at 10 with height 30 puts the top edge at
        // -40.
        final int top = -(scratchPoint.y + this.height);
        painter.setClipRect(0, -AppCanvas.screenHeight, AppCanvas.screenWidth, AppCanvas.screenHeight);
        painter.setColor(this.fillColor);
        painter.fillRoundRect(scratchPoint.x, top, this.width, this.height, this.radius, this.radius);
        painter.setColor(this.borderColor);
        // MIDP outlines cover one pixel more than the given width and height, so the smaller size
        // makes the outline match the filled area.
        painter.drawRoundRect(scratchPoint.x, top, this.width - 1, this.height - 1, this.radius, this.radius);
    }
}
