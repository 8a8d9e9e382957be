/*
 * Keeps a sky mesh centred on the camera. The mesh, named by asset base name and variant, is
 * loaded in readState and added to the root scene with the -10000 value passed to addChild. Fog is
 * cleared on it, and the first appearance gets a compositing mode that writes neither depth nor
 * alpha. Each tick places the mesh at the camera position, raised by offsetY.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Fog;

public class SkyDome extends Component {

    private MeshModel sprite;
    private float offsetY;

    public SkyDome() {
        runInEditMode = true;

        offsetY = 0;
    }

    public final int getTypeId() {
        return 32768;
    }

    public final void onEnable() {
        if (sprite != null) {
            // The mesh is taken off any parent first, so enabling again does not add it to the
            // scene twice.
            sprite.removeFromParent(true);
            entity.getRootScene().addChild(sprite, -10000);
            sprite.setFog2( (Fog) null );
        }
    }
    
    public final void onDisable() {
        if (sprite != null) {
            sprite.removeFromParent(true);
        }
    }

    public final void onTick(float timelapse, boolean browse) {
        if (sprite != null) {
            final Vec3 p = getCamera().camera.getWorldPosition();
            // Moving the dome with the camera keeps it at a constant offset from the viewer.
            sprite.setPosition(p.x, p.y + offsetY, p.z);
        }
    }

    public final void writeState(DataOutputStream ds) throws IOException {
        ds.writeFloat(offsetY);

        // A boolean flag tells readState whether a mesh name and variant follow.
        if (sprite == null) {
            ds.writeBoolean(false);
        } else {
            ds.writeBoolean(true);

            ds.writeUTF(AssetBase.baseName(sprite.name));
            ds.writeInt(sprite.variant);
        }
    }

    public final void readState(ContainerReader cr) {
        offsetY = cr.readFloat();

        if (cr.readBool()) {
            // The new mesh is loaded before the old one is removed; if loading gives null, the old
            // one is still removed and sprite becomes null.
            final MeshModel newSprite = MeshModel.load(cr.readString(), cr.readInt());

            if (sprite != null) {
                sprite.removeFromParent(true);
            }

            sprite = newSprite;

            if (sprite != null) {
                // Without an entity the mesh is not added to the scene here; onEnable adds it
                // later.
                if (entity != null)
                    entity.getRootScene().addChild(sprite, -10000);

                sprite.transparent = false;
                sprite.setPickable(false);
                sprite.setFog2((Fog) null);

                final CompositingMode cmode = new CompositingMode();
                // With depth writes turned off, geometry drawn after the dome is not hidden by it.
                cmode.setDepthWriteEnable(false);
                cmode.setAlphaWriteEnable(false);
                sprite.appearances[0].setCompositingMode(cmode);
            }
        }
    }
}
