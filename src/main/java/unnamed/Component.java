/*
 * A base class for behaviours attached to a SceneNode (entity). wake() calls start() once and can
 * add required components first; setEnabledInternal then fires onEnable or onDisable only when the
 * active state really changes. Touch and key input are wired by adding this component to per-node
 * lists and registering the node with the dispatcher when the first component joins. duplicate()
 * copies a component by writing the enabled flag and writeState output to memory, then reading
 * them back through readFrom into a new instance.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Component baseclass.
 * 
 */
public abstract class Component {
    /**
     * Owning node. Several helpers return null when it is unset, but wake, setTouchEnabled,
     * setKeysEnabled, onDraw, onTick, findEntity and findComponent dereference it directly, so it
     * must be set before they are called.
     */
    public SceneNode entity;
    public boolean enabled = true;
    /**
     * Becomes true only after start() returns without throwing. A failure resets it, so the next
     * enable attempt calls wake and start again.
     */
    private boolean awakened = false;
    /**
     * Last state reported through onEnable or onDisable. setEnabledInternal compares against it so
     * the same event is not fired twice in a row.
     */
    private boolean wasActive = false;
    public boolean runInEditMode = false;
    private ObjectList requiredComponents;

    public int getTypeId() {
        return ClassRegistry.valueForClass(getClass());
    }

    public void onReset() {
    }

    /** Wake the component up */
    final void wake() {
        // Already awake or not enabled: no need to fire Awake() event
        if (awakened || !enabled)
            return;
        entity.getRootScene();

        // In debug mode only components with runInEditMode are woken. Others stay unawakened and
        // receive no enable events.
        if ( !World2.isDebug() || runInEditMode) {
            awakened = true;
            if (requiredComponents != null) {
                // Walks the required types from last to first and adds any type the entity lacks.
                // This happens before start(), so start can look those components up.
                for (int i = requiredComponents.size; i-- != 0;) {
                    if (getEntityComponent((Class) requiredComponents.items[i]) == null)
                        addComponent((Class) requiredComponents.items[i]);
                }
            }
            // Fire Awake() event
            try {
                start();
            } catch (Exception e) {
                new StringBuffer().append(this).append(" Awake():").append(e.toString());
                // Leaving awakened false makes setEnabledInternal skip onEnable and leave
                // wasActive unchanged, so a later call retries the wake.
                awakened = false;
            }
        }
    }

    public void start() {
    }

    public void onEvent(BaseElement bElement) {
    }

    public void onEventStop(BaseElement bElement) {
    }

    /**
     * The node's list is created lazily. The node is registered with the TouchDispatcher only when
     * the list goes from empty to non-empty, and repeated enables do not add duplicates. When
     * disabling, the node is unregistered only if this component was actually removed and the list
     * is now empty.
     */
    public final void setTouchEnabled(boolean enabled) {
        if (enabled) {
            SceneNode node = entity;
            getTypeId();
            if (node.touchComponents == null)
                node.touchComponents = new ComponentList(2, 2);
            // First component for touch registers the entity
            if (node.touchComponents.isEmpty())
                TouchDispatcher.getInstance().addHandler(node, node.touchPriority);
            if (!node.touchComponents.contains(this)) {
                node.touchComponents.add(this);
                node.touchComponents.sort();
            }
        } else {
            SceneNode node = entity;
            if (node.touchComponents == null)
                node.touchComponents = new ComponentList(2, 2);
            // Last component removed unregisters the entity
            if (node.touchComponents.remove(this) && node.touchComponents.isEmpty())
                TouchDispatcher.getInstance().removeHandler(node);
        }
    }

    /**
     * Uses the same pattern as setTouchEnabled, with keyComponents and KeyHandler. The node is
     * registered at keyPriority on the first add and removed when the last key component leaves.
     */
    public final void setKeysEnabled(boolean enabled) {
        if (enabled) {
            SceneNode node = entity;
            getTypeId();
            if (node.keyComponents == null)
                node.keyComponents = new ComponentList(2, 2);
            // First component for keys registers the entity
            if (node.keyComponents.isEmpty()) {
                KeyHandler.getInstance();
                KeyHandler.addListenerAt(node, node.keyPriority);
            }
            if (!node.keyComponents.contains(this)) {
                node.keyComponents.add(this);
                node.keyComponents.sort();
            }
        } else {
            SceneNode node = entity;
            if (node.keyComponents == null)
                node.keyComponents = new ComponentList(2, 2);
            // Last component removed unregisters the entity
            if (node.keyComponents.remove(this) && node.keyComponents.isEmpty()) {
                KeyHandler.getInstance();
                KeyHandler.removeListener(node);
            }
        }
    }

    public boolean handleInput(Cursor painter) {
        return false;
    }

    public void onDetach() {
    }

    public boolean onKeyPressed(int keyCode) {
        return false;
    }

