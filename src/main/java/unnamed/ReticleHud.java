/*
 * Draws an aiming reticle: four ticks around the node's position, separated by a gap, plus corner
 * brackets of a box one tenth of the screen in each direction. All sizes except `gapOffset` and
 * `tint` are static and computed once at class load from the screen size.
 */
package unnamed;

public final class ReticleHud extends Node2
{
    public int tint;
    public float spread;
    private static int tenthWidth;
    private static int tenthHeight;
    public static int highlightColor;
    public static int reticleColor;
    public static int minDimension;
    public static int maxRadius;
    private static int tickLength;
    private static int cornerLength;
    public static int gapSize;
    private static int lineWidth;
    public int gapOffset;
    
    public ReticleHud() {
        this.tint = 0;
        this.spread = 0.0f;
        // `gapOffset` is computed once here, and `spread` is still 0 at this point, so it equals
        // minDimension / 2 + gapSize. Later changes to `spread` do not move the ticks. For a
        // 240x320 screen: (24 >> 1) + 4 = 16.
        this.gapOffset = ((int)(ReticleHud.minDimension + this.spread * 0.01 * (ReticleHud.maxRadius - ReticleHud.minDimension)) >> 1) + ReticleHud.gapSize;
    }
    
    public final void draw(final Painter painter) {
        // Clips to the whole screen in the painter's negated-y space.
        painter.setClipRect(0, -AppCanvas.screenHeight, AppCanvas.screenWidth, AppCanvas.screenHeight);
        this.getWorldPosition(this.scratchPoint);
        if (this.anchorApplied) {
            this.scratchPoint.x -= ((this.anchorPoint.x == 0) ? 0 : (this.width * this.anchorPoint.x / 100));
            this.scratchPoint.y -= ((this.anchorPoint.y == 0) ? 0 : (this.height * this.anchorPoint.y / 100));
        }
        painter.setColor(this.colorMask | this.tint);
        // The ticks are drawn left, right, then the two vertical ones, each starting `gapOffset`
        // away from the center.
        painter.fillRect(this.scratchPoint.x - ReticleHud.tickLength - this.gapOffset, -this.scratchPoint.y, ReticleHud.tickLength, ReticleHud.lineWidth);
        painter.fillRect(this.scratchPoint.x + this.gapOffset, -this.scratchPoint.y, ReticleHud.tickLength, ReticleHud.lineWidth);
        painter.fillRect(this.scratchPoint.x, -this.scratchPoint.y - this.gapOffset - ReticleHud.tickLength, ReticleHud.lineWidth, ReticleHud.tickLength);
        painter.fillRect(this.scratchPoint.x, -this.scratchPoint.y + this.gapOffset, ReticleHud.lineWidth, ReticleHud.tickLength);
        final int left;
        // The bracket box is centered on the position. For 240 wide, it is 24 wide, from x - 12 to
        // x + 12.
        final int right = (left = this.scratchPoint.x - ReticleHud.tenthWidth / 2) + ReticleHud.tenthWidth;
        final int top;
        final int bottom = (top = -(this.scratchPoint.y + ReticleHud.tenthHeight / 2)) + ReticleHud.tenthHeight;
        // Horizontal arms start one line width in from the box edge so they do not overlap the
        // vertical arms.
        painter.fillRect(left + ReticleHud.lineWidth, top, ReticleHud.cornerLength, ReticleHud.lineWidth);
        painter.fillRect(left, top, ReticleHud.lineWidth, ReticleHud.cornerLength);
        painter.fillRect(left + ReticleHud.lineWidth, bottom - ReticleHud.lineWidth, ReticleHud.cornerLength, ReticleHud.lineWidth);
        painter.fillRect(left, bottom - ReticleHud.cornerLength, ReticleHud.lineWidth, ReticleHud.cornerLength);
        painter.fillRect(right - ReticleHud.cornerLength, bottom - ReticleHud.lineWidth, ReticleHud.cornerLength, ReticleHud.lineWidth);
        painter.fillRect(right, bottom - ReticleHud.cornerLength, ReticleHud.lineWidth, ReticleHud.cornerLength);
        painter.fillRect(right - ReticleHud.cornerLength, top, ReticleHud.cornerLength, ReticleHud.lineWidth);
        painter.fillRect(right, top, ReticleHud.lineWidth, ReticleHud.cornerLength);
    }
    
    static {
        // Reads the screen size when the class first loads. A later resize is not reflected, and a
        // size that is still zero then gives a zero-size box.
        ReticleHud.tenthWidth = AppCanvas.screenWidth / 10;
        ReticleHud.tenthHeight = AppCanvas.screenHeight / 10;
        ReticleHud.highlightColor = 16711680;
        ReticleHud.reticleColor = 16777215;
        // For 240x320: tenths are 24 and 32, minDimension 24 and maxRadius 12.
        ReticleHud.maxRadius = (ReticleHud.minDimension = Math.min(ReticleHud.tenthWidth, ReticleHud.tenthHeight)) / 2;
        ReticleHud.tickLength = 10;
        ReticleHud.cornerLength = 5;
        ReticleHud.gapSize = 4;
        // Compact assets get 1-pixel lines, others 2.
        ReticleHud.lineWidth = (Assets.compact ? 1 : 2);
    }
}
