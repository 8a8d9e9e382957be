/*
 * A clipping scroll box. scrollOffset.y is kept between 0 and contentSize.y minus the height, and
 * key presses and drags change it. Each visit adds the offset to every child's y before drawing
 * and removes it afterwards. Touches and keys reach the panel only between onEnter and onExit.
 */
package unnamed;

/**
 * A box that clips its children and scrolls them up and down, by a drag or
 * by the up and down keys, between the top of the content and its end.
 */
public final class InfoPanel extends Node2 {

    /**
     * Size of the content, in pixels.
     */
    public final Point2 contentSize = new Point2();

    /**
     * How far the content is moved up from its place.
     */
    public final Point2 scrollOffset = new Point2();

    /**
     * Clip the children to the box.
     */
    public boolean clipContent = false;

    /**
     * Let a drag pull the content past its ends; it springs back on release.
     */
    public boolean bounces = true;

    private int dragStartY;
    private int dragStartOffset;

    public InfoPanel(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    public final void setContentSize(final int width, final int height) {
        this.contentSize.set(width, height);
    }

    public final void resetScroll() {
        this.scrollOffset.set(0, 0);
    }

    /**
     * With limit set, content 300 high in a box 100 high allows offsets from 0 to 200. Content
     * shorter than the box pins the offset at 0.
     */
    private void scrollTo(final int offset, final boolean limit) {
        this.scrollOffset.y = limit
                ? Math.max(0, Math.min(offset, this.contentSize.y - this.height))
                : offset;
    }

    public final void onEnter() {
        TouchDispatcher.getInstance().addHandler(this);
        KeyHandler.addListener(this);
        super.onEnter();
    }

    public final void onExit() {
        super.onExit();
        TouchDispatcher.getInstance().removeHandler(this);
        KeyHandler.removeListener(this);
    }

    /**
     * Each press moves a quarter of the box height, which is 25 pixels for a box 100 high. The
     * result is false when the offset did not change, as at either end.
     */
    public final boolean keyDown(final int keyCode) {
        final int before = this.scrollOffset.y;
        if (keyCode == KeyHandler.keyDown || keyCode == KeyHandler.keyNum8) {
            scrollTo(before + (this.height >> 2), true);
        } else if (keyCode == KeyHandler.keyUp || keyCode == KeyHandler.keyNum2) {
            scrollTo(before - (this.height >> 2), true);
        }
        return this.scrollOffset.y != before;
    }

    public final boolean touchBegan(final Cursor cursor) {
        if (this.visible && hitTest(cursor.position.x, cursor.position.y)) {
            // The drag start point and offset are kept so that touchMoved measures from them, not
            // from the previous move.
            this.dragStartY = cursor.position.y;
            this.dragStartOffset = this.scrollOffset.y;
            return true;
        }
        return false;
    }

    public final void touchMoved(final Cursor cursor) {
        // The offset follows the finger's movement since touchBegan. It is clamped during the drag
        // only when bounces is off.
        scrollTo(this.dragStartOffset + cursor.position.y - this.dragStartY, !this.bounces);
    }

    public final void touchEnded(final Cursor cursor) {
        // Release clamps the current offset back into range in a single step.
        scrollTo(this.scrollOffset.y, true);
    }

    public final void visit(final Painter painter, final long time, final boolean parentVisible,
            final boolean attached) {
        // The children are copied first, so the same nodes that get the offset here have it
        // removed again in finally, even when drawing throws.
        final Node2[] content = new Node2[this.children.size];
        this.children.copyInto(content);
        for (int i = 0; i < content.length; i++) {
            content[i].position.y += this.scrollOffset.y;
        }
        try {
            if (this.clipContent) {
                getWorldPosition(scratchPoint);
                if (this.anchorApplied) {
                    scratchPoint.x -= (this.anchorPoint.x == 0) ? 0 : (this.width * this.anchorPoint.x / 100);
                    scratchPoint.y -= (this.anchorPoint.y == 0) ? 0 : (this.height * this.anchorPoint.y / 100);
                }
                // Painter y is the negated world y, so the box's top edge lies at -y - height.
                painter.setClipRect(scratchPoint.x, -scratchPoint.y - this.height, this.width, this.height);
                painter.enableClip();
            }
            super.visit(painter, time, parentVisible, attached);
        } finally {
            // Clipping is switched off after every visit, even when clipContent is false.
            painter.clipEnabled = false;
            for (int i = 0; i < content.length; i++) {
                content[i].position.y -= this.scrollOffset.y;
            }
        }
    }
}
