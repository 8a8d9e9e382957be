/*
 * Draws a small top-down tank with painter primitives: a 12-vertex hull with two tracks, a
 * triangle marker, a barrel rectangle and a round turret disc at the center. Each part is a fixed
 * set of local vertices. `rotate` writes the turned copy into the shared `rotatedX`/`rotatedY`
 * arrays, and a loop then moves them into the painter's negated-y space at the node's position.
 * The hull and triangle turn by `hullAngle`, the barrel by `barrelAngle`; `turretHeading` and
 * `hullHeading` are not read by this class.
 */
package unnamed;

public final class TankIcon extends Node2
{
    public int outlineColor;
    public int fillColor;
    public float turretHeading;
    public float barrelAngle;
    public float hullHeading;
    public float hullAngle;
    private int wallThickness;
    private int trackWidth;
    private int hullLength;
    private int hullWidth;
    private int[] hullXs;
    private int[] hullYs;
    private int[] barrelXs;
    private int[] barrelYs;
    private int[] gunXs;
    private int[] gunYs;
    private int[] rotatedX;
    private int[] rotatedY;
    
    public TankIcon() {
        this.outlineColor = -10909679;
        this.fillColor = -10909679;
        this.turretHeading = 0.0f;
        this.barrelAngle = 0.0f;
        this.hullHeading = 0.0f;
        this.hullAngle = 0.0f;
        this.wallThickness = 10;
        this.trackWidth = 12;
        this.hullLength = 25;
        this.hullWidth = 40;
        // With hullLength 25 and trackWidth 12, the x values are ±18 for the outer track edge and
        // ±12 for the inner one. The truncation is because -(37) / 2 is -18.
        this.hullXs = new int[] { -(this.hullLength + this.trackWidth) / 2, -(this.hullLength + this.trackWidth) / 2, -this.hullLength / 2, -this.hullLength / 2, this.hullLength / 2, this.hullLength / 2, (this.hullLength + this.trackWidth) / 2, (this.hullLength + this.trackWidth) / 2, this.hullLength / 2, this.hullLength / 2, -this.hullLength / 2, -this.hullLength / 2 };
        // With hullWidth 40 and wallThickness 10, the y values are ±25 for the outer edge and ±20
        // for the inner one. Together with the x values, this traces the hull and both tracks.
        this.hullYs = new int[] { -(this.hullWidth + this.wallThickness) / 2, (this.hullWidth + this.wallThickness) / 2, (this.hullWidth + this.wallThickness) / 2, this.hullWidth / 2, this.hullWidth / 2, (this.hullWidth + this.wallThickness) / 2, (this.hullWidth + this.wallThickness) / 2, -(this.hullWidth + this.wallThickness) / 2, -(this.hullWidth + this.wallThickness) / 2, -this.hullWidth / 2, -this.hullWidth / 2, -(this.hullWidth + this.wallThickness) / 2 };
        this.barrelXs = new int[] { -3, -3, 3, 3 };
        // The barrel is 6 wide and runs 35 from the center along +y.
        this.barrelYs = new int[] { 0, 35, 35, 0 };
        this.gunXs = new int[] { -(this.hullLength / 2 - 2), 0, this.hullLength / 2 - 2 };
        // The triangle sits just beyond the hull: x from -10 to 10, y from 22 to the tip at 28.
        this.gunYs = new int[] { this.hullWidth / 2 + 2, this.hullWidth / 2 + 8, this.hullWidth / 2 + 2 };
        // Sized 12 to fit the hull. The 3-point triangle and 4-point barrel reuse only the first
        // entries.
        this.rotatedX = new int[12];
        this.rotatedY = new int[12];
    }
    
    /**
     * Standard 2D rotation by an angle in radians (`Math.cos`/`Math.sin`), truncated to int. It
     * walks `xs.length` entries, so the output arrays must be at least that long.
     */
    private static void rotate(final float angle, final int[] xs, final int[] ys, final int[] outXs, final int[] outYs) {
        final float cos = (float)Math.cos(angle);
        final float sin = (float)Math.sin(angle);
        int length = xs.length;
        while (length-- != 0) {
            final int x = xs[length];
            final int y = ys[length];
            outXs[length] = (int)(x * cos - y * sin);
            outYs[length] = (int)(x * sin + y * cos);
        }
    }
    
