package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import javax.microedition.m3g.Fog;

public final class World2 extends SceneRoot {
    /**
     * The same components are kept in three lists, and each list is sorted on its own.
     */
    final ComponentList allComponents = new ComponentList(128, 128);
    final ComponentList drawComponents = new ComponentList(128, 128);
    final ComponentList tickComponents = new ComponentList(128, 128);

    final Stack pendingRemovals = new Stack();
    private boolean dirty = false;

    public Fog fog = new Fog();

    public boolean fogEnabled = false;
    private float fogFar = 100f;
    private float fogNear = 70f;
    private int fogColor = 0x00000000;

    private boolean firstRun = true;

    boolean componentsRunning = false;

    /**
     * This is read once at class load, so clearing editorMode in onEnter does not change
     * isDebug().
     */
    private static boolean debugDisabled = !AppCanvas.editorMode;

    public static float timeScale = 1.0f;

    public static void scheduleSceneLoad(String filePath) {
        CanvasManager.getInstance().scheduleEvent(new ResourceLoadTask(filePath), 1);
    }


    public final PhysicsWorld renderState = new PhysicsWorld();

    public final EdgeRasterizer edgeRasterizer = new EdgeRasterizer();

    public World2() {
        Trig.fixedOne();
        renderState.limit = 409600;
        renderState.rasterizer = edgeRasterizer;
    }

    public static boolean isDebug() {
        return !debugDisabled;
    }


    private void setFogEnabled(boolean enabled) {
        fogEnabled = enabled;

        if (enabled) setFog2(fog);
        else setFog2(null);
    }

    private void setFogColor(int fogColor) {
        this.fogColor = fogColor;
        fog.setColor(fogColor);

        if (parent != null) {
            ((GameView)parent).setBackgroundColor(fogColor);
        }
    }

    private void setFogNear(float fogNear) {
        this.fogNear = fogNear;
        fog.setLinear(fogNear, fogFar);
    }

    private void setFogFar(float fogFar) {
        this.fogFar = fogFar;
        fog.setLinear(fogNear, fogFar);
    }

    public final void onExit() {
        // Stops any running draw or tick loop before queued removals are flushed.
        componentsRunning = false;
        super.onExit();

        Stack stack = pendingRemovals;
        while (!stack.empty()) {
            Component c = (Component)stack.pop();

            removeComponent(c);
        }
    }

    public final void onEnter() {
        componentsRunning = true;

        registerNodes(this);

        allComponents.sort();
        drawComponents.sort();
        tickComponents.sort();

        wakeComponents();

        // Fog set while reading had no parent to take the background colour. The first entry
        // reapplies all fog settings once the world is attached.
        if (firstRun) {
            firstRun = false;
            // scenes entered after this one are never in editor mode
            AppCanvas.editorMode = false;

            setFogNear(fogNear);
            setFogFar(fogFar);
            setFogColor(fogColor);
            setFogEnabled(fogEnabled);
        }

        GameView v = (GameView)parent;

        v.colorOffset = fogColor;

        super.onEnter();
    }

    private void registerNodes(Node2 n) {
        if (n instanceof SceneNode) {
            SceneNode sceneNode = (SceneNode)n;
            ComponentList components = sceneNode.components;

            for (int i = components.size; i-- != 0; ) {
                Component component = components.items[i];

                // In debug mode only components marked runInEditMode are registered. Ones already
                // present are skipped, so re-entering adds no duplicates.
                if (isDebug() && !component.runInEditMode) continue;

                if (allComponents.contains(component)) continue; // already registered

                allComponents.add(component);
                drawComponents.add(component);
                tickComponents.add(component);
            }
        }

        for (int i = n.children.size; i-- != 0;) {
            registerNodes((Node2)n.children.items[i]);
        }
    }

