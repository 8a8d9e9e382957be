/*
 * Provides a state whose enter, update, exit and message callbacks do nothing.
 * StateMachine.changeState returns early while this is the current state, so a machine that enters
 * it stays there.
 */
package unnamed;

public final class IdleState extends State
{
    private static State instance;

    public static State getInstance() {
        if (IdleState.instance == null) {
            IdleState.instance = new IdleState();
        }
        return IdleState.instance;
    }

    public final void enter(final Vehicle vehicle) {
    }

    public final void update(final Vehicle vehicle, final float delta) {
    }

    public final void exit(final Vehicle vehicle) {
    }

    public final boolean handleMessage(final Vehicle vehicle, final Telegram telegram) {
        return false;
    }
}
