/*
 * Base for touchable menu items: it holds the selected and enabled flags and reports activation to
 * a listener through itemActivated.
 */
package unnamed;

public class MenuItem extends Node2 {

    public boolean selected = false;
    public boolean enabled = true;
    public MenuItemListener listener = null;

    public MenuItem(final MenuItemListener listener) {
        this.listener = listener;

    }

    @Override
    public final void onEnter() {
        // Register for touches unless the parent is a button group
        if (!(this.parent instanceof ButtonGroup)) {
            // Inside a ButtonGroup the item is not registered, yet onExit removes the handler in
            // either case.
            TouchDispatcher.getInstance().addHandler(this);
        }
        super.onEnter();
    }

    @Override
    public final void onExit() {
        super.onExit();
        TouchDispatcher.getInstance().removeHandler(this);
    }

    public void activate() {
        // With no listener, activation does nothing.
        if (this.listener != null) {
            this.listener.itemActivated(this);
        }
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
    }
}
