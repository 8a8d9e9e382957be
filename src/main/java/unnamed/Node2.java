package unnamed;

import java.util.Stack;

/**
 * 
 * The base class for application layers. Basically it adds simple sprites which
 * may be modified by some effects.
 * 
 * Nodes may hold several child objects in itself. Some effects may operate on
 * node and moves, rescales, styles all its children.
 * 
 */
public class Node2 implements MenuItemListener
{

    /**
	 * Child nodes, kept sorted by z order.
	 * 
	 * @see NodeList
	 */
    public NodeList children = new NodeList(2, 5);

    /*
	 * Opacity shifted into the alpha byte. A zero mask hides the node.
	 */
    public int colorMask = 0xff << 24;
    /**
     * setOpacity keeps colorMask in step, e.g. 0xff gives 0xff000000. A mask of 0 hides the node
     * and its subtree in visit.
     */
    public int opacity = 0xff;

    /**
     * Detached children wait here until the next visit or onExit drops them from children. This
     * way the list never shrinks while it is being walked.
     */
    private Stack removedChildren = new Stack();
    private boolean removed = false;
    private boolean paused = false;

    /*
	 * Shared scratch pad for describing values
	 */
    public static final Point2 scratchPoint = new Point2();
    public int tag = -1;
    public int width, height;
    public boolean parentAnchorApplied = true;
    public boolean anchorApplied = true;
    /*
	 * Order in container's children.
	 */
    public int zOrder = -1;

    /*
	 * Priority used when registering with the touch dispatcher.
	 */
    public int touchPriority = -1;

    /*
	 * Priority used when registering with the key handler.
	 */
    public int keyPriority = -1;

    /*
	 * Rotation in degrees; sprites draw turned by it.
	 */
    int angle = 0;

    public PointF scale = PointF.of(1, 1);
    public Point2 position = new Point2();
    public boolean visible = true;
    public boolean pickable = true;
    /**
     * Anchor in percent of the size; 50,50 is the centre.
     */
    public Point2 anchorPoint = Point2.of(50, 50);

    /**
     * The parent node, or null when detached.
     * 
     */
    public Node2 parent = null;

    /**
	 * List of schedulable actions.
	 */
    private ObjectList actions;

    /**
     * Factory method. 
     *
     */
    public static Node2 create()
    {
        return new Node2();
    }

    /**
	 * Visibilty setter. Set invisible and nodes won't draw anything to the
	 * screen.
	 * 
	 * @param visible
	 */
    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    /**
	 * Z order setter. Used to define in which order, so as which node overlaps
	 * another, the nodes will be drawed.
	 * 
	 * @param zOrder
	 *            z order of node.
	 */
    public void setZOrder(int zOrder)
    {
        this.zOrder = zOrder;
        // Re-sort the parent's children
        if (this.parent != null)
        {
            this.parent.sortChildren();
        }
    }

    /**
	 * Handle schedule, childrens and shown state.
	 */
    public final boolean isRunning()
    {
        // Try to resolve top parent
        Node2 n;
        // Walks up to the root. The node counts as running only if that root is the current
        // screen, which must then be a Layer for the cast below.
        for (n = this; n.parent != null; n = n.parent)
        {
            ;
        }
        // If the top parent is root node referencing and current screen layer
        // is running, assume myself running.
        return n == CanvasManager.getInstance().currentScreen
                && ((Layer) CanvasManager.getInstance().currentScreen).running;
    }

