/*
 * An invisible rectangle of the given size that fires its listener when a touch is released inside
 * it. It claims touches that begin inside and never sets selected.
 */
package unnamed;

public final class TouchArea extends MenuItem {

	/**
	 * Factory method
	 */
	public static TouchArea create(int w, int h, final MenuItemListener listener) {
		return new TouchArea(w, h, listener);
	}

	/**
	 * Constructor
	 * 
	 * @param w
	 * @param h
	 * @param listener
	 */
	private TouchArea(int w, int h, final MenuItemListener listener) {
		super(listener);
		this.width = w;
		this.height = h;
		// addChild(child, zOrder) would overwrite this -999.
		this.zOrder = -999;
	}

	@Override
	public final boolean touchBegan(final Cursor cursor) {
		if (this.enabled && this.visible
				&& hitTest(cursor.position.x, cursor.position.y)) {
			return true;
		}
		return false;
	}

	@Override
	public final void touchEnded(final Cursor cursor) {
		if (this.enabled && this.visible
				&& hitTest(cursor.position.x, cursor.position.y)) {
			this.activate(); // Fire!

		}
	}

	@Override
	public final void draw(final Painter painter) {
	}
}
