package unnamed;

public interface Resource
{
	public abstract void remove( Node2 node);
}