    /**
	 * Adds children to internal structures. If added into a currentScreen tree,
	 * start polls.
	 * 
	 * @param child
	 *            the child or other screen items to be added to this node.
	 */
    public void addChild(Node2 child)
    {
        // Avoid nullpointer exceptions
        if (child == null)
        {
            return;
        }
        // Avoid cycles
        if (child == this)
        {
            return;
        }
        // Ignore children that already have a parent
        if (child.parent != null)
        {
            // To move a node, removeChild must come first; otherwise this add is ignored without
            // notice.
            return;
        }
        // A child detached this frame is still in children. Clearing the flag and the pending
        // entry keeps the later purge from dropping it, and contains() prevents a second entry.
        child.removed = false;
        this.removedChildren.removeElement(child);
        if (!this.children.contains(child))
        {
            this.children.add(child);
        }

        child.parent = this;
        // Inform child about list pause
        child.paused = this.paused;

        // Activate polling if added directly into a currentScreen tree
        for (Node2 n = child.parent; n != null; n = n.parent)
        {
            // onEnter fires only when some ancestor is the current screen. A current screen must
            // exist here.
            if (CanvasManager.getInstance().currentScreen.equals(n))
            {
                child.onEnter();
                break;
            }
        }

        sortChildren();
    }

    /**
	 * Adds children to internal structures. If added into a currentScreen tree,
	 * start polls.
	 * 
	 * Ensures it will be sorted by its z order.
	 * 
	 * @param child
	 *            the child or other screen items to be added to this node.
	 */
    public final void addChild(Node2 child, int zOrder)
    {
        if (child != null)
        {
            // zOrder is set before addChild, so the sort inside places the child.
            child.zOrder = zOrder;
            addChild(child);
        }
    }

    /**
	 * Adds children to internal structures. If added into a currentScreen tree,
	 * start polls.
	 * 
	 * Ensures it will be sorted by its z order and identified by givven tag id.
	 * 
	 * @param child
	 *            the child or other screen items to be added to this node.
	 */
    public final void addChild(Node2 child, int zOrder, int tag)
    {
        if (child != null)
        {
            child.tag = tag;
            addChild(child, zOrder);
        }
    }

    /**
	 * Removes itself from parent.
	 * 
	 * @see #removeChild
	 * @param cleanup
	 *            true to remove also actions
	 */
    public final void removeFromParent(boolean cleanup)
    {
        if (this.parent != null)
        {
            this.parent.removeChild(this, cleanup); // Cleanup
        }
        else
        {
            if (cleanup)
            {
                stopAllActions();
            }
        }
    }

    /**
	 * Detaches a child. The child stays in the children list until the next
	 * visit or exit, which removes it.
	 * 
	 * @param child
	 * @param cleanup
	 *            true to remove also actions
	 */
    public void removeChild(Node2 child, boolean cleanup)
    {
        if (child == null)
        {
            return;
        }
        if (child.parent != this)
        {
            return;
        }
        if (child.removed)
        {
            return;
        }

        // Mirrors addChild: onExit is sent only if this tree belongs to the running screen.
        if (isRunning())
        {
            child.onExit();// Unschedule
        }

        if (cleanup)
        {
            child.stopAllActions();
        }

        // Until purged, the child stays in children and is still visited. With removed set, it
        // neither runs actions nor draws.
        this.removedChildren.push(child);
        // Set important values
        child.parent = null;
        child.removed = true;
        child.paused = false;
    }

    /**
	 * Removes child object with same assigned and stated tag.
	 * 
	 * @param tag
	 *            id to be removed
	 */
    public final void removeChildByTag(int tag)
    {
        removeChild(getChildByTag(tag), false);
    }

    /**
	 * Finds a child with same assigned and stated tag.
	 * 
	 * @param tag
	 *            id to be noticed
	 * @return a child or null if no child was found.
	 */
    public final Node2 getChildByTag(int tag)
    {
        // Searches from the end, so with duplicate tags the child sorted last wins. Children
        // pending removal are included.
        for (int i = this.children.size; i-- != 0;)
        {
            Node2 n = this.children.items[i];
            if (n.tag == tag)
            {
                return n;
            }
        }
        return null;
    }

