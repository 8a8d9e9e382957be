/*
 * Gives a node a random tilt of ±90 about Z, then shows it.
 */
package unnamed;

final class TiltRotator implements NodeCallback {
	public final void add(Node2 node) {
		((SceneObject) node).rotate(
				AppCanvas.randomRange(-90, 90),
				0, 0, 1);
		node.setVisible(true);
	}
}
