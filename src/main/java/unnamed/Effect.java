package unnamed;

/**
 * Abstract class for effect objects.
 */
public abstract class Effect {

    /**
     * Time to elapse until effect ends
     */
    public int duration = 0;

    /**
     * Time elapsed since timer was started
     */
    public int elapsed = 0;

    /**
     * Whether the effect was finished prematurely
     */
    public boolean finished = false;

    /**
     * Whether the effect is done DONT TOUCH!!
     */
    public boolean done = false;

    /**
     * Whether the effect is running DONT TOUCH!!
     */
    public boolean running = false;

    /**
     * Subclasses advance elapsed and call this last. A duration of 0 ends on the first update.
     */
    public void update( Node2 target, long dt ) {
        // check to see if the effect is finished!
        if ( elapsed >= duration ) {
            done = true;
            running = false;
        }
    }

    /**
     * Mark the effect as finished.
     */
    public void finish() {
        // Only sets the flag; done and running stay as they are.
        if ( !finished ) {
            finished = true;
        }
    }
    
}
