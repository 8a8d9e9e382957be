package unnamed;

/*
 * A full screen node that tracks whether it is the running screen.
 */
public class Layer extends Node2 {

    /*
	 * True if screen node objects are polled (running).
	 */
    public boolean running = false;

    /**
     * An node that stretches itself over whole screen. Position and anchor
     * point is ignored.
     */
    public Layer()
    {
        // When flag bit 2 is set and a screen is showing, building a layer resets that screen
        // first. copy() goes through this constructor too.
        if ((AppCanvas.flags & 2L) != 0)
        {
            if(CanvasManager.getInstance()!=null && CanvasManager.getInstance().currentScreen != null)
            {
                CanvasManager.getInstance().resetScreen();
            }
        }
        // Set size
        this.width = AppCanvas.screenWidth;
        this.height = AppCanvas.screenHeight;
        // The lowest possible z order sorts the layer before any sibling.
        this.zOrder = Short.MIN_VALUE;
    }

    public void onResize(final int newWidth, final int newHeight)
    {
    }

    public void activate()
    {
    }

    public void onEnterFinished()
    {
        // Do nothing
    }

    /**
	 * Registers touch and key handling upon activation.
	 */
    public void onEnter()
    {
        // Set before the children's onEnter runs, so isRunning() is already true inside it.
        this.running = true;
        TouchDispatcher.getInstance().addHandler(this, this.touchPriority); 

        // Register to handle keys
        KeyHandler.getInstance(); // Such call ensures its initiated
        KeyHandler.addListenerAt(this, this.keyPriority); 

        super.onEnter();
    }

    /**
	 * Removes touch and key handling.
	 */
    public final void onExit()
    {
        TouchDispatcher.getInstance().removeHandler(this);
        KeyHandler.getInstance();
        KeyHandler.removeListener(this);
        super.onExit();

        // Cleared only after super.onExit, so the children still count as running while they exit.
        this.running = false;
    }

    /**
	 * Draw override. Screens don't draw their self.
	 */
    public final void draw(final Painter painter)
    {
        // Do nothing
    }
    
    public final Node2 copy()
    {
    	Layer n = new Layer();
        copyFields(n);
        
        return n;
    }
}
