/*
 * A single shared State, created on first request, that checks every vehicle it updates: a vehicle
 * that is not alive is sent to IdleState. A telegram reaching a vehicle in its guard state turns
 * it to chase the vehicle the telegram carries. Jeeps use the jeep guard and chase states, all
 * other vehicles the tank ones.
 */
package unnamed;

// Global state of the AI units: a dead unit stops, a guard alerted by a squadmate's attacker chases it.
public final class GlobalState extends State
{
    private static State instance;

    public static State getInstance() {
        if (GlobalState.instance == null) {
            GlobalState.instance = new GlobalState();
        }
        return GlobalState.instance;
    }

    public final void enter(final Vehicle vehicle) {
    }

    public final void update(final Vehicle vehicle, final float delta) {
        if (!vehicle.isAlive()) {
            // This runs on every update while the vehicle is dead, so changeState is called again
            // each time.
            vehicle.stateMachine.changeState(IdleState.getInstance());
        }
    }

    public final void exit(final Vehicle vehicle) {
    }

    public final boolean handleMessage(final Vehicle vehicle, final Telegram telegram) {
        final boolean jeep = vehicle instanceof Jeep;
        if (vehicle.stateMachine.isInState(jeep ? JeepGuardState.getInstance() : TankGuardState.getInstance())) {
            // extraInfo must be a Vehicle. The targets are set before changeState so that the
            // chase state works on them from its first update.
            vehicle.target = (Vehicle) telegram.extraInfo;
            vehicle.movement.target = vehicle.target.entity;
            vehicle.stateMachine.changeState(jeep ? JeepChaseState.getInstance() : TankChaseState.getInstance());
            return true;
        }
        return false;
    }
}
