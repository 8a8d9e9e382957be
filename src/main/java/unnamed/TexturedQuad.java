/*
 * Shows a texture on a flat rectangle, attached as a child mesh of the entity and optionally
 * turned toward the camera on every draw. A change to the texture or the corner UVs only sets a
 * dirty flag. The next onDraw then discards the old mesh and builds a new one from M3G vertex
 * buffers, a single triangle strip and an alpha-blended appearance, scaled by width and height.
 * Enabling and disabling attach and detach the built mesh. writeState and readState carry the
 * texture name, facing flag, size and four UV pairs in one order.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.VertexBuffer;

public class TexturedQuad extends Component
{
    private MeshModel quad;
    private boolean dirty;
    /**
     * Vertex order 0, 1, 3, 2 (top-left, top-right, bottom-left, bottom-right) makes one strip of
     * two triangles covering the square.
     */
    private static final int[] quadStripOrder;
    private static final int[] stripLengths;
    /**
     * Static scratch array shared by all instances and refilled from uv0..uv3 right before each
     * build.
     */
    private static final short[] texCoords;
    /**
     * Four x, y, z corners at ±1 with z 0, in the order top-left, top-right, bottom-right,
     * bottom-left.
     */
    private static final short[] corners;
    private ImageAsset texture;
    private float width;
    private float height;
    /**
     * Texture coordinate for corner vertex 0 (top-left); uv1 to uv3 follow the corners clockwise.
     */
    private PointF uv0;
    private PointF uv1;
    private PointF uv2;
    private PointF uv3;
    private boolean faceCamera;
    
    static {
        quadStripOrder = new int[] { 0, 1, 3, 2 };
        stripLengths = new int[] { 4 };
        texCoords = new short[8];
        corners = new short[] { -1, 1, 0, 1, 1, 0, 1, -1, 0, -1, -1, 0 };
    }
    
    public TexturedQuad() {
        this.dirty = true;
        this.width = 1.0f;
        this.height = 1.0f;
        this.uv0 = PointF.of(0.0f, 0.0f);
        this.uv1 = PointF.of(1.0f, 0.0f);
        this.uv2 = PointF.of(1.0f, 1.0f);
        this.uv3 = PointF.of(0.0f, 1.0f);
        this.faceCamera = false;
        this.runInEditMode = true;
    }
    
    @Override
    public final void onDraw(final float delta, final GameView gameView, final boolean flag) {
        if (this.dirty) {
            this.dirty = false;
            if (this.quad != null) {
                // The previous mesh is detached first, so a rebuild never leaves two quads on the
                // entity.
                this.quad.removeFromParent(true);
            }
            if (this.texture != null) {
                // Texture coordinates are stored in thousandths.
                texCoords[0] = (short)(this.uv0.scaleX * 1000.0f);
                texCoords[1] = (short)(this.uv0.scaleY * 1000.0f);
                texCoords[2] = (short)(this.uv1.scaleX * 1000.0f);
                texCoords[3] = (short)(this.uv1.scaleY * 1000.0f);
                texCoords[4] = (short)(this.uv2.scaleX * 1000.0f);
                texCoords[5] = (short)(this.uv2.scaleY * 1000.0f);
                texCoords[6] = (short)(this.uv3.scaleX * 1000.0f);
                texCoords[7] = (short)(this.uv3.scaleY * 1000.0f);
                final ShortVertexArray positionArray = M3gUtil.createBuffer(4, 3, 2);
                positionArray.set(0, 4, corners);
                final VertexBuffer vertexBuffer = new VertexBuffer();
                vertexBuffer.setPositions(positionArray, 0.5f, null);
                final ShortVertexArray texCoordArray = M3gUtil.createBuffer(4, 2, 2);
                texCoordArray.set(0, 4, texCoords);
                // The 0.001 scale undoes the thousandths encoding, so 0.5 is stored as 500 and
                // drawn as 0.5. UV values must stay within about ±32.767 to fit in a short.
                vertexBuffer.setTexCoords(0, texCoordArray, 0.001f, null);
                final TriangleStrip triangleStrip = M3gUtil.createStripFromArrays(quadStripOrder, stripLengths);
                final Appearance appearance = new Appearance();
                appearance.setTexture(0, (Texture2D)AssetCache.load(AssetBase.baseName(this.texture.path), 0));
                final PolygonMode polygonMode = new PolygonMode();
                // Back faces are culled, so the quad is visible from one side only.
                polygonMode.setCulling(PolygonMode.CULL_BACK);
                polygonMode.setShading(PolygonMode.SHADE_FLAT);
                polygonMode.setPerspectiveCorrectionEnable(false);
                appearance.setPolygonMode(polygonMode);
                final CompositingMode compositingMode = new CompositingMode();
                // Depth writes are off and alpha blending is on, so transparent texels show what
                // is behind the quad, and the quad does not hide objects drawn after it by depth.
                compositingMode.setDepthWriteEnable(false);
                compositingMode.setBlending(CompositingMode.ALPHA);
                appearance.setCompositingMode(compositingMode);
                this.quad = new MeshModel(vertexBuffer, triangleStrip, appearance);
                this.quad.name = AssetBase.baseName(this.texture.path);
                // Size is applied as mesh scale rather than baked into the vertices.
                this.quad.setScale(this.width, this.height, 1.0f);
                this.entity.addChild(this.quad);
            }
        }
        if (this.faceCamera && this.quad != null) {
            this.quad.aimAt(this.getCamera().entity.getWorldPosition());
        }
    }
    
    @Override
    public final void onEnable() {
        // Re-attaches only a mesh that was built and is currently detached.
        if (this.quad != null && this.quad.parent == null) {
            this.entity.addChild(this.quad);
        }
    }
    
    @Override
    public final void onDisable() {
        if (this.quad != null) {
            this.quad.removeFromParent(true);
        }
    }
    
    public final void writeState(final DataOutputStream dataOutputStream) throws IOException {
        if (this.texture != null) {
            dataOutputStream.writeBoolean(true);
            dataOutputStream.writeUTF(AssetBase.baseName(this.texture.path));
        }
        else {
            dataOutputStream.writeBoolean(false);
        }
        dataOutputStream.writeBoolean(this.faceCamera);
        dataOutputStream.writeFloat(this.width);
        dataOutputStream.writeFloat(this.height);
        dataOutputStream.writeFloat(this.uv0.scaleX);
        dataOutputStream.writeFloat(this.uv0.scaleY);
        dataOutputStream.writeFloat(this.uv1.scaleX);
        dataOutputStream.writeFloat(this.uv1.scaleY);
        dataOutputStream.writeFloat(this.uv2.scaleX);
        dataOutputStream.writeFloat(this.uv2.scaleY);
        dataOutputStream.writeFloat(this.uv3.scaleX);
        dataOutputStream.writeFloat(this.uv3.scaleY);
    }
    
    public final void readState(final ContainerReader containerReader) {
        // A false flag leaves the current texture untouched.
        if (containerReader.readBool()) {
            this.texture = new ImageAsset(containerReader.readString());
            this.dirty = true;
        }
        final boolean faceCamera = containerReader.readBool();
        final float width = containerReader.readFloat();
        this.width = width;
        // Width and height go straight to an existing mesh's scale, and the UV changes below still
        // force a rebuild on the next draw.
        if (this.quad != null) {
            this.quad.setScale(width, this.height, 1.0f);
        }
        final float height = containerReader.readFloat();
        this.height = height;
        if (this.quad != null) {
            this.quad.setScale(this.width, height, 1.0f);
        }
        final PointF uv0 = PointF.of(containerReader.readFloat(), containerReader.readFloat());
        final PointF uv1 = PointF.of(containerReader.readFloat(), containerReader.readFloat());
        final PointF uv2 = PointF.of(containerReader.readFloat(), containerReader.readFloat());
        final PointF uv3 = PointF.of(containerReader.readFloat(), containerReader.readFloat());
        this.uv0 = uv0;
        this.dirty = true;
        this.uv1 = uv1;
        this.dirty = true;
        this.uv2 = uv2;
        this.dirty = true;
        this.uv3 = uv3;
        this.dirty = true;
        this.faceCamera = faceCamera;
    }
}
