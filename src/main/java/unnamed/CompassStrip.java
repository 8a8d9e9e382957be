/*
 * Draws a horizontal heading tape that scrolls so the public `heading` value lines up with the
 * strip. It consists of a center line, short ticks every 15 degrees, and long ticks with a degree
 * label every 45 degrees. One hidden `Label2` child is reused to render every label.
 */
package unnamed;

public final class CompassStrip extends Node2
{
    private int color;
    public float heading;
    private Label2 labelText;
    
    public CompassStrip(final int width) {
        this.color = 0;
        this.heading = 0.0f;
        this.labelText = Label2.create("", "hud_text.fnt");
        this.width = width;
        this.height = 6;
        this.color = 16777215;
        // Hidden so normal child drawing skips it. `draw` positions and paints it by hand for each
        // labeled tick.
        this.labelText.setVisible(false);
        this.addChild(this.labelText);
    }
    
    public final void draw(final Painter painter) {
        // Nothing is drawn when the strip's color equals `AppCanvas.pixelColor`.
        if (this.color != AppCanvas.pixelColor) {
            this.getWorldPosition(this.scratchPoint);
            final int w = (int)(this.width * this.scale.scaleX);
            final int h = (int)(this.height * this.scale.scaleY);
            if (this.anchorApplied) {
                // Anchors are percentages of the scaled size. For example, an anchor x of 50 on a
                // width of 100 shifts the start left by 50.
                this.scratchPoint.x -= ((this.anchorPoint.x == 0) ? 0 : (w * this.anchorPoint.x / 100));
                this.scratchPoint.y -= ((this.anchorPoint.y == 0) ? 0 : (h * this.anchorPoint.y / 100));
            }
            painter.setColor(this.color | this.colorMask);
            final int x = this.scratchPoint.x;
            final int y = this.scratchPoint.y;
            final int clipX = x;
            // The painter's y axis is negated, so the clip starts at -y - h.
            final int clipY = -y - h;
            final int clipWidth = w + 1;
            final int clipHeight = h;
            painter.setClipRect(clipX, clipY, clipWidth, clipHeight);
            painter.fillRect(x, -y - h / 2, w, 1);
            // the strip shows nine steps of 15 degrees each
            final float step = w / 9.0f;
            int degrees = 0;
            float offset = 0.0f;
            final float heading;
            if ((heading = this.heading) != 0.0f) {
                // Rounds the heading to the nearest 15 degrees and keeps the fraction left over.
                // For heading 50: 50/15 + 0.5 = 3.83, truncated to 3, giving degrees 45 and offset
                // -5/15 = -0.33.
                offset = ((degrees = (int)((int)(heading / 15.0f + 0.5f) * 15.0f)) - heading) / 15.0f;
            }
            if (degrees < 0) {
                // Negative headings round to negative multiples of 15, so they are wrapped into
                // 0..345 here.
                degrees += 360;
            }
            float tickX = step * offset;
            while (true) {
                // A negative start is pushed one step right and relabeled. In the heading 50
                // example, the first tick lands at 0.67 step and shows 60.
                if (tickX < 0.0f) {
                    tickX += step;
                    degrees = (degrees + 15) % 360;
                    continue;
                }
                if (degrees % 45 == 0) {
                    // long tick with a degree label
                    painter.fillRect(x + (int)tickX, -y - h, 1, h);
                    this.labelText.setText(Integer.toString(degrees));
                    // Label positions are relative to this node because the label is its child.
                    this.labelText.setPosition((int)tickX, -10);
                    this.labelText.draw(painter);
                    // Drawing the label changes the painter's clip and color, so both are restored
                    // before the next tick.
                    painter.setClipRect(clipX, clipY, clipWidth, clipHeight);
                    painter.setColor(this.color | this.colorMask);
                }
                else {
                    painter.fillRect(x + (int)tickX, -y - h / 2, 1, h / 2);
                }
                // Stops after the first tick past w. The clip is one pixel wider so a tick exactly
                // at w still shows.
                if ((tickX += step) > w) {
                    return;
                }
                degrees = (degrees + 15) % 360;
            }
        }
    }
}
