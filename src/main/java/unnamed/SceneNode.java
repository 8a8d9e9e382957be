/*
 * A scene graph object that owns a sorted list of components and passes key, touch and draw events
 * to them. While World2 is in debug mode, components not marked runInEditMode are skipped.
 * Components are registered with the root World2 when the node enters the running graph, or at
 * once if they are attached while it runs. On exit they are disabled and queued in
 * pendingRemovals. The root world is cached in rootScene and cleared on enter and exit. Each
 * instance gets a sequential serial that forms its default description, which toString and
 * findByName use.
 */
package unnamed;

import javax.microedition.m3g.Fog;
import javax.microedition.m3g.Node;

public final class SceneNode extends GroupNode {

    /*---------------------------------------------------------------------------------------------*
* PROPERTIES
*---------------------------------------------------------------------------------------------*/

    // basic properties
    public String name = null;
    private static int nextSerial = 0;
    /**
     * Field initialisers run before the constructor body, so the serial is already set when the
     * description is built; each construction takes the next value of the static counter.
     */
    public final int serial = nextSerial++;
    public String description;

    /**
     * The components are re-sorted after every addition, so their order comes from the sort and
     * not from insertion.
     */
    public final ComponentList components = new ComponentList(4, 4);
    public RigidBody rigidBody;
    public ModelHolder body;

    /**
     * Set by touchBegan to the component that accepted the touch, and cleared by touchEnded.
     */
    private Component activeComponent; // last component touched
    ComponentList touchComponents;
    ComponentList keyComponents;

    /**
     * A scratch list shared by all instances, filled and emptied again inside each getComponents
     * call.
     */
    private static ObjectList tempList = new ObjectList(5, 5);

