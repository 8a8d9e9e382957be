/*
 * Moves a scene object in a straight line from where it stood at the start to the absolute
 * position target over duration time units, then snaps to target.
 */
package unnamed;

public final class OneWayPath extends Effect {

	private Vec3 target = new Vec3();
	private Vec3 origin = new Vec3();
	private float timeScale = 0F;

	private OneWayPath(Vec3 vec, int duration) {
		this.duration = duration;
		// timeScale becomes 1/duration: duration 400 gives 4, then 1/4/100 = 0.0025, so elapsed
		// 200 gives pos 0.5. Duration 0 leaves it 0, and the first update snaps straight to
		// target.
		timeScale = duration / 100F;
		if (timeScale != 0F) {
			timeScale = 1F / timeScale / 100F;
		}
		target.copyFrom(vec);
	}

	public static final OneWayPath create(Vec3 vec, int duration) {
		return new OneWayPath(vec, duration);
	}

	public final void update(Node2 node, long time) {
		SceneObject sceneObject = (SceneObject) node;
		// Later updates add the passed time; the first update, or the one after finishing,
		// restarts from the object's current position.
		if (!done && running) {
			elapsed = (int) (elapsed + time);
		} else {
			running = true;
			done = false;
			origin.copyFrom(sceneObject.position2);
			elapsed = 0;
        }
		if (this.elapsed < this.duration) {
            float pos = elapsed * timeScale;
            sceneObject.setPosition(origin.x + pos
                    * (target.x - origin.x), origin.y + pos
                    * (target.y - origin.y), origin.z + pos
                    * (target.z - origin.z));
		} else {
			sceneObject.setPosition(target.x, target.y, target.z);
		}

        // Marking done makes the next update start the move over from the current position.
        if (elapsed >= duration) {
            done = true;
            running = false;
        }
	}
}
