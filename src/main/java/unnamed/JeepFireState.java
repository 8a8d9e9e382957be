/*
 * Fires once, then returns straight to JeepStrafeState on the same update. Pursuit and separation
 * stay on across the round trip because exit and enter toggle them in turn.
 */
package unnamed;

public final class JeepFireState extends State
{
    /**
     * Package-visible with no accessor; JeepStrafeState creates it lazily.
     */
    static State instance;

    public final void enter(final Vehicle vehicle) {
        vehicle.movement.setSeparationEnabled(true);
        vehicle.movement.setPursuitEnabled(true);
    }

    /**
     * The vehicle must be a Jeep, or the cast to Jeep throws.
     */
    public final void update(final Vehicle vehicle, final float delta) {
        ((Jeep)vehicle).tryFire(true, delta);
        vehicle.stateMachine.changeState(JeepStrafeState.getInstance());
    }

    public final void exit(final Vehicle vehicle) {
        vehicle.movement.setSeparationEnabled(false);
        vehicle.movement.setPursuitEnabled(false);
    }

    public final boolean handleMessage(final Vehicle vehicle, final Telegram telegram) {
        return false;
    }
}