    /**
	 * Removes all children from the node.
	 * 
	 * @param cleanup
	 *            clear also all actions on detached items.
	 */
    public final void removeAllChildren(boolean cleanup)
    {
        for (int i = this.children.size; i-- != 0;)
        {
            removeChild(this.children.items[i], cleanup);
            // The flag is reset here because children is cleared directly below, not by the purge.
            this.children.items[i].removed = false; // Prevent
        }
        this.children.clear();
        this.removedChildren.removeAllElements();
    }

    public final void setAnchorPoint(Point2 point)
    {
        setAnchorPoint(point.x, point.y);
    }

    /**
	 * Anchor point setter, in percent of the size.
	 * 
	 * @see #setPosition
	 * @param x
	 * @param y
	 */
    public void setAnchorPoint(int x, int y)
    {
        this.anchorPoint.x = x;
        this.anchorPoint.y = y;
    }

    public void setScale(float scaleX, float scaleY)
    {
        this.scale.scaleX = scaleX;
        this.scale.scaleY = scaleY;
    }

    public final void setScale(PointF scale)
    {
        setScale(scale.scaleX, scale.scaleY);
    }

    public void setOpacity(int opacity)
    {
        this.opacity = opacity;
        // Expects 0 to 255; only the low byte lands in the alpha byte, e.g. 128 gives 0x80000000.
        this.colorMask = opacity << 24;
    }

    public final void setPosition(Point2 point)
    {
        setPosition(point.x, point.y);
    }

    /**
	 * Position setter.
	 * 
	 * @param x
	 * @param y
	 */
    public void setPosition(int x, int y)
    {
        this.position.x = x;
        this.position.y = y;
    }

    /**
	 * Rotation setter.
	 * 
	 * @param angle
	 *            rotation in degrees
	 */
    public void setAngle(int angle)
    {
        this.angle = angle;
    }

    /**
	 * Number of scheduled actions.
	 * 
	 * @return
	 */
    public final int numberOfRunningActions()
    {
        return (this.actions == null) ? 0 : this.actions.size;
    }

    /**
	 * Adds an action.
	 * 
	 * @param action
	 */
    public final void runAction(final Effect action)
    {
        // If running is suspended, stop the action before running
        if (this.paused)
        {
            action.finish();
        }
        // Init array if it is empty
        if (this.actions == null)
        {
            this.actions = new ObjectList();
        }
        this.actions.add(action);
    }

    /**
	 * Removes all scheduled actions.
	 */
    public final void stopAllActions()
    {
        if (this.actions != null)
        {
            this.actions.clear();
        }
    }

    /**
	 * Perform actual draw operations. Overriden by subclasses that draw
	 * something.
	 * 
	 * @param painter
	 *            Painter
	 */
    public void draw(final Painter painter)
    {
        // NOP Overriden by sprite, text
    }

