package unnamed;

/**
 * Handed the target node of an EventEffect.
 */
public interface NodeCallback
{
	public abstract void add( Node2 node);
}