    /**
     * Wakes c and cancels any queued removal. A new component only sets dirty; the lists are
     * resorted and woken in the next beforeRender.
     */
    public final void addComponent(Component c) {
        c.wake();
        pendingRemovals.removeElement(c);

        if (!allComponents.contains(c)) {
            allComponents.add(c);
            drawComponents.add(c);
            tickComponents.add(c);

            dirty = true;
        }
    }

    public final void removeComponent(Component c) {
        allComponents.remove(c);
        drawComponents.remove(c);
        tickComponents.remove(c);
    }

    public final void afterRender(float dt, GameView v) {
        super.afterRender(dt * timeScale, v);
    }

    public final void visit(Painter p, long t, boolean parentVisible, boolean attached) {
        super.visit(p, (long)(t * timeScale), parentVisible, attached);
    }

    public final void render(float dt, GameView v) {
        super.render(dt * timeScale, v);
    }

    public final void beforeRender(float dt, GameView v) {
        dt *= timeScale;

        // Physics steps only outside debug mode and for a positive dt, so a timeScale of 0 pauses
        // it. dt is passed as fixed point with 4096 as one, so 0.016 gives 65.
        if (!isDebug() && dt > 0) {
            renderState.setTimeStep((int)(dt * 4096));

            renderState.step();
        }

        if (dirty) {
            dirty = false;

            allComponents.sort();
            drawComponents.sort();
            tickComponents.sort();

            wakeComponents();
        }

        {
            int i;
            for (i = drawComponents.size; i-- != 0;) {
                // onExit clears componentsRunning, which stops the loop if a callback leaves the
                // scene.
                if (!componentsRunning) break;

                Component component = drawComponents.items[i];

                if (!component.enabled) continue;
                if (isDebug() && !component.runInEditMode) continue;

                component.onDraw(dt, v, isDebug());
            }

            // Removals queued during onDraw are applied before ticking, so removed components do
            // not tick. The second flush handles removals queued by onTick.
            Stack stack = pendingRemovals;
            while (!stack.empty()) {
                Component c = (Component)stack.pop();

                removeComponent(c);
            }

            for (i = tickComponents.size; i-- != 0;) {
                if (!componentsRunning) break;

                Component component = tickComponents.items[i];

                if (!component.enabled) continue;
                if (isDebug() && !component.runInEditMode) continue;

                component.onTick(dt, isDebug());
            }

            stack = pendingRemovals;
            while (!stack.empty()) {
                Component c = (Component)stack.pop();

                removeComponent(c);
            }
        }

    }

    private void wakeComponents() {
        for (int i = allComponents.size; i-- != 0; ) {
            Component component = allComponents.items[i];

            component.wake();
            component.setEnabledInternal(component.enabled, false);
        }
    }

    public static SceneObject readScene(InputStream is) {
        SceneObject node = null;
        try {
            ObjectList strings = new ObjectList();
            // The reader is also published to LoadingSpinner. The string table comes first, as a
            // count followed by that many strings.
            ContainerReader r = LoadingSpinner.progressReader = new ContainerReader(is);

            // string table
            int len = r.readInt();
            while (len-- != 0) {
                String s = r.readString();

                strings.add(s);
            }

            node = readNode(r, strings);
        } catch (Exception e) {
            e.printStackTrace();

            // In editor mode errors are only printed and null is returned, because node is set
            // only after readNode succeeds.
            if (!AppCanvas.editorMode) throw new RuntimeException(e.toString());
        }

        return node;
    }

    public static SceneObject loadScene(String name) {
        SceneObject o = null;
        // Bounding volumes stay disabled while loading and are re-enabled in finally even if
        // reading throws. The root's volume is then requested.
        BoundingVolume.disabled = true;
        InputStream is = null;
        try {
            is = AppCanvas.openResource(name);
            o = readScene(is);
        } finally {
            try {
                if (is != null) is.close();
            } catch (Exception e) {
            }
            BoundingVolume.disabled = false;

            if (o != null) {
                o.getBoundingVolume();
            }
        }
        return o;
    }

