package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public class CircleCollider extends Component {

    public float radius;
    public Vec3 position;


    public CircleCollider() {
        runInEditMode = true;
        requireComponent(RigidBody.class);

        radius = 1;
        position = new Vec3();
    }

    public final void onEnable() {
        getWorld().markDirty();
    }

    public final void onDisable() {
        getWorld().markDirty();
    }

    public final void writeState(DataOutputStream ds) throws IOException {
        ds.writeFloat(position.x);
        ds.writeFloat(position.y);
        ds.writeFloat(position.z);
        ds.writeFloat(radius);
    }

    public final void readState(ContainerReader cr) {
        this.position.set(cr.readFloat(), cr.readFloat(), cr.readFloat());
        if (getWorld() != null) {
            getWorld().markDirty();
        }

        this.radius = cr.readFloat();
        if (getWorld() != null) {
            getWorld().markDirty();
        }
    }
}
