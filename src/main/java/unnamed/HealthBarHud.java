/*
 * Computes only the layout size of a segmented health bar from the bar segment and icon sprite
 * sizes. It uses 16 segments, or 6 on screens narrower than 240. The spacing values are public for
 * other code to read.
 */
package unnamed;

public final class HealthBarHud extends Node2
{
    public int padding;
    public int leftMargin;
    public int rightMargin;
    public int segmentGap;
    public int segmentCount;
    public int lastValue;
    public int segmentWidth;
    public int iconHeight;
    public int iconWidth;
    
    public HealthBarHud() {
        this.padding = 10;
        // Compact assets get tighter margins and segment gaps.
        this.leftMargin = (Assets.compact ? 5 : 10);
        this.rightMargin = (Assets.compact ? 5 : 10);
        this.segmentGap = (Assets.compact ? 1 : 4);
        this.segmentCount = 16;
        this.lastValue = -1;
        this.segmentWidth = Sprite3.create("gui_health_bar_green.png").width;
        this.iconHeight = Sprite3.create("gui_health_icon.png").height;
        this.iconWidth = Sprite3.create("gui_health_icon.png").width;
        if (AppCanvas.screenWidth < 240) {
            this.segmentCount = 6;
        }
        this.height = this.iconHeight + this.padding;
        // For example, with non-compact assets and 16 segments: iconWidth + 16 * (4 +
        // segmentWidth) + 20.
        this.width = this.iconWidth + this.segmentCount * (this.segmentGap + this.segmentWidth) + this.rightMargin + this.leftMargin;
        // A y anchor of 100 makes the position refer to the bar's far vertical edge.
        this.setAnchorPoint(0, 100);
    }
}