    /**
	 * Main update method.
	 */
    public void visit(final Painter painter, final long time,
            final boolean parentVisible, final boolean attached)
    {
        // Actions run only on attached, unpaused nodes.
        if (!this.removed && !this.paused && this.actions != null)
        {
            for (int i = 0; i < this.actions.size; i++)
            {
                Effect action = null;
                try
                {
                    // Finished actions are skipped but kept in the list. Done actions are removed,
                    // and the index steps back so the next one is not skipped.
                    if (!(action = (Effect) this.actions.items[i]).finished)
                    {
                        action.update(this, time); // Delegate
                        if (action.done)
                        {
                            this.actions.remove(action);
                            i--; // One removed
                        }
                    }
                }
                catch (final Exception ex)
                {
                    // A throwing action is dropped so it cannot fail again every frame.
                    if (action != null)
                    {
                        new StringBuffer("CCNode: Action update failed ")
                                .append(action.toString()).append("(")
                                .append(ex.toString()).append(")");
                    }
                    this.actions.remove(action);
                    i--; // One removed
                }
                catch (final OutOfMemoryError e)
                {
                    // On out of memory, the action is dropped and a collection requested. With no
                    // action yet, nothing is removed.
                    if (action != null)
                    {
                        new StringBuffer("Out of memory (f:")
                                .append(Runtime.getRuntime().freeMemory())
                                .append(" t:")
                                .append(Runtime.getRuntime().totalMemory())
                                .append(") ").append(action.toString());
                        this.actions.remove(action);
                        i--; // One removed
                    }
                    System.gc();
                }
            }
        }
        // A hidden or detached parent hides the whole subtree. Children are still visited, so
        // their actions keep running.
        final boolean nodeVisible = this.visible && this.colorMask != 0
                && parentVisible && !this.removed;
        if (nodeVisible && attached)
        {
            try
            {
                draw(painter);
            }
            catch (final Exception ex)
            {
                new StringBuffer("CCNode: Draw self (")
                        .append(this.toString()).append(") failed: ")
                        .append(ex.toString());
            }
        }
        // Visit all children
        final int size = this.children.size;
        // The size is read once: children added during the pass wait for the next frame. If the
        // list shrinks, the index exception ends the loop.
        if (size > 0)
        {
            for (int i = 0; i < size; i++)
            {
                Node2 child = null;
                try
                {
                    child = this.children.items[i];
                    child.visit(painter, time, nodeVisible, true);
                }
                catch (final ArrayIndexOutOfBoundsException e)
                {
                    break;
                }
                catch (final Exception ex)
                {
                    if (child != null)
                    {
                        new StringBuffer().append(child.toString()).append(": ")
                                .append(ex.toString());
                    }
                }
            }

            // Drop children detached during this pass
            while (!this.removedChildren.empty())
            {
                // The purge comes after the loop, so removals made during the pass do not shift
                // it. It runs only when there were children.
                Node2 child = (Node2) this.removedChildren.pop();
                this.children.remove(child);
                child.removed = false;
            }
            return;
        }
    }

    /**
	 * Computes the node's world position by adding up the parents' positions
	 * up to the layer, shifted by the parents' anchor points where applied.
	 * 
	 * @param position
	 *            receives the computed location
	 */
    public final void getWorldPosition(Point2 position)
    {
        position.x = this.position.x;
        position.y = this.position.y;
        // The root layer's own position is not added. Example: child at (10,0), parent at
        // (100,50), size 40x20, anchor 50,50 gives (10+100-20, 0+50-10) = (90,40).
        for (Node2 n = this; n.parent != null; n = n.parent)
        {
            // Stop at the root layer
            if (n.parent instanceof Layer)
            {
                break;
            }
            position.x += n.parent.position.x;
            position.y += n.parent.position.y;
            if (n.parentAnchorApplied
                    && !(n.parent.anchorPoint.x == 0 && n.parent.anchorPoint.y == 0))
            {
                /*
				 * If child follows parents anchor point, shift by the parent's
				 * anchor offset. If both anchors are 0, there is no offset.
				 */
                if (n.parent.width > 0)
                {
                    // Integer division truncates, e.g. 33 * 50 / 100 = 16.
                    position.x -= n.parent.anchorPoint.x == 0 ? 0
                            : n.parent.width
                                    * n.parent.anchorPoint.x / 100;
                }
                if (n.parent.height > 0)
                {
                    position.y -= n.parent.anchorPoint.y == 0 ? 0
                            : n.parent.height
                                    * n.parent.anchorPoint.y / 100;
                }
            }
        }
    }

    /**
	 * Touch handlers. touchBegan returns true to claim the touch.
	 */
    public boolean touchBegan(Cursor cursor)
    {
        return false;

    }

    public void touchMoved(Cursor cursor)
    {
    }

    public void touchEnded(Cursor cursor)
    {
    }

    public boolean keyDown(int keyCode)
    {
        return false;
    }

    public boolean keyUp(int keyCode)
    {
        return false;
    }

