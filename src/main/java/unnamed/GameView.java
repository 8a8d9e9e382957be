package unnamed;

import javax.microedition.m3g.Background;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Sprite3D;
import javax.microedition.m3g.World;

/**
 * Root view for scene graphs; represents a screen-rectangle (i.e a camera)<br>
 * The view has a scene-root {@link GroupNode}, and its clearing behaviour
 * can be tweaked via the background object
 * 
 * This class provides:
 * <ul>
 * <li>Depth ordering using a painter sort</li>
 * <li>The ability to draw 2d lines with respect to the view projection matrix</li>
 * </ul>
 * 
 */
public final class GameView extends Node2
{
    /**
     * Shared by every view and overwritten by each draw; drawLine uses whatever the most recent
     * draw left here.
     */
    public static final Point2 ORIGIN = Point2.of( 0, 0 );
    // Shared graphics3d instance
    private static Graphics3D graphics3D = Graphics3D.getInstance();
    // Camera associated with this view
    public final ViewCamera camera;
    // Scene-root
    public SceneRoot root = new SceneRoot();
    // Background for this view
    private Background background = new Background();
    /**
     * Flags to pass on to graphics3d upon binding this view
     */
    private int renderFlags = M3gUtil.getBackendFlag();
    // Whether the lights from this GameView have been changed (so we need to
    // reset graphics3d lights)
    private static boolean lightsDirty = false;
    // Color offset added to the color mask of this view
    public int colorOffset;
    // Depth-sorted list of the nodes to render in the current pass
    private final DepthSortedList sortedNodes = new DepthSortedList(32*2,16*2);
    public boolean enabled = true;
    public static final Vec3 scratchPoint4 = new Vec3();
    public static final Vec3 scratchPoint2 = new Vec3();
    /**
     * Shared scratch point; each projection overwrites it, so its x and y must be copied out
     * before the next projection.
     */
    public static final Point2 screenPoint = Point2.of(0,0);
    /**
     * Frame delta in seconds, set by visit and reused by draw; a draw before the first visit
     * renders with 0.
     */
    private float frameTime = 0;
    static
    {
        new ObjectList(5,20);
    }
    /**
     * Creates a scene-view with the given dimensions
     * 
     * @param x
     *            View width
     * @param y
     *            View height
     * @return The new scene view
     */
    public static GameView create(int x, int y)
    {
        return new GameView(x, y);
    }
    /**
     * Creates a new GameView with dimensions (x,y)
     * 
     * @param x
     *            View width
     * @param y
     *            View height
     */
    private GameView(int x, int y)
    {
        width = x;
        height = y;
        setAnchorPoint(0, 0);
        // Graphics3D is shared, so this drops lights registered by any earlier view.
        graphics3D.resetLights();
        camera = new ViewCamera(x, y);
        setBackgroundColor(0);
        // Passing the already assigned root takes attachCount from 0 to -1 and back to 0, so no
        // enter or exit fires; the call only sets the root's parent to this view.
        setRoot(root);
    }
    /**
     * Enables color buffer clearing; causes backing surface to be redrawn in
     * the {@link #setBackgroundColor(int) background color}
     */
    public final void enableColorClear()
    {
        background.setColorClearEnable(true);
    }
    /**
     * Disables color buffer color clearing; setting this will assume that
     * opaque content will fill the frame buffer
     */
    public final void disableColorClear()
    {
        background.setColorClearEnable(false);
    }
    /**
     * Sets the background color for this view; the value is added to the
     * color mask of this node
     * 
     * @param color
     *            Color offset for the background color
     */
    public final void setBackgroundColor(int color)
    {
        colorOffset = color;
        // colorMask is read only here; a later colorMask change shows only after this method is
        // called again.
        background.setColor(colorMask + colorOffset);
    }
    @Override
    public final void addChild(Node2 child)
    {
        // Scene objects go into the 3D root and also stay in this node's own child list.
        if(child instanceof SceneObject)
        {
            root.addChild(child);
        }
        
        super.addChild(child);
    }
    @Override
    public final void removeChild(Node2 child, boolean cleanup)
    {
        if(child instanceof SceneObject)
        {
            root.removeChild(child, cleanup);
        }
        
        super.removeChild(child, cleanup);
    }
    @Override
    public final void onExit()
    {
        super.onExit();
        // A root can be shared by several views; it exits only when the last one detaches.
        root.attachCount--;
        if(root.attachCount == 0)
        {
            root.onExit();
        }
    }
    @Override
    public final void onEnter()
    {
        super.onEnter();
        // The root enters only on the first attach, not once per view.
        root.attachCount++;
        if(root.attachCount == 1)
        {
            root.onEnter();
        }
    }
    /**
     * Sets a new scene-root for this view
     * 
     * @param newRoot
     *            New scene root
     */
    public final synchronized void setRoot(SceneRoot newRoot)
    {
        // A null root is ignored and the current one is kept.
        if(newRoot != null)
        {
            if(this.root != null)
            {
                this.root.attachCount--;
                if(this.root.attachCount == 0) this.root.onExit();
                this.root.parent = null;
                this.root.attachCamera(null);
            }
            this.root = newRoot;
            this.root.attachCount++;
            this.root.parent = this;
            if(this.root.attachCount == 1) this.root.onEnter();
        }
    }
    /**
     * Draws a circle in the x/z plane centered at <code>position</code>
     * with radius <code>radius</code>
     * 
     * @param paint
     *            Target painter to draw with
     * @param position
     *            Center point for circle
     * @param radius
     *            Radius of circle
     * @param segments
     *            Number of line segments to sub-divide the circle into before
     *            drawing
     */
    public final void drawCircle(final Painter paint, final Vec3 position,
            final float radius, int segments)
    {
        // Segments must be positive; 0 draws nothing. With 4 segments the step is PI/2 and the
        // points fall at 90, 180, 270 and 360 degrees, the last one closing the circle at the
        // start point.
        final float deltaArc = (float)Math.PI * 2.0f / segments;
        float theta = 0;
        final Vec3 previous = new Vec3(position.x + radius, position.y, position.z);
        while(segments-- != 0)
        {
            theta += deltaArc;
            scratchPoint4.set(position.x + radius * (float)Math.cos(theta),
                    position.y, position.z + radius * (float)Math.sin(theta));
            drawLine(paint, previous, scratchPoint4);
            previous.copyFrom(scratchPoint4);
        }
    }
    /**
     * Draws a line from point <code>from</code> to point <code>to</code> in
     * world space, relative to the view projection matrix. An end point that
     * is outside of view is clipped to the near plane.
     * 
     * @param paint
     *            Target painter to draw with
     * @param from
     *            Start position for line
     * @param to
     *            End position for line
     */
    public final void drawLine(final Painter paint, final Vec3 from,
            final Vec3 to)
    {
        /**
         *  Check if an end point lies outside the frustum, if so, clip it to the near clip-plane  
        */
        final Plane nearPlane = camera.frustum.planes[4];
        // The start coordinates are copied out because the second projection reuses screenPoint.
        final boolean fromVisible = camera.projectToScreen(from, screenPoint);
        int startX = screenPoint.x;
        int startY = screenPoint.y;
        final boolean toVisible = camera.projectToScreen(to, screenPoint);
        int endX = screenPoint.x;
        int endY = screenPoint.y;
        
        // Early-out for invisible lines
        if(!fromVisible && !toVisible) return;
        
        // Clip if needed (one visible, one not)
        if(!fromVisible)
        {
            // The hidden start point is replaced by where the segment crosses the near plane, then
            // projected.
            camera.projectToScreen(nearPlane.intersect(from, to), screenPoint);
            startX = screenPoint.x;
            startY = screenPoint.y;
        }
        else if(!toVisible)
        {
            camera.projectToScreen(nearPlane.intersect(from, to), screenPoint);
            endX = screenPoint.x;
            endY = screenPoint.y;
        }
        
        // Both y terms are negated, matching the viewport set in draw at -ORIGIN.y - height.
        paint.drawLine(GameView.ORIGIN.x + startX, -GameView.ORIGIN.y -
                startY, GameView.ORIGIN.x + endX,-GameView.ORIGIN.y -endY );
    }
    /**
     * Advances the current scene view one frame and visits the camera, this
     * node and the scene-root
     * 
     * @param sorter
     *            Painter passed on to the visited nodes
     * @param dt
     *            Current time difference
     * @param dirty
     *            Passed on to the visited nodes
     * @param all
     *            Passed on to the visited nodes
     */
    @Override
    public final synchronized void visit(Painter sorter, long dt,
            boolean dirty, boolean all)
    {
        // A disabled view skips updating and visiting, but draw does not check this flag.
        if( enabled == false )
            return;

        // The dt argument is ignored; the global frame delta in milliseconds is converted to
        // seconds here.
        frameTime =  0.001f * CanvasManager.frameDelta;
        // The camera is parented to this view only while the visit runs.
        camera.parent = this;
        
        // Update scene-graph
        root.beforeRender(frameTime, this);
        // All beforeRender calls run before any afterRender, so afterRender sees every node
        // already updated.
        camera.beforeRender(frameTime, this);
        root.afterRender(frameTime, this);
        camera.afterRender(frameTime, this);
        
        // Generate render-operations
        camera.visit(sorter, CanvasManager.frameDelta, dirty, all);
        super.visit(sorter, CanvasManager.frameDelta, dirty, all);
        root.visit(sorter, CanvasManager.frameDelta, dirty, all);
        
        camera.parent = null;
        // Lights added through addLight stay bound until the next visit, so they must be
        // registered again every frame.
        if(lightsDirty)
        {
            graphics3D.resetLights();
            lightsDirty = false;
        }
    }
    /**
     * Renders the current scene view to the given painter's context
     * 
     * @param paint
     *            Painter to draw the scene to
     */
    @Override
    public final void draw(Painter paint)
    {        
        camera.render(frameTime, this);
        // Update scene-tree...
        root.render(frameTime, this);
        // Remove the painter's vertical translation while rendering
        final int origin = AppCanvas.androidMode ? 0 :
            paint.graphics.getTranslateY();
        paint.translateY(-origin);
        getWorldPosition(GameView.ORIGIN);
        // Position offset & anchor
        GameView.ORIGIN.y -= origin;
        if(anchorApplied)
        {
            // The anchor is a percentage of the size; width 200 with anchor 50 moves the origin
            // 100 pixels left.
            GameView.ORIGIN.x -= (anchorPoint.x == 0) ? 0 :
                (width * (anchorPoint.x) / 100);
            GameView.ORIGIN.y -= (anchorPoint.y == 0) ? 0 :
                (height * (anchorPoint.y) / 100);
        }
        // The camera takes the view size before its world transform is rebuilt.
        camera.width = width;
        camera.height = height; 
        camera.updateWorldTransform();
        // Set scissor clip
        paint.setClipRect(GameView.ORIGIN.x,
                (-GameView.ORIGIN.y - height), width, height);
        ((World)root.node).setBackground(background);
        graphics3D.setViewport(GameView.ORIGIN.x, -GameView.ORIGIN.y - height,
                width, height);
        try
        {
            // A bind failure is only printed, and rendering continues regardless.
            graphics3D.bindTarget(paint.graphics, true, renderFlags);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // Update camera in frustum culling step
        root.attachCamera(camera);
        // Depth keys in collectVisible are distances from this camera position.
        sortedNodes.scratch.copyFrom(camera.getWorldPosition());
        // draw-background
        graphics3D.clear(background);
        // bind camera & render the visible objects
        graphics3D.setCamera(camera.camera, camera.getWorldTransform());
        // Camera children are collected and sorted in their own pass and render after the whole
        // scene, so they are never ordered against scene objects.
        collectVisible(root);
        renderSorted();
        collectVisible(camera);
        renderSorted();
        // Unbind backing surface from graphics3d system
        try
        {
            // Release failures are ignored, so the painter translation is still restored.
            graphics3D.releaseTarget();
        }
        catch(Exception e)
        {
            
        }
        // Restore the painter's vertical translation
        paint.translateY(origin);
    }
    /**
     * Adds the {@link LightNode Light} <code>light</code> to the global list of
     * graphics3d lights
     * 
     * @param light
     */
    static void addLight(LightNode light)
    {
        // Lights go onto the shared Graphics3D, so they affect every view until visit resets them.
        GameView.lightsDirty = true;
        graphics3D.addLight((Light)light.node, light.getWorldTransform());
    }
    /**
     * Walks the children from last to first and skips those that are detached or culled. It
     * recurses into groups and queues only Mesh and Sprite3D nodes; other node types are dropped.
     */
    private void collectVisible(GroupNode root)
    {
        int len = root.children.size;
        while(len-- != 0)
        {
            final SceneObject r;
            if((r = (SceneObject)root.children.items[len]).parent == null)
                continue;
            if(!camera.cullTest(r))
                continue;
            if((r.node instanceof Group))
            {
                collectVisible((GroupNode)r);
            }
            else if((r.node instanceof Mesh) ||
                    (r.node instanceof Sprite3D))
            {
                // Sort key: depth relative to the scratch point, flagged
                // objects offset by 100000
                r.weight = sortedNodes.scratch.distanceTo(r.getBoundingVolume().center)
                        + (r.transparent ? 100000 : 0);
                final int required = sortedNodes.count + 1;
                if(required - sortedNodes.items.length > 0)
                {
                    // Grow the render list
                    final int length = sortedNodes.items.length;
                    // Grows by capacityIncrement, or doubles when it is not positive; a length of
                    // 64 with an increment of 32 grows to 96.
                    int capacity = length + (sortedNodes.capacityIncrement > 0 ? sortedNodes.capacityIncrement : length);
                    if(capacity - required < 0)
                    {
                        capacity = required;
                    }
                    if(capacity - 2147483639 > 0)
                    {
                        // A negative required count means count + 1 overflowed.
                        if(required < 0)
                        {
                            throw new OutOfMemoryError();
                        }
                        capacity = required > 2147483639 ? Integer.MAX_VALUE : 2147483639;
                    }
                    final SceneObject[] grown = new SceneObject[capacity];
                    // Capacity is always at least the current length here, so this copies the
                    // whole old array.
                    System.arraycopy(sortedNodes.items, 0, grown, 0, Math.min(capacity, sortedNodes.items.length));
                    sortedNodes.items = grown;
                }
                sortedNodes.items[sortedNodes.count++] = r;
            }
        }
    }
    private void renderSorted()
    {
        if(sortedNodes.count > 1)
        {
            if(sortedNodes.sortBuffer.length < sortedNodes.count)
            {
                // Twice the needed size, to avoid reallocating on each small increase.
                sortedNodes.sortBuffer = new SceneObject[sortedNodes.count << 1];
            }
            // The sorted order is read from items afterwards, so sortBuffer serves only as scratch
            // and is cleared once the sort is done.
            System.arraycopy(sortedNodes.items, 0, sortedNodes.sortBuffer, 0, sortedNodes.count);
            DepthSortedList.mergeSort(sortedNodes.sortBuffer, sortedNodes.items, 0, sortedNodes.count, 0);
            M3gUtil.fillObjectsUpTo(sortedNodes.sortBuffer, sortedNodes.count);
        }
        int RenderIndex = sortedNodes.count;
        // Renders from the last index down to the first.
        while(RenderIndex-- != 0)
        {
            final SceneObject r = sortedNodes.items[RenderIndex];
            // A SkinnedActor renders its whole node so skinning is applied; a plain MeshModel
            // renders each submesh with the shared vertex buffer.
            if(!(r instanceof MeshModel) || (r instanceof SkinnedActor))
            {
                graphics3D.render(r.node, r.getWorldTransform());
            }
            else if(r instanceof MeshModel)
            {
                // Render each submesh
                MeshModel mesh = ((MeshModel)r);
                int i = mesh.submeshCount;
                while(i-- != 0)
                {
                    graphics3D.render(mesh.vertices, mesh.indices[i], mesh.appearances[i], mesh.getWorldTransform());
                }
            }
        }
        // Reset draw arena
        M3gUtil.fillObjectsUpTo(sortedNodes.items, sortedNodes.count);
        // The count is reset so the next pass starts with an empty list.
        sortedNodes.count = 0;
    }
}
