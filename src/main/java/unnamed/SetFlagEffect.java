/*
 * Makes the target node visible and finishes on its first update.
 */
package unnamed;

public final class SetFlagEffect extends Effect {

    public final void update( Node2 target, long dt ) {
        target.setVisible( true );
        done = true;
    }

}