    /**
     * keyComponents is walked from its end, so later entries see the key first; the first enabled
     * component that returns true consumes it.
     */
    public final boolean keyDown(final int key) {
        World2 scene = getRootScene();
        boolean editMode = World2.isDebug();
        for (int i = keyComponents.size; i-- != 0; ) {
            Component comp;
            if ((comp = keyComponents.items[i]).enabled) {
                if (editMode && !comp.runInEditMode) {
                    continue;
                }
                if (comp.onKeyPressed(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean keyUp(final int key) {
        World2 scene = getRootScene();
        boolean editMode = World2.isDebug();
        for (int i = keyComponents.size; i-- != 0; ) {
            Component comp;
            if ((comp = keyComponents.items[i]).enabled) {
                if (editMode && !comp.runInEditMode) {
                    continue;
                }
                if (comp.onKeyReleased(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same order as the key handlers; the accepting component is recorded so that touchEnded can
     * notify it.
     */
    public final boolean touchBegan(final Cursor cursor) {
        World2 scene = getRootScene();
        boolean editMode = World2.isDebug();
        for (int i = touchComponents.size; i-- != 0; ) {
            Component comp;
            if ((comp = touchComponents.items[i]).enabled) {
                if (editMode && !comp.runInEditMode) {
                    continue;
                }
                if (comp.handleInput(cursor)) {
                    activeComponent = comp;
                    return true;
                }
            }
        }
        return false;
    }

    public final void touchMoved(final Cursor cursor) {
    }

    /**
     * Only the component that accepted touchBegan gets onDetach, and only once for each accepted
     * touch.
     */
    public final void touchEnded(final Cursor cursor) {
        if (activeComponent != null) {
            Component touched = activeComponent;
            // clear the reference before notifying the component
            activeComponent = null;
            touched.onDetach();
        }
    }

    /**
     * Copies the properties and components, plus only the SceneNode children, deeply; children of
     * other types are not copied. Components go through attachComponent, so the copy re-sorts them
     * and keeps one per class.
     */
    public final SceneObject duplicate() {
        SceneNode copy;
        (copy = new SceneNode()).description = this.description;
        copy.setPickable(pickable);
        copy.name = this.name;
        copy.transparent = this.transparent;
        copy.setPosition(position2);
        copy.setRotation(rotation);
        copy.setVisible(visible);
        copy.setOpacity(opacity);
        copy.setScope(renderScope);
        copy.setActive(active);
        copy.setScale(scale2);
        // The transform matrix is copied after the individual setters, so it is the last value
        // written.
        copy.localTransform.setMatrix(localTransform);
        for (int i = components.size; i-- != 0; ) {
            copy.attachComponent(components.items[i].duplicate());
        }
        for (int i = 0; i < children.size; i++) {
            if (children.items[i] instanceof SceneNode) {
                copy.addChild(((SceneNode) children.items[i]).duplicate());
            }
        }
        return copy;
    }

    public SceneNode() {
        super();
        // For example, serial 7 gives the description "Object 7".
        this.description = "Object " + serial;
        setPickable(true);
    }

    public final SceneObject findByNode(Node source) {
        // A node matches when the source is its own node or the node of its ModelHolder's
        // boundSprite; otherwise the children are searched depth first, and every child is cast to
        // SceneObject.
        if (this.node == source || (getBody() != null && getBody().boundSprite != null && getBody().boundSprite.node == source)) {
            return this;
        }
        for (int i = 0; i < children.size; i++) {
            SceneObject hit;
            if ((hit = ((SceneObject) children.items[i]).findByNode(source)) != null) {
                return hit;
            }
        }
        return null;
    }

    public final void setPickable(boolean pickable) {
        super.setPickable(pickable);
        // The bound sprite's pickability is kept the same as the node's.
        if (getBody() != null && getBody().boundSprite != null) {
            getBody().boundSprite.setPickable(pickable);
        }
    }

    // fastest way to find the current scene by navigating up the graph
    private World2 rootScene;

    /**
     * The walk goes up while parents are SceneObjects; if the top is a World2 it is cached. The
     * renderer-root fallback is not cached, so a call made after the node is attached to a world
     * can still find and cache that world.
     */
    public final World2 getRootScene() {

        if (rootScene != null)
            return rootScene;

        Node2 p = this;
        while (p != null && p.parent instanceof SceneObject) {
            p = p.parent;
        }

        if (p instanceof World2) {
            return (rootScene = (World2) p);
        }
        // not attached to a world, fall back to the renderer's root
        return (World2) MainCanvas.screen.root;
    }

    public static GameView getRenderer() {
        return MainCanvas.screen;
    }

    public final void addChild(Node2 child) {

        // The child takes the world's fog when fog is enabled and no fog otherwise; the world may
        // be the renderer-root fallback if this node is not yet under one.
        super.addChild(child);
        // apply the fog state of the current world
        if (child instanceof SceneObject && getRootScene().fogEnabled) {
            ((SceneObject) child).setFog2(getRootScene().fog);
        } else if (child instanceof SceneObject) {
            ((SceneObject) child).setFog2((Fog) null);
        }

    }

    public final void onEnter() {
        // recompute the root scene
        rootScene = null;
        World2 scene = getRootScene();
        boolean editMode = World2.isDebug();
        // Components are registered before super.onEnter runs.
        for (int i = components.size; i-- != 0; ) {
            Component comp = components.items[i];
            if (editMode && !comp.runInEditMode) {
                continue;
            }
            // register the component with the root scene
            getRootScene().addComponent(comp);
            // apply the component's current enabled state
            comp.setEnabledInternal(comp.enabled, false);
        }
        super.onEnter();
    }

    public final void onExit() {

        // Components are disabled and queued instead of being removed at once. This happens before
        // rootScene is cleared, so the queue used is the one of the world being left.
        for (int i = components.size; i-- != 0; ) {
            Component comp;
            // disable the component and queue it for removal from the root scene
            (comp = components.items[i]).setEnabledInternal(false, true);
            getRootScene().pendingRemovals.push(comp);
        }

        super.onExit();
        // recompute the root scene at the next onEnter
        rootScene = null;
    }

    /**
     * Only an exact class match counts; with duplicates, the entry nearest the end of the list
     * wins.
     */
    final Component findComponent(final Class componentClass) {
        for (int i = components.size; i-- != 0; ) {
            Component comp;
            if ((comp = components.items[i]).getClass() == componentClass) {
                return comp;
            }
        }
        return null;
    }

    /**
     * An exact class match comes first. Otherwise the entry nearest the end whose class is a
     * subclass or implementer is returned; for example, asking for a base class returns a subclass
     * instance only when no exact instance exists.
     */
    public final Component getComponent(final Class componentClass) {
        Component comp = findComponent(componentClass);
        // attempt to find an assignable class
        if (comp == null) {
            for (int i = components.size; i-- != 0; ) {
                if (componentClass.isAssignableFrom((comp = components.items[i]).getClass())) {
                    return comp;
                }
            }
            // The loop leaves its last examined item in comp, so it must be reset to null when
            // nothing matched.
            comp = null;
        }
        return comp;
    }

    /**
     * Keeps at most one component per exact class by disabling, unregistering and removing the old
     * one first. The class needs a no-argument constructor reachable by newInstance, and any
     * failure returns null.
     */
    public final Component addComponent(final Class componentClass) {
        try {

            Component instance;
            // remove any previous component of the same class
            if ((instance = findComponent(componentClass)) != null) {
                instance.setEnabledInternal(false, true);
                getRootScene().removeComponent(instance);
                components.remove(instance);
            }

            components.add(instance = (Component) componentClass.newInstance());
            // attach the component to this object
            instance.entity = this;

            components.sort();
            // register right away only if the object is running, otherwise onEnter does it
            if (isRunning()) {
                // wake is called only when the node is already running.
                instance.wake();
                World2 scene = getRootScene();
                if (!(World2.isDebug() && !instance.runInEditMode)) {
                    // register the component with the root scene
                    getRootScene().addComponent(instance);
                    // apply the component's current enabled state
                    instance.setEnabledInternal(instance.enabled, false);
                }
            }
            return instance;
        } catch (Exception e) {
            new StringBuffer("cannot register component with class ").append(componentClass);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same replacement and registration rules as addComponent, but the instance is supplied by the
     * caller and wake is not called.
     */
    public final void attachComponent(Component component) {

        Component instance;
        // remove any previous component of the same class
        if ((instance = findComponent(component.getClass())) != null) {
            instance.setEnabledInternal(false, true);
            getRootScene().removeComponent(instance);
            components.remove(instance);
        }

        components.add(component);
        // attach the component to this object
        component.entity = this;

        components.sort();
        if (isRunning()) {
            World2 scene = getRootScene();
            if (!(World2.isDebug() && !component.runInEditMode)) {
                // register the component with the root scene
                getRootScene().addComponent(component);
                // apply the component's current enabled state
                component.setEnabledInternal(component.enabled, false);
            }
        }

    }

    /**
     * Nothing happens when the component is not in this node's list.
     */
    public final void removeComponent(final Component component) {
        if (components.remove(component)) {
            component.setEnabledInternal(false, true);
            getRootScene().removeComponent(component);
        }
    }

    public final String toString() {
        return description;
    }

    /**
     * Searches every component registered in the root world, not only this node's, and returns
     * those assignable to the class, in order from the end of allComponents.
     */
    public final Component[] getComponents(final Class componentClass) {
        World2 scene = getRootScene();
        for (int i = scene.allComponents.size; i-- != 0; ) {
            Component comp;
            if (componentClass.isAssignableFrom((comp = scene.allComponents.items[i]).getClass())) {
                tempList.add(comp);
            }
        }
        Component[] rc = new Component[tempList.size];
        tempList.copyInto(rc);
        tempList.clear();
        return rc;
    }

    /**
     * Matches on description, not on name, checking the node itself before its children depth
     * first.
     */
    static SceneNode findByName(final String name, final Node2 object) {
        SceneNode hit;
        if (object instanceof SceneNode && (hit = (SceneNode) object).description.equals(name)) {
            return hit;
        }
        for (int i = 0; i < object.children.size; i++) {
            if ((hit = SceneNode.findByName(name, (Node2) object.children.items[i])) != null) {
                return hit;
            }
        }
        return null;
    }

    /**
     * The lookup is cached once found; a null result is looked up again on the next call.
     */
    public final ModelHolder getBody() {
        if (body == null) {
            body = (ModelHolder) getComponent(ModelHolder.class);
        }
        return body;
    }

    public final RigidBody getRigidBody() {
        if (rigidBody == null) {
            rigidBody = (RigidBody) getComponent(RigidBody.class);
        }
        return rigidBody;
    }


    public final void draw(Painter painter) {

        World2 scene = getRootScene();
        boolean editMode = World2.isDebug();
        // The clip covers the whole screen, with y negated as in the other draw code.
        painter.setClipRect(0, -AppCanvas.screenHeight, AppCanvas.screenWidth, AppCanvas.screenHeight);

        // In debug mode, an enabled runInEditMode component gets onTouch(painter, true) and then
        // onTouch(painter), and any other enabled component gets only onTouch(painter); outside
        // debug mode each enabled component gets onTouch(painter, false).
        for (int i = components.size; i-- != 0; ) {
            Component comp;
            if ((comp = components.items[i]).enabled) {
                if (editMode) {
                    if (comp.runInEditMode) {
                        comp.onTouch(painter, true);
                    }
                    comp.onTouch(painter);
                } else {
                    comp.onTouch(painter, false);
                }
            }
        }
        BoundingVolume bb;
        // While the volume is enabled, its four stored bounds are set to null after each draw.
        if ((bb = getBoundingVolume()).enabled) {
            bb.maxBound = null;
            bb.minBound = null;
            bb.maxWorld = null;
            bb.minWorld = null;
        }

    }

}
