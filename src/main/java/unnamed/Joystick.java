package unnamed;

/**
 * An on-screen stick. A touch inside the touch area and a drag from there
 * give the deflection in percent, as the keys give it: x toward the top of
 * the screen, y toward the left, each between -100 and 100, the drag being
 * limited to the radius of the background. Letting go centres it; a
 * touch let go without dragging activates the item.
 */
public final class Joystick extends MenuItem {

    public float x = 0;
    public float y = 0;
    public final Rect touchArea = Rect.of(0, 0, AppCanvas.screenWidth, AppCanvas.screenHeight);
    public int color = 0xFFFFFF;

    private final Sprite3 cap;
    private final Sprite3 background;
    private final Point2 touchStart = new Point2();
    private boolean dragged = false;

    public Joystick(final Sprite3 cap, final Sprite3 background) {
        super(null);
        this.cap = cap;
        this.background = background;
        this.width = background.width;
        this.height = background.height;
    }

    public final boolean touchBegan(final Cursor cursor) {
        final int px = cursor.position.x - this.touchArea.origin.x;
        final int py = cursor.position.y - this.touchArea.origin.y;
        if (this.enabled && this.visible && px >= 0 && py >= 0
                && px < this.touchArea.size.width && py < this.touchArea.size.height) {
            this.touchStart.set(cursor.position);
            this.dragged = false;
            setSelected(true);
            return true;
        }
        return false;
    }

    public final void touchMoved(final Cursor cursor) {
        final int radius = this.background.width >> 1;
        float dx = cursor.position.x - this.touchStart.x;
        float dy = cursor.position.y - this.touchStart.y;
        final float length = (float) Math.sqrt(dx * dx + dy * dy);
        if (length > radius >> 2) {
            this.dragged = true;
        }
        if (length > radius) {
            dx = dx * radius / length;
            dy = dy * radius / length;
        }
        this.x = radius == 0 ? 0 : dy * 100 / radius;
        this.y = radius == 0 ? 0 : -dx * 100 / radius;
    }

    public final void touchEnded(final Cursor cursor) {
        this.x = 0;
        this.y = 0;
        setSelected(false);
        if (!this.dragged && this.enabled && this.visible) {
            activate();
        }
    }

    public final void draw(final Painter painter) {
        final int radius = this.background.width >> 1;
        place(this.background, 0, 0);
        this.background.draw(painter);
        place(this.cap, (int) (-this.y * radius / 100), (int) (this.x * radius / 100));
        this.cap.draw(painter);
        if (this.selected) {
            getWorldPosition(scratchPoint);
            painter.setClipRect(0, -AppCanvas.screenHeight, AppCanvas.screenWidth, AppCanvas.screenHeight);
            painter.setColor(this.color);
            painter.drawRoundRect(scratchPoint.x - radius, -(scratchPoint.y + radius), radius << 1,
                    radius << 1, radius << 1, radius << 1);
        }
    }

    // Draws the sprite centred on this node, moved by dx, dy
    private void place(final Sprite3 sprite, final int dx, final int dy) {
        sprite.parent = this.parent;
        sprite.visible = this.visible;
        sprite.setOpacity(this.opacity);
        sprite.setAnchorPoint(50, 50);
        sprite.setPosition(this.position.x + dx, this.position.y + dy);
    }
}