    /**
	 * Called when the node becomes part of the running screen; forwards to
	 * the children.
	 */
    public void onEnter()
    {
        // Child on enter
        Node2[] array = new Node2[this.children.size];
        // A snapshot, so children added or removed inside onEnter do not disturb the loop.
        this.children.copyInto(array);
        for (int i = 0; i < array.length; i++)
        {
            Node2 child = array[i];
            child.onEnter(); // First coming -> first
        }
    }

    /**
	 * Called when the node leaves the running screen; forwards to the
	 * children in reverse order and drops detached children.
	 */
    public void onExit()
    {
        // Child ont exit first
        Node2[] array = new Node2[this.children.size];
        this.children.copyInto(array);
        // Exits run in reverse of enter order.
        for (int i = array.length; i-- != 0;)
        {
            Node2 child = array[i];
            child.onExit(); // Last coming -> first
        }

        // Children detached while running are dropped here too, in case no visit ran.
        while (!this.removedChildren.empty())
        {
            Node2 child = (Node2) this.removedChildren.pop();
            this.children.remove(child);
            child.removed = false;
        }
    }

    /**
	 * Checks if view bounds contain given point.
	 * 
	 * @param pointX
	 * @param pointY
	 * @return true if point resides within bounds
	 */
    public final boolean hitTest(int pointX, int pointY)
    {
        // Scaled size is truncated to int. The own anchor uses scaled size; parent anchors in
        // getWorldPosition use unscaled size.
        int scaledWidth = (int) (this.width * this.scale.scaleX);
        int scaledHeight = (int) (this.height * this.scale.scaleY);

        getWorldPosition(scratchPoint); // Use common point object

        if (this.anchorApplied)
        {
            // Shift result by the own anchor
            scratchPoint.x -= this.anchorPoint.x == 0 ? 0 : scaledWidth
                    * this.anchorPoint.x / 100;
            scratchPoint.y -= this.anchorPoint.y == 0 ? 0 : scaledHeight
                    * this.anchorPoint.y / 100;
        }
        // Edges are inclusive. Example: world (100,50), size 40x20, scale 1, anchor 50,50 hits x
        // 80..120 and y 40..60.
        return scratchPoint.x <= pointX && scratchPoint.y <= pointY
                && scratchPoint.y + scaledHeight >= pointY
                && scratchPoint.x + scaledWidth >= pointX;
    }

    /**
	 * Callback from a child, for example an activated menu item. Does
	 * nothing by default.
	 * 
	 * @param child
	 */
    public void itemActivated(Node2 child)
    {
    }

    /**
	 * Sorts child's by their z orders.
	 */
    public void sortChildren()
    {
        NodeList c = this.children;
        // Zero or one child needs no sort.
        if (c.size > 1)
        {
            Node2[] array = new Node2[c.size];
            System.arraycopy(c.items, 0, array, 0, array.length);
            c.sortByZOrder(array, c.items, 0, c.size, 0);
        }
    }

    public Node2 copy()
    {
        Node2 n = new Node2();
        copyFields(n);
        
        return n;
    }

    /**
     * Fast copy code for all displayable objects.
     * @param n
     */
    void copyFields(Node2 n)
    {
        // Each child is copied through its own copy() and added to the new node. addChild needs a
        // current screen here.
        for (int i = 0; i < this.children.size; i++)
        {
            Node2 child = this.children.items[i];
            n.addChild(child.copy());
        }
        n.setPosition(this.position);
        n.setAnchorPoint(this.anchorPoint);
        n.setVisible(this.visible);
        n.setAngle(this.angle);
        n.colorMask = this.colorMask;
        n.opacity = this.opacity;
        n.paused = this.paused;
        n.setScale(this.scale);

        n.width = this.width;
        n.height = this.height;
        n.anchorApplied = this.anchorApplied;
        n.parentAnchorApplied = this.parentAnchorApplied;

        n.pickable = this.pickable; // TODO as property
        // No re-sort is needed; the copy has no parent yet.
        n.zOrder = this.zOrder;
        n.tag = this.tag;
    }
}
