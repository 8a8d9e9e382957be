package unnamed;

final class TiltRotator implements Resource {
	public final void add(Node2 node) {
		((SceneObject) node).rotate(
				Gfx.randomRange(-90, 90),
				0, 0, 1);
		node.setVisible(true);
	}
}
