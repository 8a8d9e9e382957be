package unnamed;

public interface MenuItemListener
{
	public abstract void remove( Node2 node);
}
