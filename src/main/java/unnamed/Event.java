package unnamed;

/**
 * A callback run once when it is due: by the timers of
 * CanvasManager.scheduleEvent and by a TriggerEffect.
 */
public interface Event
{
	/**
	 * This takes no arguments, so any state the callback needs it must hold itself.
	 */
	public abstract void execute();
}
