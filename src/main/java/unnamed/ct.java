package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public class ct extends Component
{
    private MeshModel quad;
    private boolean dirty;
    private static final int[] quadStripOrder;
    private static final int[] singleIndex;
    private static final short[] positionScratch;
    private static final short[] normals;
    private ImageAsset texture;
    private float width;
    private float height;
    private PointF uv0;
    private PointF uv1;
    private PointF uv2;
    private PointF uv3;
    private boolean followOwner;
    
    static {
        quadStripOrder = new int[] { 0, 1, 3, 2 };
        singleIndex = new int[] { 4 };
        positionScratch = new short[8];
        normals = new short[] { -1, 1, 0, 1, 1, 0, 1, -1, 0, -1, -1, 0 };
    }
    
    public ct() {
        this.dirty = true;
        this.width = 1.0f;
        this.height = 1.0f;
        this.uv0 = PointF.of(0.0f, 0.0f);
        this.uv1 = PointF.of(1.0f, 0.0f);
        this.uv2 = PointF.of(1.0f, 1.0f);
        this.uv3 = PointF.of(0.0f, 1.0f);
        this.followOwner = false;
        this.runInEditMode = true;
    }
    
    @Override
    public final void onDraw(final float delta, final GameView gameView, final boolean flag) {
        final ct texturedQuad;
        if ((texturedQuad = this).dirty) {
            texturedQuad.dirty = false;
            if (texturedQuad.quad != null) {
                texturedQuad.quad.removeFromParent(true);
            }
            if (texturedQuad.texture != null) {
                // Texture coordinates are stored in thousandths.
                ct.positionScratch[0] = (short)(int)(texturedQuad.uv0.scaleX * 1000.0f);
                ct.positionScratch[1] = (short)(int)(texturedQuad.uv0.scaleY * 1000.0f);
                ct.positionScratch[2] = (short)(int)(texturedQuad.uv1.scaleX * 1000.0f);
                ct.positionScratch[3] = (short)(int)(texturedQuad.uv1.scaleY * 1000.0f);
                ct.positionScratch[4] = (short)(int)(texturedQuad.uv2.scaleX * 1000.0f);
                ct.positionScratch[5] = (short)(int)(texturedQuad.uv2.scaleY * 1000.0f);
                ct.positionScratch[6] = (short)(int)(texturedQuad.uv3.scaleX * 1000.0f);
                ct.positionScratch[7] = (short)(int)(texturedQuad.uv3.scaleY * 1000.0f);
                final ShortVertexArray shortVertexArray;
                ((VertexArray)(shortVertexArray = M3gUtil.createBuffer(4, 3, 2))).set(0, 4, ct.normals);
                final VertexBuffer vertexBuffer = new VertexBuffer();
                vertexBuffer.setPositions(shortVertexArray, 0.5f, (float[])null);
                final ShortVertexArray shortVertexArray2;
                ((VertexArray)(shortVertexArray2 = M3gUtil.createBuffer(4, 2, 2))).set(0, 4, ct.positionScratch);
                vertexBuffer.setTexCoords(0, shortVertexArray2, 0.001f, (float[])null);
                final TriangleStrip triangleStrip = M3gUtil.createStripFromArrays(ct.quadStripOrder, ct.singleIndex);
                final Appearance appearance;
                (appearance = new Appearance()).setTexture(0, (Texture2D)AssetCache.load(AssetBase.baseName(texturedQuad.texture.path), 0));
                final PolygonMode polygonMode;
                (polygonMode = new PolygonMode()).setCulling(160);
                polygonMode.setShading(164);
                polygonMode.setPerspectiveCorrectionEnable(false);
                appearance.setPolygonMode(polygonMode);
                final CompositingMode compositingMode;
                (compositingMode = new CompositingMode()).setDepthWriteEnable(false);
                compositingMode.setBlending(64);
                appearance.setCompositingMode(compositingMode);
                texturedQuad.quad = new MeshModel(vertexBuffer, triangleStrip, appearance);
                texturedQuad.quad.name = AssetBase.baseName(texturedQuad.texture.path);
                texturedQuad.quad.setScale(texturedQuad.width, texturedQuad.height, 1.0f);
                texturedQuad.entity.addChild(texturedQuad.quad);
            }
        }
        if (this.followOwner && this.quad != null) {
            this.quad.aimAt(this.getGame().entity.getWorldPosition());
        }
    }
    
    @Override
    public final void onEnable() {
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
        dataOutputStream.writeBoolean(this.followOwner);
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
        final ct texturedQuad = this;
        if (containerReader.readBool()) {
            final ImageAsset texture = new ImageAsset(containerReader.readString());
            texturedQuad.texture = texture;
            texturedQuad.dirty = true;
        }
        final boolean followOwner = containerReader.readBool();
        final ct texturedQuad2 = this;
        final boolean followOwner2 = followOwner;
        final float width = containerReader.readFloat();
        texturedQuad2.width = width;
        if (texturedQuad2.quad != null) {
            texturedQuad2.quad.setScale(width, texturedQuad2.height, 1.0f);
        }
        final float height = containerReader.readFloat();
        texturedQuad2.height = height;
        if (texturedQuad2.quad != null) {
            texturedQuad2.quad.setScale(texturedQuad2.width, height, 1.0f);
        }
        final PointF uv0 = PointF.of(containerReader.readFloat(), containerReader.readFloat());
        final PointF uv2 = PointF.of(containerReader.readFloat(), containerReader.readFloat());
        final PointF uv3 = PointF.of(containerReader.readFloat(), containerReader.readFloat());
        final PointF uv4 = PointF.of(containerReader.readFloat(), containerReader.readFloat());
        final ct texturedQuad3 = this;
        final PointF point = uv2;
        final PointF point2 = uv3;
        final PointF point3 = uv4;
        final boolean follow = followOwner2;
        texturedQuad3.uv0 = uv0;
        texturedQuad3.dirty = true;
        texturedQuad3.uv1 = point;
        texturedQuad3.dirty = true;
        texturedQuad3.uv2 = point2;
        texturedQuad3.dirty = true;
        texturedQuad3.uv3 = point3;
        texturedQuad3.dirty = true;
        texturedQuad3.followOwner = follow;
    }
}
