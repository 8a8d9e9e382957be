/*
 * Scrolls and rotates the textures of mesh models once per frame. onDraw picks the entity's
 * MeshModel children, or the body's bound sprite, and passes each to applyScroll. The first time
 * applyScroll sees a model, it replaces that model's appearances and textures with duplicates, so
 * the changes do not reach other objects that share them. The touched list ensures each texture
 * moves at most once per frame, and onDraw clears it afterwards.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Texture2D;

public class TextureScroller extends Component {

    /**
     * The last model prepared by applyScroll; a different model triggers the duplication pass
     * again.
     */
    private MeshModel sprite;
    /**
     * How many texture units applyScroll found on the last appearance it checked; it bounds the
     * loop used when textureIndex is -1.
     */
    private int textureCount;
    private boolean applyToAll;

    /**
     * Texture unit to move, or -1 for every unit up to the first empty or already moved one;
     * readState keeps it between -1 and 7.
     */
    private int textureIndex;
    /**
     * Index of the appearance to scroll, or -1 to scroll every submesh.
     */
    private int layer;

    private PointF scroll;
    private float rotation;

    /**
     * Textures already moved in the current frame, so a texture shared by several appearances or
     * models is not moved twice.
     */
    private final ObjectList touched = new ObjectList( 8, 8 );

    public TextureScroller() {
        runInEditMode = true;

        textureCount = 0;
        applyToAll = false;

        textureIndex = 0;
        layer = 0;

        scroll = new PointF();
        rotation = 0;
    }
    
    public final void setScroll(final float x, final float y) {
        scroll.set(x, y);
    }

    private void applyScroll( final MeshModel model, final float t, final int layer ) {
        if( this.sprite != model ) {
            this.sprite = model;
            // textureCount is reset for each submesh, so it ends up holding the count found on
            // submesh 0, the last one handled.
            int i = model.submeshCount;
            while( i-- != 0 ) {
                textureCount = 0;
                Appearance app = null;
                try {
                    app = model.appearances[i];
                }
                catch( Exception ex ) {}
                if( app != null ) {
                    app = (Appearance) app.duplicate();
                    model.appearances[i] = app;
                    int j = 0;
                    try {
                        // Units are tried up to 8; getTexture throws IndexOutOfBoundsException
                        // past the supported count, which ends the loop with textureCount equal to
                        // the units that did not throw.
                        while( j < 8 ) {
                            Texture2D t2 = app.getTexture(j);
                            textureCount++;
                            if( t2 != null )
                                app.setTexture(j, (Texture2D) t2.duplicate());
                            j++;
                        }
                    }
                    catch( IndexOutOfBoundsException ex ) {}
                }
            }            
        }
        
        if( layer == -1 ) {
            int i = model.submeshCount;
            while( i-- != 0 ) {
                // The offset grows with frame time: a scroll of 0.5 with t = 0.02 moves the
                // texture by 0.01.
                final float dx = scroll.scaleX * t, dy = scroll.scaleY * t;
                if( textureIndex != -1 ) {
                    Texture2D t2 = model.appearances[i].getTexture(textureIndex);
                    if( t2 != null && !touched.contains( t2 ) ) {
                        touched.add( t2 );
                        t2.translate(dx, dy, 0);
                        if( rotation != 0 )
                            t2.postRotate(rotation * t, 0, 0, 1);
                    }
                } else {
                    int j = 0;
                    while( j < textureCount ) {
                        Texture2D t2 = model.appearances[i].getTexture(j);
                        // The loop stops at the first missing texture or the first one already
                        // moved this frame, so later units on that appearance are skipped too.
                        if( t2 == null || touched.contains( t2 ) ) break;
                        touched.add( t2 );
                        t2.translate(dx, dy, 0);
                        if( rotation != 0 )
                            t2.postRotate(rotation * t, 0, 0, 1);
                        j++;
                    }
                }
            }
        } else {
            final float dx = scroll.scaleX * t, dy = scroll.scaleY * t;
            if( textureIndex != -1 ) {
                Texture2D t2 = model.appearances[layer].getTexture(textureIndex);
                if( t2 != null && !touched.contains( t2 ) ) { 
                    touched.add( t2 );
                    t2.translate(dx, dy, 0);
                    if( rotation != 0 )
                        t2.postRotate(rotation * t, 0, 0, 1);
                }
            } else {
                int j = 0;
                while( j < textureCount ) {
                    Texture2D t2 = model.appearances[layer].getTexture(j);
                    if( t2 == null || touched.contains( t2 ) ) break;
                    touched.add( t2 );
                    t2.translate(dx, dy, 0);
                    if( rotation != 0 )
                        t2.postRotate(rotation * t, 0, 0, 1);
                    j++;
                }
            }
        }
    }
    
    public final void onDraw(final float timelapse, final GameView renderer, boolean browse) {
        if (entity != null) {
            if (applyToAll) {
                int i = entity.children.size;
                while( i-- != 0 ) {
                    Node2 n = entity.children.items[i];
                    if( n instanceof MeshModel )
                        applyScroll( (MeshModel) n, timelapse, layer );
                }
            } else {
                if (entity.getBody() != null && entity.getBody().boundSprite != null)
                    applyScroll(entity.getBody().boundSprite, timelapse, layer);
            }
        }
        // Clearing here lets every texture move again on the next frame.
        touched.clear();
    }

    public final void writeState(DataOutputStream ds) throws IOException {
        ds.writeFloat(scroll.scaleX);
        ds.writeFloat(scroll.scaleY);
        ds.writeFloat(rotation);
        ds.writeInt(layer);
        ds.writeInt(textureIndex);
        ds.writeBoolean(applyToAll);
    }

    public final void readState(ContainerReader cr) {
        setScroll(cr.readFloat(), cr.readFloat());

        // Fields added in later data versions are read only when the version is supported; older
        // data keeps the constructor defaults.
        if (cr.isVersionSupported(8))
            rotation = cr.readFloat();

        if (cr.isVersionSupported(5)) {
            layer = cr.readInt();
            // Values outside -1..7 are clamped into that range.
            textureIndex = Utils.clampInt(cr.readInt(), -1, 7);
            applyToAll = cr.readBool();
        }
    }
}
