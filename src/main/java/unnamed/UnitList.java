package unnamed;

import java.io.DataOutputStream;

public class UnitList extends Component {

    public final ObjectList units;
    public UnitList otherSide;

    public UnitList() {
        units = new ObjectList(8, 2);
    }

    // the player's side and the enemies each find the other as their other side
    public void start() {
        ComponentList all = entity.getRootScene().opaqueNodes;
        for (int i = all.size; i-- != 0;) {
            if (all.items[i] instanceof UnitList && all.items[i] != this) {
                otherSide = (UnitList) all.items[i];
                otherSide.otherSide = this;
            }
        }
    }

    public final void add(Vehicle unit) {
        if (!units.contains(unit))
            units.add(unit);
    }

    public final void remove(Vehicle unit) {
        units.remove(unit);
    }

    public final Vehicle get(int index) {
        return (Vehicle) units.items[index];
    }

    public final Vehicle findNearest(Vec3 target) {
        Vehicle nearest = null;
        float minDistance = Float.MAX_VALUE;
        for (int i = units.size; i-- != 0;) {
            Vehicle unit;
            if ((unit = get(i)).isAlive()) {
                float dx = unit.entity.getWorldPosition().x - target.x;
                float dz = unit.entity.getWorldPosition().z - target.z;
                float distance;
                if ((distance = dx * dx + dz * dz) < minDistance) {
                    minDistance = distance;
                    nearest = unit;
                }
            }
        }
        return nearest;
    }

    public final void writeState(DataOutputStream target) {
    }

    public final void readState(ContainerReader source) {
    }
}
