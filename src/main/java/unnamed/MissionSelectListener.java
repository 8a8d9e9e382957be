/*
 * Touch layer over mission icons: a touch that begins or moves inside its bounds picks the
 * selectable MissionIcon child nearest the pointer and activates it through that icon's selection
 * listener. It is registered with the TouchDispatcher while on screen.
 */
package unnamed;

final class MissionSelectListener extends Node2 {

	private MissionIcon findNearestMission(Cursor pointer)
	{
		// Compares squared distances, so no square root is needed; on a tie the strict < keeps the
		// icon with the higher child index, since the loop runs from the end.
		int lowestDistance = Integer.MAX_VALUE;
		MissionIcon result = null;

		int i = children.size;
		while (i-- != 0) {
			Node2 child = children.items[i];
			if ((child instanceof MissionIcon) && ((MissionIcon) child).selectable) {
				child.getWorldPosition(scratchPoint);
				int dx = pointer.position.x - scratchPoint.x;
				int dy = pointer.position.y - scratchPoint.y;
				int distance = dx * dx + dy * dy;
				if (distance < lowestDistance) {
					lowestDistance = distance;
					result = (MissionIcon) child;
				}
			}
		}
		return result;
	}

	public final boolean touchBegan(Cursor pointer)
	{
		// A hit returns true even when no selectable icon exists, so the touch is still claimed.
		if (hitTest(pointer.position.x, pointer.position.y)) {
			MissionIcon result;
			result = findNearestMission(pointer);
			if (result != null)
				result.selection.itemActivated(result);
			return true;
		}
		return false;
	}

	public final void touchMoved(Cursor pointer)
	{
		if (hitTest(pointer.position.x, pointer.position.y)) {
			MissionIcon result;
			result = findNearestMission(pointer);
			if (result != null)
				result.selection.itemActivated(result);
		}
	}

	public final void onEnter()
	{
		// Registered on enter and removed on exit, so touches are handled only while the node is
		// in the scene.
		TouchDispatcher.getInstance().addHandler(this);
		super.onEnter();
	}

	public final void onExit()
	{
		TouchDispatcher.getInstance().removeHandler(this);
		super.onExit();
	}
}
