/*
 * Draws a meter: an icon at the left followed by a row of full or empty segment sprites across the
 * given width. The constructor fixes the segment count once, and each setValue call rebuilds every
 * child from scratch.
 */
package unnamed;

final class StatBar extends Node2 {

    private final Sprite3 icon;

    private int segmentCount;
    private int segmentWidth;

    private int leftPadding = 10;
    private int segmentGap = 5;

    public StatBar(String iconName, int width) {
        super();

        segmentWidth = Sprite3.create("power_bar_full.png").width;
        segmentCount = 20;

        this.width = width;
        setAnchorPoint(0, 0);

         icon = Sprite3.create(iconName);
        height = icon.height;

         icon.setAnchorPoint(0, 50);
         icon.setPosition(leftPadding,0);

        // Fits segments into the space right of the icon and padding, minus one. For example,
        // width 200, icon 30, padding 10, segment 10 and gap 5 give 160/15 - 1 = 9.
        segmentCount = (width - icon.width - leftPadding) / (segmentWidth + segmentGap) - 1;
    }

   final void setValue(float value) {
        // Clearing all children and re-adding the icon keeps repeated calls from stacking up old
        // segments.
        removeAllChildren(true);

         addChild( icon);

        // a stat of 1.5 fills the whole bar
        value /= 1.5f;

        for (int i = 0; i < segmentCount; i++) {
            // Segment i is full while i/segmentCount is below value/1.5. With 10 segments and a
            // stat of 0.75, segments 0 to 4 are full.
            Sprite3 bar= Sprite3.create((float) i / segmentCount < value ? "power_bar_full.png" : "power_bar_empty.png");
             bar.setAnchorPoint(100, 50);
             // Positions are counted back from width, so the last segment sits one stride short of
             // the right end.
             bar.setPosition(width - (segmentWidth + segmentGap) * (segmentCount - i), 0);
            addChild(bar);
        }
    }
}
