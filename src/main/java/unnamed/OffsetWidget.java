/*
 * A zero-size node that clips drawing to its scaled, anchor-shifted rectangle while its children
 * are visited, then turns clipping off even if a child throws.
 */
package unnamed;

public final class OffsetWidget extends Node2 {

	public OffsetWidget() {
		setAnchorPoint(0, 0);
		width = 0;
		height = 0;
	}

	public final void visit(Painter painter, long timeStamp, boolean parentVisible, boolean attached) {
		getWorldPosition(scratchPoint);

		int width = (int)(this.width  * scale.scaleX);
		int height= (int)(this.height * scale.scaleY);

		if (anchorApplied) {
			// The anchor is a percentage: width 200 with anchor x 50 moves the edge 100 left.
			scratchPoint.x -= (anchorPoint.x == 0)? 0 : (width  * anchorPoint.x / 100);
			scratchPoint.y -= (anchorPoint.y == 0)? 0 : (height * anchorPoint.y / 100);
		}// if

		painter.setClipRect(scratchPoint.x, -scratchPoint.y - height, width, height);
		painter.enableClip();

		try {
			super.visit(painter, timeStamp, parentVisible, false); // visit children
		} 
		finally {
			painter.clipEnabled = false;
		}//finally
	}


}
