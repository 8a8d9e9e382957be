package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public class ToggleEffect extends Component {

    private boolean triggerOnEnter;
    private int level;

    public ToggleEffect() {
        triggerOnEnter = true;
        level = 100;
    }

    public final void onEvent(BaseElement event) {
        Vehicle target;
        if (triggerOnEnter && (target = (Vehicle) event.entity.getComponent(Vehicle.class)) != null)
            target.applyDamage(target, target.entity.getWorldPosition(), level);
    }

    public final void onEventStop(BaseElement event) {
        Vehicle target;
        if (!triggerOnEnter && (target = (Vehicle) event.entity.getComponent(Vehicle.class)) != null)
            target.applyDamage(target, target.entity.getWorldPosition(), level);
    }

    public final void writeState(DataOutputStream target) throws IOException {
        target.writeBoolean(triggerOnEnter);
        target.writeInt(level);
    }

    public final void readState(ContainerReader source) {
        triggerOnEnter = source.readBool();
        level = source.readInt();
    }
}
