package unnamed;

final class BarrelTilt implements NodeCallback
{
	public final void add(Node2 trans)
	{
		SceneObject entity = (SceneObject) trans;
		entity.rotate(AppCanvas.randomInt(-90, 90), 0, 0, 1);
		entity.setVisible(true);
	}
}
