/*
 * Detaches the target node from its parent and finishes within one update.
 */
package unnamed;

public final class RemoveFromParentEffect extends Effect {

    public final void update( Node2 target, long dt ) {

        target.removeFromParent( false );
        done = true;
    }

}
