package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public final class ShadowCaster extends Component {

    private boolean dirty;
    private boolean attached;
    
    public Sprite shadow;
    
    private boolean visible;
    private boolean alwaysOn;
    private boolean flipped;
    private float scale;
    private float softness;
    private float opacity;

    private int lastIndex;

    public ShadowCaster() {
        runInEditMode = true;

        dirty = true;
        attached = false;
        shadow = null;
        
        visible     = true;
        alwaysOn    = false;
        flipped     = false;
        scale       = 1;
        softness    = 0;
        opacity     = 0;
        
        lastIndex = Integer.MAX_VALUE;
    }

    private void setFlipped(boolean v) {
        flipped = v;
        
        if (shadow != null)
            shadow.rotates = !v;
    }
    
    public final void setVisible(boolean v) {
        visible = v;
        
        if (shadow != null)
            shadow.active = v;
    }

    private void setScale(float v) {
        if ( v < 1.0f ) v = 1.0f;
        scale = v;
        
        if (shadow != null)
            shadow.getPath().setReferenceScale( (int) (v * 0x1000) );
    }

    private void setSoftness(float v) {
        if ( v < 0.0f) v = 0.0f;
        softness = v;
        
        if (shadow != null)
            shadow.getPath().setAngle( (int) (v * 0x1000) );
    }
    
    private void setOpacity(float v) {
        if ( v < 0.0f) v = 0.0f;
        opacity = v;
        
        if (shadow != null)
            shadow.getPath().setScale( (int) (v * 0x1000) );
    }
    
    public final void setAlwaysOn(boolean alwaysOn) {
        boolean reattach = shadow != null && attached;
        if (reattach)
            removeFromLayer();
        this.alwaysOn = alwaysOn;
        
        if (shadow != null) {
            shadow.alwaysOn = alwaysOn;
            
            if (reattach) {
                addToScene();
            }
        }
    }

    public final void markDirty() {
        dirty = true;

        for (Node2 n = entity.parent; n instanceof SceneNode; n = n.parent) {
            ShadowCaster c = ((SceneNode) n).getGroup();
            if (c != null)
                c.dirty = true;
        }
    }

    public final int getTypeId() {
        return -32768;
    }

    public final void start() {
        if ( scale < 1.0f ) scale = 1.0f;
        rebuildShadow();
        
        markDirty();
        
        shadow.sleeping = false;
        shadow.getPosition().x = (int) (entity.getWorldPosition().x * 0x64000);
        shadow.getPosition().y = (int) (entity.getWorldPosition().z * 0x64000);

        shadow.setRotation((int) (292817.65555555554 * -entity.rotation.getYaw()));
    }

    private void rebuildShadow() {
        PolygonShape slice = null;

        if (shadow == null) {
            shadow = new Sprite(Vec2.UNIT_X, new PolygonShape(new Vec2[] { new Vec2(0, 0x1000) }));
            shadow.active = false;
        }

        Component light = getEntityComponent(ShadowLight.class);
        if (light != null) {
            ShadowLight l = (ShadowLight) light;
            slice = new PolygonShape(new Vec2[] { new Vec2(0, (int) (l.radius * 0x64000)) });
        } else if ((light = getEntityComponent(cu.class)) != null) {
            cu pb = (cu) light;
            float w = pb.scale.x / 2.0f;
            float h = -w;
            float d2 = pb.scale.z / 2.0f;
            float d = -d2;
            slice = new PolygonShape(new Vec2[] {
                    new Vec2((int) (0x64000 * (w + pb.offset.x)), (int) (0x64000 * (d + pb.offset.z))),
                    new Vec2((int) (0x64000 * (w + pb.offset.x)), (int) (0x64000 * (d2 + pb.offset.z))),
                    new Vec2((int) (0x64000 * (h + pb.offset.x)), (int) (0x64000 * (d2 + pb.offset.z))),
                    new Vec2((int) (0x64000 * (h + pb.offset.x)), (int) (0x64000 * (d + pb.offset.z)))
            });

        } else {
            if (!this.entity.getBoundingVolume().valid) return;
            BoundingVolume bv = this.entity.getBoundingVolume();
            bv.ensureBuilt();
            
            float w = bv.maxBound.x * bv.node.scale2.x;
            float h = bv.minBound.x * bv.node.scale2.x;
            float d = bv.minBound.z * bv.node.scale2.z;
            float d2 = bv.maxBound.z * bv.node.scale2.z;
            slice = new PolygonShape(new Vec2[] {
                    new Vec2((int) (0x64000 * w), (int) (0x64000 * d)),
                    new Vec2((int) (0x64000 * w), (int) (0x64000 * d2)),
                    new Vec2((int) (0x64000 * h), (int) (0x64000 * d2)),
                    new Vec2((int) (0x64000 * h), (int) (0x64000 * d))
            });
        }

        dirty = false;

        shadow.setPath(slice);
        
        setAlwaysOn(alwaysOn);
        setFlipped(flipped);
        setVisible(visible);
        setScale(scale);
        setSoftness(softness);
        setOpacity(opacity);
    }

    public final void setFootprint(Vec2 footprint) {
        shadow.getVelocity().set(footprint);
    }

    public final float getAlpha() {
        return 0.00024414062f * shadow.getVelocity().length();
    }

    public final void onDisable() {
        if (shadow != null && attached) {
            removeFromLayer();
        }

        if (entity.getGroup() == this)
            entity.group = null;
    }

    public final void onDraw(float tpf, GameView renderer, boolean browse) {
		
        if (alwaysOn && !shadow.sleeping && !World2.isDebug()) {
        	final float inc = 2.4414062E-6f * shadow.getPosition().x; 
        	float oldY = entity.getWorldPosition().y;
            entity.setWorldPosition(inc, oldY, 2.4414062E-6f * shadow.getPosition().y);

            if (getGame().hitTest(entity)) {
            	final int index = shadow.speed;
            	if(index != lastIndex){
                    lastIndex = index;
                    entity.rotation.setRotationY(-(float) (3.415094619560167E-6 * index));
                    entity.refreshRotation();
            	}
            }
        }
    }

    private void addToScene() {
        attached = true;
        
        if (!alwaysOn && shadow.getVertices().length != 1) {

            EdgeRasterizer l = entity.getRootScene().edgeRasterizer;
            l.edges.add(shadow);
            l.rebuildEdges();
        } else {
            entity.getRootScene().renderState.add(shadow);
        }
    }

    private void removeFromLayer() {
        attached = false;
        
        if (!alwaysOn && shadow.getVertices().length != 1) {
            EdgeRasterizer l = entity.getRootScene().edgeRasterizer;
            if (l.edges.remove(shadow)) {
                l.rebuildEdges();
            }
        } else {
            entity.getRootScene().renderState.remove(shadow);
        }
    }

    public final void onTick(float timelapse, boolean browse) {
        boolean isOnScreen = getGame().hitTest(entity) || entity.renderScope == -1;

        if (dirty)
            rebuildShadow();

        if (alwaysOn) {
            if (!attached)
                addToScene();
        } else if (isOnScreen) {
            if (!attached)
                addToScene();
        } else {
            if (attached)
                removeFromLayer();
        }

        if (attached) {
            shadow.active = isOnScreen ? visible : false;

            if (World2.isDebug()) {
                shadow.getPosition().x = (int) (entity.getWorldPosition().x * 0x64000);
                shadow.getPosition().y = (int) (entity.getWorldPosition().z * 0x64000);

                if (isOnScreen)
                    shadow.setRotation( (int) (292817.65555555554 * -entity.rotation.getYaw()));
            }
        }
    }

    public final void onTouch(final Painter painter, boolean browse) {
        if (!browse || entity.getGroup() == null || entity.getGroup().shadow == null) return;
        painter.setColor(0xff00ff00);

        final Vec2[] vertices = entity.getGroup().shadow.getVertices();
        if (vertices.length == 1) {
            final ShadowLight light = (ShadowLight) entity.getComponent(ShadowLight.class);
            if (light == null) return;
            final GameView renderer = SceneNode.getRenderer();
            final Vec3 center = new Vec3();
            center.setToSum(entity.getBoundingVolume().center, light.position);
            renderer.drawCircle(painter, center, light.radius, 0xf);
            return;
        }

        final float[] x = new float[vertices.length], y = new float[vertices.length], z = new float[vertices.length];
        int i = vertices.length;
        while (i-- != 0) {
            x[i] = 2.4414062E-6f * vertices[i].x;
            y[i] = entity.getBoundingVolume().center.y;
            z[i] = 2.4414062E-6f * vertices[i].y;
        }

        final GameView renderer = SceneNode.getRenderer();
        for (int j = 1; j < x.length; j++) {
            GameView.scratchPoint4.set(x[j - 1], y[j - 1], z[j - 1]);
            GameView.scratchPoint2.set(x[j], y[j], z[j]);
            renderer.drawLine(painter, GameView.scratchPoint4, GameView.scratchPoint2);
        }
        // close the outline from the first to the last vertex
        GameView.scratchPoint4.set(x[0], y[0], z[0]);
        renderer.drawLine(painter, GameView.scratchPoint4, GameView.scratchPoint2);
    }

    public final void writeState(DataOutputStream ds) throws IOException {
        ds.writeBoolean(visible);
        ds.writeBoolean(alwaysOn);
        ds.writeBoolean(flipped);
        ds.writeFloat(scale);
        ds.writeFloat(softness);
        ds.writeFloat(opacity);
    }

    public final void readState(ContainerReader cr) {

        setVisible(cr.readBool());
        setAlwaysOn(cr.readBool());
        setFlipped(cr.readBool());
        setScale(cr.readFloat());
        setSoftness(cr.readFloat());
        setOpacity(cr.readFloat());
    }
}
