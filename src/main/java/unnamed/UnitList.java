package unnamed;

import java.io.DataOutputStream;

public class UnitList extends Component {

    public final ObjectList units;
    public UnitList nextGroup;

    public UnitList() {
        units = new ObjectList(8, 2);
    }

    public final void add(fz unit) {
        if (!units.contains(unit))
            units.add(unit);
    }

    public final void remove(fz unit) {
        units.remove(unit);
    }

    public final fz get(int index) {
        return (fz) units.elements[index];
    }

    public final fz findNearest(Vec3 target) {
        fz nearest = null;
        float minDistance = Float.MAX_VALUE;
        for (int i = units.size; i-- != 0;) {
            fz unit;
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
