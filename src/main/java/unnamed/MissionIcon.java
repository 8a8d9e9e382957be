package unnamed;

// A mission's place on the mission map; its tag is the mission index and a tap on it goes to selection
final class MissionIcon extends Node2 {

	public final int baseWidth;
	public final int baseHeight;
	public final MenuItemListener selection;
	public boolean unlocked;
	public boolean selectable;
	public boolean highlighted = false;
	public Node2 marker = null;

	/**
	 * The base size is taken from the map dimensions it is given.
	 */
	MissionIcon(int mapWidth, int mapHeight, MenuItemListener listener, int index) {
		baseWidth = mapWidth;
		baseHeight = mapHeight;
		selection = listener;
		tag = index;
		// selectable starts equal to unlocked.
		unlocked = selectable = Assets.isUnlocked(index);
	}
}
