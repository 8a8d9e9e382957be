/*
 * Node callback giving a scene object a random roll, then showing it.
 */
package unnamed;

final class BarrelTilt implements NodeCallback
{
	public final void add(Node2 node)
	{
		SceneObject entity = (SceneObject) node;
		entity.rotate(AppCanvas.randomInt(-90, 90), 0, 0, 1);
		entity.setVisible(true);
	}
}
