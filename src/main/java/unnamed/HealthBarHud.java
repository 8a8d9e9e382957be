package unnamed;

public final class HealthBarHud extends Node2
{
    public int padding;
    public int leftMargin;
    public int rightMargin;
    public int segmentCount;
    public int segmentHeight;
    public int lastValue;
    public int barWidth;
    public int iconHeight;
    public int iconWidth;
    
    public HealthBarHud() {
        this.padding = 10;
        this.leftMargin = (Assets.compact ? 5 : 10);
        this.rightMargin = (Assets.compact ? 5 : 10);
        this.segmentCount = (Assets.compact ? 1 : 4);
        this.segmentHeight = 16;
        this.lastValue = -1;
        this.barWidth = Sprite3.create("gui_health_bar_green.png").width;
        this.iconHeight = ((Sprite3)Sprite3.create("gui_health_icon.png")).height;
        this.iconWidth = Sprite3.create("gui_health_icon.png").width;
        if (AppCanvas.screenWidth < 240) {
            this.segmentHeight = 6;
        }
        this.height = this.iconHeight + this.padding;
        this.width = this.iconWidth + this.segmentHeight * (this.segmentCount + this.barWidth) + this.rightMargin + this.leftMargin;
        this.setAnchorPoint(0, 100);
    }
}
