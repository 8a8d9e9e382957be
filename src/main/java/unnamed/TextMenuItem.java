/*
 * Menu item that shows a Label2 child and marks selection through the label's opacity. Its own
 * draw only restyles and measures the label; Node2.visit then draws the label as a child right
 * after it. The item's size follows the label.
 */
package unnamed;

public final class TextMenuItem extends MenuItem {

    private Label2 label = null;
    /**
     * Passed to label.setOpacity. Node2.setOpacity shifts by 24, so -154 gives alpha 0x66 and -1
     * (normalOpacity) gives 0xFF.
     */
    private int selectedOpacity = -154;
    private int normalOpacity = -1;

    /**
	 * Factory method
	 * 
	 * @param label
	 * @param target
	 * @return
	 */
    public static TextMenuItem create(final Label2 label,
            final MenuItemListener target) {
        return new TextMenuItem(label, target);
    }

    /**
	 * Constructor
	 * 
	 * @param label
	 * @param target
	 */
    private TextMenuItem(final Label2 label, final MenuItemListener target) {
        super(target);

        this.label = label;

        // Copy settings from this item
        this.label.anchorApplied = this.anchorApplied;
        this.label.parentAnchorApplied = this.parentAnchorApplied;

        this.height = label.height;
        this.width = label.width;

        this.label.setAnchorPoint(this.anchorPoint);

        // Add label as child

        addChild(this.label);
    }

    public final boolean touchBegan(final Cursor cursor) {
        if (this.enabled && this.visible && hitTest(cursor.position.x,
                cursor.position.y)) {
            setSelected(true);
            return true;
        }
        return false;
    }

    public final void touchMoved(final Cursor cursor) {
        setSelected(this.enabled && this.visible
                && hitTest(cursor.position.x, cursor.position.y));
    }

    public final void touchEnded(final Cursor cursor) {
        // Unlike touchBegan's check, activation also re-tests the release point against the
        // bounds.
        if (this.enabled && this.visible
                && hitTest(cursor.position.x, cursor.position.y)
                && this.selected) {
            this.activate();
        }
        setSelected(false);
    }

    public final void draw(final Painter painter) {

        // Parent changes
        this.label.anchorApplied = this.anchorApplied;
        this.label.parentAnchorApplied = this.parentAnchorApplied;

        // Size is read from the label every frame for hitTest. The label's anchor is then zeroed,
        // because getWorldPosition already shifts the child by the item's anchor when
        // parentAnchorApplied is set. For example, an item at (100,40) of size 80x20 with anchor
        // 50,50 puts the label at (60,30), the same corner hitTest checks.
        this.height = this.label.height;
        this.width = this.label.width;

        // Override
        this.label.setAnchorPoint(0, 0);

        // Disabled and unselected items both use normalOpacity; only an enabled, selected item
        // takes selectedOpacity.
        if (!this.enabled) {
            this.label.setColor(this.label.color);
            this.label.setOpacity(this.normalOpacity);
        } else if (!this.selected) {
            // Restore
            this.label.setColor(this.label.color);
            this.label.setOpacity(this.normalOpacity);
        } else {
            this.label.setColor(this.label.color);
            this.label.setOpacity(this.selectedOpacity);
        }
    }

    public final void setText(String text) {
        this.label.setText(text);
    }
}
