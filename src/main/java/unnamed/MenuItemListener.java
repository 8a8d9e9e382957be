/*
 * Callback with one method that receives a Node2 through itemActivated.
 */
package unnamed;

public interface MenuItemListener
{
	public abstract void itemActivated( Node2 node);
}
