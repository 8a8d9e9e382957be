/*
 * Moves a scene object by the offset target, measured from where it stood when the effect started,
 * over a fixed 100 time units.
 */
package unnamed;

public final class OffsetPath extends Effect {

	private Vec3 target = new Vec3();
	private Vec3 origin = new Vec3();
	private Vec3 current = new Vec3();
	private float timeScale = 0F;

	private OffsetPath(Vec3 vec) {
		// timeScale ends as 1/1/100 = 0.01, so pos runs from 0 to 1 over the 100 units; at elapsed
		// 50 the object is halfway.
		duration = 100;
		timeScale = 1F;
		if (timeScale != 0F) {
			timeScale = 1F / timeScale / 100F;
		}
		target.copyFrom(vec);
	}

	public static final OffsetPath create(Vec3 vec) {
		return new OffsetPath(vec);
	}

	public final void update(Node2 node, long time) {
		SceneObject sceneObject = (SceneObject) node;
		// A first update, or the one after finishing, resets elapsed to 0 and takes the current
		// position as origin, so the move starts again.
		if (!done && running) {
			elapsed = (int) (elapsed + time);
		} else {
			running = true;
			done = false;
			origin.copyFrom(sceneObject.position2);
			current.setToSum(origin, target);

			elapsed = 0;
		}
		if (elapsed < duration) {
			float pos = elapsed * timeScale;
			sceneObject.setPosition(origin.x + pos * (current.x - origin.x),
					origin.y + pos * (current.y - origin.y), origin.z + pos
							* (current.z - origin.z));
		} else {
			sceneObject.setPosition(current);
		}

		if (elapsed >= duration) {
			done = true;
			running = false;
		}
	}
}