    private static SceneObject readNode(ContainerReader r, ObjectList stringTable) throws IOException {
        // Record layout: type, type-specific fields, visible, pickable, a float in versions 0 to
        // 9, tag, z order, position, four rotation floats, scale, child count, then the children.
        int nodeType = r.readInt();
        SceneObject obj;
        switch (nodeType) {
            case 0: {
                // This is an index into the string table read before the root node.
                int si = r.readInt();
                int v = r.readInt();
                obj = MeshModel.load(
                    (String) stringTable.items[si],
                    v);
            }break;
            case 1: {
                obj = new GroupNode();
            }break;
            case 2: {
                World2 w = new World2();

                obj = w;

                w.setFogEnabled(r.readBool());
                w.setFogNear(r.readFloat());
                w.setFogFar(r.readFloat());
                w.setFogColor(r.readInt());
            }break;
            case 3: {
                SceneNode sceneNode = new SceneNode();

                obj = sceneNode;

                sceneNode.description = r.readString();

                boolean prop = r.readBool();
                if (prop) {
                    sceneNode.name = r.readString();
                }

                // The active flag exists only from version 11, and a per-component byte length
                // only from version 13.
                if (r.isVersionSupported(11)) {
                    prop = r.readBool();
                    sceneNode.setActive(prop);
                }

                int i = r.readInt();
                while (i-- != 0) {
                    int typeId = r.readInt();
                    Class cls = ClassRegistry.classForId(typeId);

                    int skip = -1;
                    if (r.isVersionSupported(13)) {
                        skip = r.readInt();
                    }

                    // An unknown type can be passed over only when its record length is known.
                    if (cls == null) {
                        if (skip != -1) {
                            r.bytesRead += r.input.skipBytes(skip);

                            new StringBuffer("unknown component ").append(typeId).append(" so we skip ").append(skip).append(" bytes");
                        }
                        else {
                            throw new IOException("unknown component " + typeId + " and cannot skip it");
                        }
                    }
                    else {
                        int start = r.bytesRead;
                        Component c = null;
                        try {
                            c = (Component)cls.newInstance();

                            // The component is attached before readFrom, so a failure must remove
                            // it again.
                            sceneNode.attachComponent(c);

                            c.readFrom(r);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            // drop the half-read component and go on after its record
                            sceneNode.components.remove(c);
                            if (skip == -1) {
                                throw new IOException("component " + typeId + " failed and cannot skip it");
                            }
                            // Skips the rest of the record: with skip 40 and 12 bytes already
                            // consumed, 28 more are skipped.
                            r.bytesRead += r.input.skipBytes(skip - (r.bytesRead - start));
                        }
                    }
                }
            }break;
            case 4: {
                LightNode n = new LightNode(r.readShort(), r.readInt(), r.readFloat());

                obj = n;
            }break;
            case 5: {
                obj = new SceneRoot();
            }break;
            default:
                throw new IllegalStateException("illegal node type " + nodeType);
        }

        obj.setVisible(r.readBool());
        obj.setPickable(r.readBool());

        // versions 0 to 9 carry an extra float that is skipped
        if (r.containerVersion >= 0 && r.containerVersion <= 9) {
            r.readFloat();
        }

        obj.tag = r.readInt();
        obj.setZOrder(r.readInt());

        obj.setPosition(r.readFloat(), r.readFloat(), r.readFloat());
        obj.setRotation(r.readFloat(), r.readFloat(), r.readFloat(), r.readFloat());
        obj.setScale(r.readFloat(), r.readFloat(), r.readFloat());

        int len = r.readInt();
        while (len-- != 0) {
            SceneObject child = readNode(r, stringTable);

            obj.addChild(child);
        }

        // Runs a collection after every node read, including each child, unless androidMode is
        // set.
        if (!AppCanvas.androidMode) System.gc();

        return obj;
    }

}