    public final void draw(final Painter painter) {
        painter.setClipRect(0, -AppCanvas.screenHeight, AppCanvas.screenWidth, AppCanvas.screenHeight);
        this.getWorldPosition(this.scratchPoint);
        if (this.anchorApplied) {
            this.scratchPoint.x -= ((this.anchorPoint.x == 0) ? 0 : (this.width * this.anchorPoint.x / 100));
            this.scratchPoint.y -= ((this.anchorPoint.y == 0) ? 0 : (this.height * this.anchorPoint.y / 100));
        }
        rotate(this.hullAngle, this.hullXs, this.hullYs, this.rotatedX, this.rotatedY);
        // Negates y and adds the world position, turning local coordinates into painter
        // coordinates.
        for (int i = this.hullXs.length; i-- != 0; this.rotatedY[i] = -this.rotatedY[i] - this.scratchPoint.y, this.rotatedX[i] += this.scratchPoint.x) {}
        painter.setColor(this.outlineColor);
        painter.fillPolygon(this.rotatedX, this.rotatedY, this.hullXs.length);
        painter.setColor(this.fillColor);
        // Triangles 0-1-2 and 0-2-11 fill the left track quad, and triangles 5-6-7 and 5-7-8 fill
        // the right one.
        painter.fillTriangle(this.rotatedX[0], this.rotatedY[0], this.rotatedX[1], this.rotatedY[1], this.rotatedX[2], this.rotatedY[2]);
        painter.fillTriangle(this.rotatedX[0], this.rotatedY[0], this.rotatedX[2], this.rotatedY[2], this.rotatedX[11], this.rotatedY[11]);
        painter.fillTriangle(this.rotatedX[5], this.rotatedY[5], this.rotatedX[6], this.rotatedY[6], this.rotatedX[7], this.rotatedY[7]);
        painter.fillTriangle(this.rotatedX[5], this.rotatedY[5], this.rotatedX[7], this.rotatedY[7], this.rotatedX[8], this.rotatedY[8]);
        painter.setColor(-1);
        // These two lines are the inner edges of the tracks.
        painter.drawLine(this.rotatedX[2], this.rotatedY[2], this.rotatedX[11], this.rotatedY[11]);
        painter.drawLine(this.rotatedX[5], this.rotatedY[5], this.rotatedX[8], this.rotatedY[8]);
        painter.drawPolygon(this.rotatedX, this.rotatedY, this.hullXs.length);
        // The triangle turns with `hullAngle`, so it moves with the hull.
        rotate(this.hullAngle, this.gunXs, this.gunYs, this.rotatedX, this.rotatedY);
        for (int j = this.gunXs.length; j-- != 0; this.rotatedY[j] = -this.rotatedY[j] - this.scratchPoint.y, this.rotatedX[j] += this.scratchPoint.x) {}
        painter.setColor(-10909679);
        painter.fillPolygon(this.rotatedX, this.rotatedY, this.gunYs.length);
        painter.setColor(-1);
        painter.drawPolygon(this.rotatedX, this.rotatedY, this.gunYs.length);
        rotate(this.barrelAngle, this.barrelXs, this.barrelYs, this.rotatedX, this.rotatedY);
        for (int k = this.barrelXs.length; k-- != 0; this.rotatedY[k] = -this.rotatedY[k] - this.scratchPoint.y, this.rotatedX[k] += this.scratchPoint.x) {}
        painter.setColor(-10909679);
        painter.fillPolygon(this.rotatedX, this.rotatedY, this.barrelXs.length);
        painter.setColor(-1);
        painter.drawPolygon(this.rotatedX, this.rotatedY, this.barrelXs.length);
        painter.setColor(-10909679);
        // A 20x20 rect with arc size 20 is a circle of radius 10 at the center.
        painter.fillRoundRect(this.scratchPoint.x - 10, -this.scratchPoint.y - 10, 20, 20, 20, 20);
        painter.setColor(-1);
        painter.drawRoundRect(this.scratchPoint.x - 10, -this.scratchPoint.y - 10, 20, 20, 20, 20);
    }
}
