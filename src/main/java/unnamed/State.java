/*
 * Base for vehicle behaviour states driven by StateMachine; handleMessage defaults to not
 * handling.
 */
package unnamed;

public abstract class State
{
    /**
     * Scratch vector shared by every state; any state may overwrite it, so no value is kept across
     * calls.
     */
    public static Vec3 workVector;

    public abstract void enter(final Vehicle vehicle);

    public abstract void update(final Vehicle vehicle, final float delta);

    public abstract void exit(final Vehicle vehicle);

    public boolean handleMessage(final Vehicle vehicle, final Telegram telegram) {
        return false;
    }

    static {
        State.workVector = new Vec3();
    }
}
