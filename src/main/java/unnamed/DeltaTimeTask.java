/*
 * Drives a wrapped effect with elapsed frame-clock time instead of the time passed in, then copies
 * back the wrapped effect's status flags.
 */
package unnamed;

final class DeltaTimeTask extends Effect {

	public DeltaTimeTask(Effect task) {
		wrapped = task;
	}

	public final void update(Node2 node, long time) {
		// The time argument is ignored; the step is the frame clock's advance since this wrapper's
		// previous update.
		wrapped.update(node, CanvasManager.lastFrameTime - lastTime);
		done = wrapped.done;
		finished = wrapped.finished;
		running = wrapped.running;
		lastTime = CanvasManager.lastFrameTime;
	}

	private long lastTime = System.currentTimeMillis();
	private Effect wrapped;
}