    public boolean onKeyReleased(int keyCode) {
        return false;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    /**
     * The default removes this component from the root scene's draw list. A subclass that does not
     * override onDraw therefore stops being drawn after its first call.
     */
    public void onDraw(float frameDt, GameView view, boolean optimisticCulling) {
        entity.getRootScene().drawComponents.remove(this);
    }

    /**
     * Likewise, a component that does not override onTick is dropped from the root scene's tick
     * list on its first tick.
     */
    public void onTick(float frameDt, boolean optimisticCulling) {
        entity.getRootScene().tickComponents.remove(this);
    }

    public void onTouch(Painter canvas, boolean highQuality) {
    }

    public void onTouch(Painter canvas) {
    }

    /** Set if the component is enabled or not */
    public final void setEnabled(boolean enabled) {
        setEnabledInternal(enabled, false);
    }

    /**
     * With setAndForget true, the stored enabled flag is kept and only the runtime state changes;
     * removeComponent(Class) uses this to disable a component while leaving its flag intact.
     * Example: enabled=true, wasActive=false, an active entity and no debug mode leads to wake(),
     * then onEnable(), and wasActive becomes true.
     */
    public final void setEnabledInternal(boolean enabled, boolean setAndForget) {
        if (!setAndForget)
            this.enabled = enabled;

        if (entity == null)
            return;

        // Update component state if needed
        if (enabled != wasActive) {
            entity.getRootScene();
            // Enabling is blocked in debug mode without runInEditMode, and also while the entity
            // is inactive. Disabling passes either way, because !enabled satisfies both sides of
            // the condition.
            if ( !(World2.isDebug() && !runInEditMode && enabled)
                    && (entity.isActive() || !enabled)) {
                if (!awakened)
                    wake();

                if (awakened) {
                    wasActive = enabled;
                    if (enabled)
                        onEnable();
                    else
                        onDisable();
                }
            }
        }
    }

    public final ModelHolder getBody() {
        if (entity != null)
            return entity.getBody();
        return null;
    }

    public final RigidBody getRigidBody() {
        if (entity != null)
            return entity.getRigidBody();
        return null;
    }

    /** Get the SceneCamera instance, looking it up in the root scene if it is not set */
    public final SceneCamera getCamera() {
        // The static instance wins when it is set. Otherwise the root scene's components are
        // searched.
        return (SceneCamera.instance != null) ? SceneCamera.instance : (SceneCamera) findComponent(SceneCamera.class);
    }

    /** Find an entity by name, starting at this entity and then at the root scene */
    public final SceneNode findEntity(String name) {
        // Searches from this entity first, then falls back to a search from the root scene.
        SceneNode node = SceneNode.findByName(name, entity);
        if (node == null) {
            node = SceneNode.findByName(name, entity.getRootScene());
        }
        return node;
    }

    /** Find a component of the given type among the root scene's components */
    public final Component findComponent(Class componentType) {
        World2 scene = entity.getRootScene();
        // Scans from the end of the list, so the last matching component is returned.
        // isAssignableFrom also matches subclasses of componentType.
        for (int i = scene.allComponents.size; i-- != 0;) {
            Component component = scene.allComponents.items[i];
            if (componentType.isAssignableFrom(component.getClass()))
                return component;
        }
        return null;
    }

    public final Component[] getComponents(Class componentType) {
        return entity.getComponents(componentType);
    }

    /** Make a different component also be required by this one */
    public final void requireComponent(Class componentType) {
        // The list is created lazily and duplicate types are ignored. Requirements are applied
        // only inside wake(), so adding one after the component is awake has no effect until it is
        // woken again.
        if (requiredComponents == null)
            requiredComponents = new ObjectList(1, 2);
        if (!requiredComponents.contains(componentType))
            requiredComponents.add(componentType);
    }

    public final Component addComponent(Class componentType) {
        if (entity != null)
            return entity.addComponent(componentType);
        return null;
    }

    public final void removeComponent(Component toRemove) {
        if (entity != null)
            entity.removeComponent(toRemove);
    }

    public final void removeComponent(Class componentType) {
        if (entity != null) {
            try {
                final Component inst;
                // Only the first instance found is removed. It is taken off the entity's list,
                // deactivated with setAndForget so its enabled flag survives, and then removed
                // from the scene; any exception is printed rather than thrown.
                if ((inst = entity.findComponent(componentType)) != null) {
                    entity.components.remove(inst);
                    inst.setEnabledInternal( false, true);
                    entity.getRootScene().removeComponent( inst);
                }
            }
            catch (Exception e) {
                new StringBuffer("cannot remove component with class ").append(componentType);
                e.printStackTrace();}
        }
    }

    public final Component getEntityComponent(Class componentType) {
        if (entity != null)
            return entity.getComponent(componentType);
        return null;
    }

    public abstract void readState(ContainerReader fileReader) throws IOException;

    public abstract void writeState(DataOutputStream fileWriter) throws IOException;

    /**
     * The read order mirrors duplicate's write order: the enabled boolean first, then the subclass
     * state.
     */
    public final void readFrom(ContainerReader fileReader) throws IOException {
        setEnabledInternal(fileReader.readBool(), false);
        readState(fileReader);
    }

    /** Serialize the component to memory and back to make a copy of it */
    public final Component duplicate() {
        Component clone = null;
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            DataOutputStream stream = new ContainerWriter(outStream);
            stream.writeBoolean(enabled);
            writeState(stream);
            clone = (Component) getClass().newInstance();
            clone.readFrom(new ContainerReader(new ByteArrayInputStream(outStream.toByteArray())));
        } catch (Exception e) {
            new StringBuffer("component duplicate: ").append(e.toString());
            e.printStackTrace();
            return null;
        }
        return clone;
    }

}
