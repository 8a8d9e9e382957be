/*
 * Runs an optional global state and a current state for one owner vehicle, updating the global one
 * first. changeState exits the old state before entering the new one and ignores a request for the
 * current state. It never leaves IdleState once that is current.
 */
package unnamed;

public final class StateMachine
{
    public State globalState;
    public State currentState;
    public final Vehicle owner;

    public StateMachine(final Vehicle owner) {
        this.owner = owner;
        this.currentState = null;
        this.globalState = null;
    }

    public final void update(final float delta) {
        if (this.globalState != null) {
            this.globalState.update(this.owner, delta);
        }
        // Current state is null until the first changeState.
        if (this.currentState != null) {
            this.currentState.update(this.owner, delta);
        }
    }

    public final void changeState(final State newState) {
        if (!this.isInState(newState)) {
            if (this.currentState != null) {
                if (this.currentState == IdleState.getInstance()) {
                    return;
                }
                this.currentState.exit(this.owner);
            }
            this.currentState = newState;
            // newState must not be null, since enter is called on it.
            this.currentState.enter(this.owner);
        }
    }

    public final boolean isInState(final State state) {
        return this.currentState == state;
    }
}
