/*
 * Hides the target node and finishes on its first update.
 */
package unnamed;

public final class ClearFlagEffect extends Effect {

    public final void update( Node2 target, long dt ) {
        target.setVisible( false );
        done = true;
    }

}
