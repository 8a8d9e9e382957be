package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public final class RigidBody extends Component {

    private boolean dirty;
    private boolean attached;
    
    public Body body;
    
    private boolean visible;
    private boolean alwaysOn;
    private boolean fixedRotation;
    private float mass;
    private float softness;
    private float opacity;

    private int lastOrientation;

    public RigidBody() {
        runInEditMode = true;

        dirty = true;
        attached = false;
        body = null;
        
        visible     = true;
        alwaysOn    = false;
        fixedRotation = false;
        mass        = 1;
        softness    = 0;
        opacity     = 0;
        
        lastOrientation = Integer.MAX_VALUE;
    }

    private void setFixedRotation(boolean v) {
        fixedRotation = v;
        
        if (body != null)
            body.rotates = !v;
    }
    
    public final void setVisible(boolean v) {
        visible = v;
        
        if (body != null)
            body.active = v;
    }

    private void setMass(float v) {
        if ( v < 1.0f ) v = 1.0f;
        mass = v;
        
        if (body != null)
            body.getPath().setMass( (int) (v * 0x1000) );
    }

    private void setSoftness(float v) {
        if ( v < 0.0f) v = 0.0f;
        softness = v;
        
        if (body != null)
            body.getPath().setAngle( (int) (v * 0x1000) );
    }
    
    private void setOpacity(float v) {
        if ( v < 0.0f) v = 0.0f;
        opacity = v;
        
        if (body != null)
            body.getPath().setScale( (int) (v * 0x1000) );
    }
    
    public final void setAlwaysOn(boolean alwaysOn) {
        boolean reattach = body != null && attached;
        if (reattach)
            removeFromLayer();
        this.alwaysOn = alwaysOn;
        
        if (body != null) {
            body.alwaysOn = alwaysOn;
            
            if (reattach) {
                addToScene();
            }
        }
    }

    public final void markDirty() {
        dirty = true;

        for (Node2 n = entity.parent; n instanceof SceneNode; n = n.parent) {
            RigidBody c = ((SceneNode) n).getGroup();
            if (c != null)
                c.dirty = true;
        }
    }

    public final int getTypeId() {
        return -32768;
    }

    public final void start() {
        if ( mass < 1.0f ) mass = 1.0f;
        rebuildBody();
        
        markDirty();
        
        body.sleeping = false;
        body.getPosition().x = (int) (entity.getWorldPosition().x * 0x64000);
        body.getPosition().y = (int) (entity.getWorldPosition().z * 0x64000);

        body.setRotation((int) (292817.65555555554 * -entity.rotation.getYaw()));
    }

    private void rebuildBody() {
        PolygonShape shape = null;

        if (body == null) {
            body = new Body(Vec2.UNIT_X, new PolygonShape(new Vec2[] { new Vec2(0, 0x1000) }));
            body.active = false;
        }

        Component collider = getEntityComponent(CircleCollider.class);
        if (collider != null) {
            CircleCollider circle = (CircleCollider) collider;
            shape = new PolygonShape(new Vec2[] { new Vec2(0, (int) (circle.radius * 0x64000)) });
        } else if ((collider = getEntityComponent(BoxCollider.class)) != null) {
            BoxCollider box = (BoxCollider) collider;
            float w = box.scale.x / 2.0f;
            float h = -w;
            float d2 = box.scale.z / 2.0f;
            float d = -d2;
            shape = new PolygonShape(new Vec2[] {
                    new Vec2((int) (0x64000 * (w + box.offset.x)), (int) (0x64000 * (d + box.offset.z))),
                    new Vec2((int) (0x64000 * (w + box.offset.x)), (int) (0x64000 * (d2 + box.offset.z))),
                    new Vec2((int) (0x64000 * (h + box.offset.x)), (int) (0x64000 * (d2 + box.offset.z))),
                    new Vec2((int) (0x64000 * (h + box.offset.x)), (int) (0x64000 * (d + box.offset.z)))
            });

        } else {
            if (!this.entity.getBoundingVolume().valid) return;
            BoundingVolume bv = this.entity.getBoundingVolume();
            bv.ensureBuilt();
            
            float w = bv.maxBound.x * bv.node.scale2.x;
            float h = bv.minBound.x * bv.node.scale2.x;
            float d = bv.minBound.z * bv.node.scale2.z;
            float d2 = bv.maxBound.z * bv.node.scale2.z;
            shape = new PolygonShape(new Vec2[] {
                    new Vec2((int) (0x64000 * w), (int) (0x64000 * d)),
                    new Vec2((int) (0x64000 * w), (int) (0x64000 * d2)),
                    new Vec2((int) (0x64000 * h), (int) (0x64000 * d2)),
                    new Vec2((int) (0x64000 * h), (int) (0x64000 * d))
            });
        }

        dirty = false;

        body.setPath(shape);
        
        setAlwaysOn(alwaysOn);
        setFixedRotation(fixedRotation);
        setVisible(visible);
        setMass(mass);
        setSoftness(softness);
        setOpacity(opacity);
    }

    public final void setVelocity(Vec2 velocity) {
        body.getVelocity().set(velocity);
    }

    public final float getSpeed() {
        return 0.00024414062f * body.getVelocity().length();
    }

    public final void onDisable() {
        if (body != null && attached) {
            removeFromLayer();
        }

        if (entity.getGroup() == this)
            entity.group = null;
    }

    public final void onDraw(float tpf, GameView renderer, boolean browse) {
		
        if (alwaysOn && !body.sleeping && !World2.isDebug()) {
        	final float x = 2.4414062E-6f * body.getPosition().x; 
        	float oldY = entity.getWorldPosition().y;
            entity.setWorldPosition(x, oldY, 2.4414062E-6f * body.getPosition().y);

            if (getGame().hitTest(entity)) {
            	final int orientation = body.orientation;
            	if(orientation != lastOrientation){
                    lastOrientation = orientation;
                    entity.rotation.setRotationY(-(float) (3.415094619560167E-6 * orientation));
                    entity.refreshRotation();
            	}
            }
        }
    }

    private void addToScene() {
        attached = true;
        
        if (!alwaysOn && body.getVertices().length != 1) {

            EdgeRasterizer rasterizer = entity.getRootScene().edgeRasterizer;
            rasterizer.edges.add(body);
            rasterizer.rebuildEdges();
        } else {
            entity.getRootScene().renderState.add(body);
        }
    }

    private void removeFromLayer() {
        attached = false;
        
        if (!alwaysOn && body.getVertices().length != 1) {
            EdgeRasterizer rasterizer = entity.getRootScene().edgeRasterizer;
            if (rasterizer.edges.remove(body)) {
                rasterizer.rebuildEdges();
            }
        } else {
            entity.getRootScene().renderState.remove(body);
        }
    }

    public final void onTick(float timelapse, boolean browse) {
        boolean isOnScreen = getGame().hitTest(entity) || entity.renderScope == -1;

        if (dirty)
            rebuildBody();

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
            body.active = isOnScreen ? visible : false;

            if (World2.isDebug()) {
                body.getPosition().x = (int) (entity.getWorldPosition().x * 0x64000);
                body.getPosition().y = (int) (entity.getWorldPosition().z * 0x64000);

                if (isOnScreen)
                    body.setRotation( (int) (292817.65555555554 * -entity.rotation.getYaw()));
            }
        }
    }

    public final void onTouch(final Painter painter, boolean browse) {
        if (!browse || entity.getGroup() == null || entity.getGroup().body == null) return;
        painter.setColor(0xff00ff00);

        final Vec2[] vertices = entity.getGroup().body.getVertices();
        if (vertices.length == 1) {
            final CircleCollider circle = (CircleCollider) entity.getComponent(CircleCollider.class);
            if (circle == null) return;
            final GameView renderer = SceneNode.getRenderer();
            final Vec3 center = new Vec3();
            center.setToSum(entity.getBoundingVolume().center, circle.position);
            renderer.drawCircle(painter, center, circle.radius, 0xf);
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
        ds.writeBoolean(fixedRotation);
        ds.writeFloat(mass);
        ds.writeFloat(softness);
        ds.writeFloat(opacity);
    }

    public final void readState(ContainerReader cr) {

        setVisible(cr.readBool());
        setAlwaysOn(cr.readBool());
        setFixedRotation(cr.readBool());
        setMass(cr.readFloat());
        setSoftness(cr.readFloat());
        setOpacity(cr.readFloat());
    }
}
