package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public class ShadowLight extends Component {

    public float radius;
    public Vec3 position;

    private static Class shadowClass;

    public ShadowLight() {
        runInEditMode = true;
        requireComponent(ShadowLight.shadowClass == null ? (ShadowLight.shadowClass = loadClass2("dd")) : ShadowLight.shadowClass);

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
    
    private static Class loadClass2(String className) {
        try {
            return ClassRegistry.forName( className );
        } catch (final ClassNotFoundException e) {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
}
