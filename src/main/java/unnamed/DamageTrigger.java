/*
 * Applies damage (100 by default) to any entity with a Vehicle component, either when the trigger
 * event starts or, if triggerOnEnter is false, when it stops. The vehicle is passed as its own
 * damage source at its own world position. writeState and readState keep the flag first, then the
 * amount as an int.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public class DamageTrigger extends Component {

    private boolean triggerOnEnter;
    private int damage;

    public DamageTrigger() {
        triggerOnEnter = true;
        damage = 100;
    }

    public final void onEvent(BaseElement event) {
        Vehicle target;
        if (triggerOnEnter && (target = (Vehicle) event.entity.getComponent(Vehicle.class)) != null)
            target.applyDamage(target, target.entity.getWorldPosition(), damage);
    }

    public final void onEventStop(BaseElement event) {
        Vehicle target;
        if (!triggerOnEnter && (target = (Vehicle) event.entity.getComponent(Vehicle.class)) != null)
            target.applyDamage(target, target.entity.getWorldPosition(), damage);
    }

    public final void writeState(DataOutputStream target) throws IOException {
        target.writeBoolean(triggerOnEnter);
        target.writeInt(damage);
    }

    public final void readState(ContainerReader source) {
        triggerOnEnter = source.readBool();
        damage = source.readInt();
    }
}
