package unnamed;

public final class IdleState extends SteeringBehavior
{
    private static SteeringBehavior instance;

    public static SteeringBehavior getInstance() {
        if (IdleState.instance == null) {
            IdleState.instance = new IdleState();
        }
        return IdleState.instance;
    }

    public final void enter(final fz vehicle) {
    }

    public final void update(final fz vehicle, final float delta) {
    }

    public final void exit(final fz vehicle) {
    }

    public final boolean handleMessage(final fz vehicle, final Telegram telegram) {
        return false;
    }
}
