/*
 * Shows one of three sprites as a touchable menu button. draw picks the disabled, normal or
 * selected sprite from the enabled and selected flags, copies the item's parent, flags and
 * transform onto it, and draws it in the item's place. Touches keep the item selected while the
 * cursor is over it, and a release while selected fires activate.
 */
package unnamed;

public final class ImageMenuItem extends MenuItem {

    private Sprite3 normalImage = null;
    private Sprite3 selectedImage = null;
    private Sprite3 disabledImage = null;

    public static ImageMenuItem create(final Sprite3 normalImage,
            final Sprite3 selectedImage, final MenuItemListener listener) {
        return new ImageMenuItem(normalImage, selectedImage, listener);
    }

    private ImageMenuItem(final Sprite3 normalImage, final Sprite3 selectedImage, final MenuItemListener listener) {
        super(listener);

        this.normalImage = normalImage;
        // Selected image
        this.selectedImage = (selectedImage == null) ? (Sprite3) normalImage.copy() : selectedImage;
        // The disabled sprite always comes from normalImage.copy(), since no parameter supplies
        // one.
        this.disabledImage = (Sprite3) normalImage.copy();

        // Determine dimensions of normal image frame
        this.width = normalImage.width;
        this.height = normalImage.height;
        // TODO preset differnt colors for selected/normal/disabled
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
        // Activation needs only the selected flag left by the last begin or move; the release
        // point is not tested again.
        if (this.enabled && this.visible && this.selected) {
            activate();
        }
        setSelected(false);
    }

    public final void draw(final Painter painter) {
        Sprite3 current;
        // Disabled wins over selected, so a disabled item never shows selectedImage.
        if (!this.enabled) {
            current = this.disabledImage;
        } else if (!this.selected) {
            current = this.normalImage;
        } else {
            current = this.selectedImage;
        }

        // Deal with undesirable flip
        current.flipped = false;

        // Override size
        this.width = current.width;
        // The item takes the drawn sprite's size, which hitTest then uses for later touches.
        this.height = current.height;

        // Parent changes
        current.anchorApplied = this.anchorApplied;
        current.parentAnchorApplied = this.parentAnchorApplied;
        current.visible = this.visible;
        // Setting parent without addChild lets the sprite's getWorldPosition walk the item's
        // ancestors, while the sprite stays out of any children list.
        current.parent = this.parent;

        // Params
        current.setOpacity(this.opacity);
        current.setAnchorPoint(this.anchorPoint);
        current.setPosition(this.position);
        current.setAngle(this.angle);
        current.setScale(this.scale);

        // Draw
        current.draw(painter);
    }
}
