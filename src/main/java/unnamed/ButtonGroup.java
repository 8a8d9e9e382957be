/*
 * Groups menu items as children and routes input to them. onEnter registers the group for touches
 * and, only if keyboardNavigation is already true, for keys, highlighting selectedIndex; onExit
 * removes both registrations. A touch that an item accepts on begin captures the cursor: moves and
 * the end go only to that item, and the end releases it. Keys move the selection or activate the
 * selected item.
 */
package unnamed;

/**
 * Holds menu items and passes them the touches. With keyboard navigation the
 * arrow keys move the selection (wrapping round at the ends if asked) and
 * fire activates the selected item.
 */
public final class ButtonGroup extends Node2 {

    public boolean wrapAround = true;
    public boolean keyboardNavigation = false;

    private MenuItem[] items;
    private int selectedIndex = 0;
    private MenuItem touched = null;

    /**
     * Keeps the given array itself, not a copy, and adds the items as children in array order.
     */
    public static ButtonGroup create(final MenuItem[] items) {
        final ButtonGroup group = new ButtonGroup();
        group.items = items;
        for (int i = 0; i < items.length; i++) {
            group.addChild(items[i]);
        }
        return group;
    }

    public final void onEnter() {
        TouchDispatcher.getInstance().addHandler(this);
        if (this.keyboardNavigation) {
            KeyHandler.addListener(this);
            select(this.selectedIndex);
        }
        super.onEnter();
    }

    public final void onExit() {
        super.onExit();
        TouchDispatcher.getInstance().removeHandler(this);
        // Called even when keyboard navigation was off, so the group is never left registered as a
        // key listener.
        KeyHandler.removeListener(this);
    }

    private void select(final int index) {
        this.selectedIndex = index;
        for (int i = 0; i < this.items.length; i++) {
            this.items[i].setSelected(i == index);
        }
    }

    /**
     * Returns false when hidden, empty or for an unhandled key, leaving the key to other
     * listeners. E.g. with 3 items at index 0, left gives index 2 with wrapAround and stays at 0
     * without it.
     */
    public final boolean keyDown(final int keyCode) {
        if (!this.visible || this.items.length == 0) {
            return false;
        }
        int index = this.selectedIndex;
        if (keyCode == KeyHandler.keyLeft || keyCode == KeyHandler.keyUp) {
            index--;
        } else if (keyCode == KeyHandler.keyRight || keyCode == KeyHandler.keyDown) {
            index++;
        } else if (keyCode == KeyHandler.keyFire || keyCode == KeyHandler.keyNum5) {
            this.items[this.selectedIndex].activate();
            return true;
        } else {
            return false;
        }
        if (index < 0) {
            index = this.wrapAround ? this.items.length - 1 : 0;
        } else if (index >= this.items.length) {
            index = this.wrapAround ? 0 : this.items.length - 1;
        }
        select(index);
        return true;
    }

    public final boolean touchBegan(final Cursor cursor) {
        if (this.visible) {
            // Later items in the array are asked first; the first one that accepts takes the
            // touch.
            for (int i = this.items.length; i-- != 0;) {
                if (this.items[i].touchBegan(cursor)) {
                    this.touched = this.items[i];
                    return true;
                }
            }
        }
        return false;
    }

    public final void touchMoved(final Cursor cursor) {
        if (this.touched != null) {
            this.touched.touchMoved(cursor);
        }
    }

    public final void touchEnded(final Cursor cursor) {
        if (this.touched != null) {
            // Clearing touched means moves after the end are not passed on until a new touch
            // begins.
            this.touched.touchEnded(cursor);
            this.touched = null;
        }
    }
}
