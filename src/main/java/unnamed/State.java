package unnamed;

public abstract class State
{
    public static Vec3 workVector;

    public abstract void enter(final Vehicle p0);

    public abstract void update(final Vehicle p0, final float p1);

    public abstract void exit(final Vehicle p0);

    public boolean handleMessage(final Vehicle vehicle, final Telegram telegram) {
        return false;
    }

    static {
        State.workVector = new Vec3();
    }
}
