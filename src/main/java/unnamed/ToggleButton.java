/*
 * Flips a menu item between on (1) and off (0) when activated, and draws the sprite for the
 * current value. A touch selects it only while the cursor is over an enabled, visible item.
 * Activation happens only when the touch ends with the item still selected, so a touch dragged off
 * before release does nothing. Each draw copies this item's placement and appearance onto the
 * chosen sprite, so the two sprites need no separate setup.
 */
package unnamed;

/**
 * A menu item with an on and an off image; activating it flips its state
 * before telling the listener.
 */
public final class ToggleButton extends MenuItem {

    /**
     * 1 on, 0 off.
     */
    public int state = 1;

    private final Sprite3 onImage;
    private final Sprite3 offImage;

    public static ToggleButton create(final Sprite3 onImage, final Sprite3 offImage,
            final MenuItemListener listener) {
        return new ToggleButton(onImage, offImage, listener);
    }

    private ToggleButton(final Sprite3 onImage, final Sprite3 offImage, final MenuItemListener listener) {
        super(listener);
        this.onImage = onImage;
        this.offImage = offImage;
        // Sized from the on image because state starts at 1; draw resizes the item to whichever
        // image is shown.
        this.width = onImage.width;
        this.height = onImage.height;
    }

    public final void setState(final int state) {
        this.state = state;
    }

    public final void activate() {
        this.state = 1 - this.state;
        super.activate();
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
        if (this.enabled && this.visible && this.selected) {
            activate();
        }
        // Selection is cleared on every touch end, whether or not the item was activated.
        setSelected(false);
    }

    public final void draw(final Painter painter) {
        final Sprite3 current = (this.state == 1) ? this.onImage : this.offImage;

        this.width = current.width;
        this.height = current.height;

        current.anchorApplied = this.anchorApplied;
        current.parentAnchorApplied = this.parentAnchorApplied;
        current.visible = this.visible;
        current.parent = this.parent;

        current.setOpacity(this.opacity);
        current.setAnchorPoint(this.anchorPoint);
        current.setPosition(this.position);
        current.setAngle(this.angle);
        current.setScale(this.scale);

        current.draw(painter);
    }
}
