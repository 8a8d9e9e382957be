/*
 * Runs repeatedly under the arrow action, showing each scroll arrow only while more content lies
 * that way.
 */
package unnamed;

final class ScrollArrowUpdater implements Event {
	ScrollArrowUpdater(Sprite3 down, InfoPanel box, Sprite3 up) {
		arrowDown = down;
		scrollBox = box;
		arrowUp = up;
	}

	public final void execute() {
		// For content 500 high in a 300-high box, the down arrow shows while the offset is under
		// 200.
		arrowDown.setVisible(scrollBox.scrollOffset.y < scrollBox.contentSize.y
				- scrollBox.height);
		arrowUp.setVisible(scrollBox.scrollOffset.y > 0);
	}

	private final Sprite3 arrowDown;
	private final InfoPanel scrollBox;
	private final Sprite3 arrowUp;
}
