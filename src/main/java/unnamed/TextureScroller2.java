/*
 * A component that, every interval seconds of onDraw time, moves textures by offset: on each
 * MeshModel child of its entity when recursive, otherwise on the ModelHolder's boundSprite.
 * Whenever the mesh differs from the last one handled, its appearances and textures are duplicated
 * first, so the move affects only that mesh. textureSet records textures already moved in the
 * current tick, so a shared texture moves only once, and it is cleared after each tick. writeState
 * and readState store the settings in the same order.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Texture2D;

/**
 * A component that periodically scrolls the textures of a mesh by a fixed offset.
 */

public class TextureScroller2 extends Component {

    /**
     * The last mesh whose appearances were duplicated; onDisable clears it, so the next use
     * duplicates again.
     */
    private MeshModel target;

    private final ObjectList textureSet = new ObjectList(8, 8);

    // time left until the next translation
    private float timer = 0;
    // automatically iterate through the mesh children
    private boolean recursive = false;
    // texture unit to translate, -1 translates every unit
    private int textureIndex = 0;
    // submesh to translate, -1 translates every submesh
    private int submesh = 0;

    // offset of the texture
    private PointF offset = new PointF();
    // update interval in seconds
    private float interval = 0.1f;

    public TextureScroller2() {
        // Marked runInEditMode so it keeps scrolling while the world is in debug mode.
        runInEditMode = true;
    }

    public final void onDisable() {
        target = null;
    }

    /**
     * A submeshIndex of -1 moves every submesh; otherwise only that one.
     */
    private void translateTextures(MeshModel mesh, int submeshIndex) {

        if (target != mesh) {
            target = mesh;

            int i = mesh.submeshCount;

            // duplicate appearances and textures so the translation does not affect shared instances
            while (i-- != 0) {
                Appearance appearance;
                if ((appearance = mesh.appearances[i]) != null) {
                    appearance = (Appearance) appearance.duplicate();
                    mesh.appearances[i] = appearance;

                    // Each appearance is duplicated before its textures, and all eight units are
                    // checked, so empty units in the middle are skipped.
                    for (int n = 0; n < 8; n++) {
                        Texture2D texture;
                        if ((texture = appearance.getTexture(n)) != null) {
                            appearance.setTexture(n, (Texture2D) texture.duplicate());
                        }
                    }
                }
            }
        }

        if (submeshIndex == -1) {
            int i = mesh.submeshCount;
            while (i-- != 0) {
                // Texture2D.translate adds to the current translation, so the offset builds up
                // each tick; offset (0.1, 0) with interval 0.1 moves u by about 1 per second.
                float translateX = offset.scaleX;
                float translateY = offset.scaleY;
                Appearance appearance = mesh.appearances[i];
                if (appearance == null) continue;

                // A non-negative textureIndex moves only that unit; -1 moves units starting at 0.
                if (textureIndex != -1) {
                    Texture2D texture;
                    if ((texture = appearance.getTexture(textureIndex)) != null) {
                        // prevent from translating the same texture again
                        if (!textureSet.contains(texture)) {
                            textureSet.add(texture);
                            texture.translate(translateX, translateY, 0);
                        }
                    }
                } else {
                    Texture2D texture;
                    // stop at the first empty unit or at a texture that was already translated
                    for (int n = 0; n < 8 && (texture = appearance.getTexture(n)) != null
                            && !textureSet.contains(texture); n++) {
                        textureSet.add(texture);
                        texture.translate(translateX, translateY, 0);
                    }
                }

            }
        } else {
            // Same per-appearance rules as the loop above, applied to the single requested
            // submesh.
            float translateX = offset.scaleX;
            float translateY = offset.scaleY;
            Appearance appearance = mesh.appearances[submeshIndex];
            if (appearance == null) return;

            if (textureIndex != -1) {
                Texture2D texture;
                if ((texture = appearance.getTexture(textureIndex)) != null) {
                    // prevent from translating the same texture again
                    if (!textureSet.contains(texture)) {
                        textureSet.add(texture);
                        texture.translate(translateX, translateY, 0);
                    }
                }
            } else {
                Texture2D texture;
                // stop at the first empty unit or at a texture that was already translated
                for (int n = 0; n < 8 && (texture = appearance.getTexture(n)) != null
                        && !textureSet.contains(texture); n++) {
                    textureSet.add(texture);
                    texture.translate(translateX, translateY, 0);
                }
            }
        }

    }

    public final void onDraw(float dt, GameView renderer, boolean disabled) {
        // The timer resets to interval instead of carrying over the excess, so each call does at
        // most one step.
        if ((timer -= dt) <= 0) {
            timer = interval;
            if (entity != null) {
                if (recursive) {
                    for (int i = entity.children.size; i-- != 0; ) {
                        Node2 n;
                        if ((n = entity.children.items[i]) instanceof MeshModel) {
                            translateTextures((MeshModel) n, submesh);
                        }
                    }
                } else if (entity.getBody() != null && entity.getBody().boundSprite != null) {
                    translateTextures(entity.getBody().boundSprite, submesh);
                }
            }
            // Cleared on every tick, even with no entity, so the next tick starts with no textures
            // marked as moved.
            textureSet.clear();
        }
    }

    public final void writeState(DataOutputStream output) throws IOException {
        // This write order must match the read order in readState.
        output.writeFloat(interval);
        output.writeFloat(offset.scaleX);
        output.writeFloat(offset.scaleY);
        output.writeInt(submesh);
        output.writeInt(textureIndex);
        output.writeBoolean(recursive);
    }

    public final void readState(ContainerReader input) {
        // The timer also starts at interval, so the first step after loading waits a full
        // interval.
        interval = timer = input.readFloat();
        offset.set(input.readFloat(), input.readFloat());
        submesh = input.readInt();
        // Clamped to -1..7 to match the eight texture units, so 9 becomes 7 and -5 becomes -1.
        textureIndex = Utils.clampInt(input.readInt(), -1, 7);
        recursive = input.readBool();
    }

}
