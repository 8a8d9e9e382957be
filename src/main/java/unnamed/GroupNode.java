/*
 * Wraps an M3G Group and mirrors scene-object children as M3G children. It passes each render
 * phase on to the children whose parent is still this group. A transparent child added here has
 * its z order raised by 1000, and a mesh child also gets its first appearance moved to layer 11.
 * Adding or removing a child marks it dirty.
 */
package unnamed;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.RayIntersection;

public class GroupNode extends SceneObject {

	static {
		new RayIntersection();
	}

	public void updateBounds() {
		// If ensureBuilt has just built the volume, the bounds are already fresh and are not
		// computed twice.
		if (!this.boundingVolume.ensureBuilt()) {
			this.boundingVolume.updateBounds();
		}
		super.updateBounds();
	}

	public final void removeChild(Node2 child, boolean dispose) {
		if (child != null) {
			((Group) node).removeChild(((SceneObject) child).node);
			super.removeChild(child, dispose);
			((SceneObject) child).markDirty();
		}
	}

	public void addChild(Node2 child) {
		if (child != null && child != this) {
			SceneObject s = (SceneObject) child;
			if (s.transparent) {
				child.zOrder += 1000;
				if (s.node instanceof Mesh) {
					((Mesh)s.node).getAppearance(0).setLayer(11);
				}
			}
			// An M3G node can have only one parent, so it is attached only when it has none.
			if (s.node != null && s.node.getParent() == null) {
				((Group) node).addChild(s.node);
			}
			super.addChild(child);
			s.markDirty();
		}
	}

	public void afterRender(float dt, GameView parentView) {
		int i = children.size;
		while (i-- != 0) {
			final SceneObject child =  (SceneObject) children.items[i];
			// Children that were moved to another parent but are still listed here are skipped.
			if (child.parent == this) {
				child.afterRender(dt, parentView);
			}
		}
	}

	public void beforeRender(float dt, GameView parentView) {
		int i = children.size;
		while (i-- != 0) {
			SceneObject child = (SceneObject) children.items[i];
			if (child.parent == this) {
				child.beforeRender(dt, parentView);
			}
		}
	}

	public void render(float dt, GameView parentView) {
		// The group renders itself before its children; the children are visited from last to
		// first.
		super.render(dt, parentView);
		int i = children.size;
		while (i-- != 0) {
			SceneObject child = ((SceneObject) children.items[i]);
			if (child.parent == this) {
				child.render(dt, parentView);
			}
		}
	}

	public GroupNode() {
		this.node = new Group();
	}
}
