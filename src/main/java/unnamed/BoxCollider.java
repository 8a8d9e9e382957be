package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public class BoxCollider extends Component
{
    public Vec3 scale;
    public Vec3 offset;
    
    public BoxCollider() {
        this.runInEditMode = true;
        this.requireComponent(RigidBody.class);
        this.scale = new Vec3(1.0f, 1.0f, 1.0f);
        this.offset = new Vec3();
    }
    
    @Override
    public final void onEnable() {
        this.getWorld().markDirty();
    }
    
    @Override
    public final void onDisable() {
        this.getWorld().markDirty();
    }
    
    public final void writeState(final DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeFloat(this.offset.x);
        dataOutputStream.writeFloat(this.offset.y);
        dataOutputStream.writeFloat(this.offset.z);
        dataOutputStream.writeFloat(this.scale.x);
        dataOutputStream.writeFloat(this.scale.y);
        dataOutputStream.writeFloat(this.scale.z);
    }
    
    public final void readState(final ContainerReader containerReader) {
        final float offsetX = containerReader.readFloat();
        final float offsetY = containerReader.readFloat();
        final float offsetZ = containerReader.readFloat();
        this.offset.set(offsetX, offsetY, offsetZ);
        if (this.getWorld() != null) {
            this.getWorld().markDirty();
        }
        final float scaleX = containerReader.readFloat();
        final float scaleY = containerReader.readFloat();
        final float scaleZ = containerReader.readFloat();
        this.scale.set(scaleX, scaleY, scaleZ);
        if (this.getWorld() != null) {
            this.getWorld().markDirty();
        }
    }
}
