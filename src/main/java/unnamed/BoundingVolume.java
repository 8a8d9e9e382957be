/*
 * Keeps an axis-aligned box for one scene object: local bounds from mesh vertices or from child
 * boxes, a world box, and a world-space center and radius. The four bound vectors are created on
 * first use by build, which then runs updateBounds and updateWorld in that order. Both of those
 * start with ensureBuilt, so the first call to either one builds everything and returns. When the
 * box is empty, flat or too large, valid turns false and radius becomes -1.
 */
package unnamed;

import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.VertexBuffer;

public final class BoundingVolume {

    /** Scratch vectors */
    private static final Vec3 tempA = new Vec3(), tempB = new Vec3(), tempC = new Vec3();
    /**
     * While set, ensureBuilt reports every volume as done, so updates return at once and the bound
     * vectors stay null unless build is called.
     */
    public static boolean disabled = false;

    private static int updateCount = 0, refitCount = 0, buildCount = 0;

    public final SceneObject node;

    public boolean enabled = false;

    /** Radius in world space */
    float radius = -1;

    /** Bounds in local transform space */
    public Vec3 minBound, minWorld;

    /** Bounds in local transform space */
    public Vec3 maxBound, maxWorld;

    /** Center in world space (average of world bounds) */
    public final Vec3 center = new Vec3();
    /**
     * Set by updateBounds and rechecked by updateWorld; updateWorld returns early while it is
     * false, and a group reads only valid child boxes.
     */
    public boolean valid;

    //////////////// Instance Methods ///////////////////////////////////

    public BoundingVolume(
            SceneObject node) {
        // The bound vectors stay null until build, so the first update call allocates them.
        this.node = node;
    }

    /** Builds the bounds on first use; returns true when no further update is needed */
    public final boolean ensureBuilt() {
        if (disabled) return true;
        if (maxBound == null) {
            build();
            return true;
        }
        return false;
    }

    public final void build() {
        if (maxBound == null) {
            maxBound = new Vec3();
            minBound = new Vec3();
            maxWorld = new Vec3();
            minWorld = new Vec3();
            buildCount++;
        }
        updateBounds();
        updateWorld();
    }

    /** Recomputes the local bounds from the mesh vertices or from the children */
    public final void updateBounds() {
        if (ensureBuilt()) return;
        refitCount++;
        // The box starts inverted, so the first point expanded sets both corners; if no point
        // arrives the sizes stay negative and the box is invalid.
        minBound.set(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
        maxBound.set(-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);

        if (node instanceof MeshModel) {
            MeshModel meshModel = (MeshModel)node;
            Mesh mesh = (Mesh) meshModel.node;
            int count = meshModel.submeshCount;
            // Submeshes are visited from last to first, each with the one vertex buffer of the
            // mesh.
            while (count-- != 0) {
                TriangleStrip strip = (TriangleStrip) mesh.getIndexBuffer(count);
                VertexBuffer buffer = mesh.getVertexBuffer();
                M3gUtil.fillVertices(strip, buffer, this);
            }
        } else if (node instanceof GroupNode) {
            GroupNode group = (GroupNode) node;
            // An empty group gets a zero box and is invalid; it returns before the validity test
            // below.
            if (group.children.isEmpty()) {
                valid = false;
                minBound.set(0, 0, 0);
                maxBound.set(0, 0, 0);
                return;
            }
            int count = group.children.size;
            while (count-- != 0) {
                SceneObject child = (SceneObject)group.children.items[count];
                // Children whose parent is null are skipped even though they are still in the
                // list.
                if (child.parent == null) continue;
                BoundingVolume childBounds = child.getBoundingVolume();
                if (childBounds.valid) {
                    childBounds.ensureBuilt();
                    // Only the two corners of the child's box are added, as computed by the
                    // child's last updateWorld.
                    expandLocal(childBounds.maxWorld);
                    expandLocal(childBounds.minWorld);
                }
            }
        }
        // Example: a single point gives all sizes 0, so largestSize is 0 and the box is invalid; a
        // max x of 2e6 also fails.
        valid = maxBound.x < 1e6f && minBound.z > -1e6f && sizeX() >= 0 && sizeY() >= 0 && sizeZ() >= 0 && largestSize() > 0;
    }

    /** Recomputes the transformed bounds, the center and the radius */
    public final void updateWorld() {
        if (ensureBuilt()) return;
        if (!valid) {
            return;
        }
        updateCount++;

        // A group's world box is built from each valid child's local corners moved by that child's
        // local transform.
        if (node instanceof GroupNode) {
            GroupNode group = (GroupNode) node;
            minWorld.set(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
            maxWorld.set(-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
            int count = group.children.size;
            while (count-- != 0) {
                SceneObject child = (SceneObject)group.children.items[count];
                if (child.parent == null) continue;
                BoundingVolume childBounds = child.getBoundingVolume();
                if (childBounds.valid) {
                    tempA.copyFrom(childBounds.maxBound);
                    child.localTransform.transformVector(tempA);
                    expandWorld(tempA);
                    tempA.copyFrom(childBounds.minBound);
                    child.localTransform.transformVector(tempA);
                    expandWorld(tempA);
                }
            }
        } else if (node instanceof MeshModel) {
            // A mesh's world box equals its local box; the world transform is applied below only
            // for the center and radius.
            maxWorld.copyFrom(maxBound);
            minWorld.copyFrom(minBound);
        }
        // This limit of 10000 is tighter than the 1e6 used in updateBounds, and zero-size boxes
        // are not rejected here.
        valid = maxBound.x < 10000f && minBound.z > -10000f && sizeX() >= 0 && sizeY() >= 0 && sizeZ() >= 0;
        if (valid) {
            // The shared Matrix4.IDENTITY instance is overwritten here and used as a scratch
            // matrix.
            Matrix4.IDENTITY.setTransform(node.getWorldTransform());
            tempB.copyFrom(maxWorld);
            tempC.copyFrom(minWorld);
            Matrix4.IDENTITY.transformVector(tempB);
            Matrix4.IDENTITY.transformVector(tempC);
            center.copyFrom(tempB);
            center.add(tempC);
            // The center is the midpoint of the two transformed corners.
            center.scale(0.5f);
            float dx = tempB.x - tempC.x, dy = tempB.y - tempC.y, dz = tempB.z - tempC.z;
            // The radius is half the corner-to-corner diagonal: corners (2,2,2) and (0,0,0) give
            // sqrt(12) ≈ 3.46, so the radius is about 1.73, within the error of sqrtApprox.
            radius = (float)(Utils.sqrtApprox(dx * dx + dy * dy + dz * dz) * 0.5);
        } else {
            radius = -1;
        }
    }

    ////////////////// Bounds expansion ////////////////////////////////

    private void expandWorld(Vec3 vertex) {
        // The components are read before ensureBuilt, which may run a full build on first use.
        final float x = vertex.x, y = vertex.y, z = vertex.z;
        ensureBuilt();
        maxWorld.x = x > maxWorld.x ? x : maxWorld.x;
        maxWorld.y = y > maxWorld.y ? y : maxWorld.y;
        maxWorld.z = z > maxWorld.z ? z : maxWorld.z;
        minWorld.x = x < minWorld.x ? x : minWorld.x;
        minWorld.y = y < minWorld.y ? y : minWorld.y;
        minWorld.z = z < minWorld.z ? z : minWorld.z;
    }

    private void expandLocal(Vec3 vertex) {
        expandBounds(vertex.x, vertex.y, vertex.z);
    }

    /**
     * Public so a single point can grow the local box; each axis is compared on its own.
     */
    public final void expandBounds(final float x, final float y, final float z) {
        ensureBuilt();
        maxBound.x = x > maxBound.x ? x : maxBound.x;
        maxBound.y = y > maxBound.y ? y : maxBound.y;
        maxBound.z = z > maxBound.z ? z : maxBound.z;
        minBound.x = x < minBound.x ? x : minBound.x;
        minBound.y = y < minBound.y ? y : minBound.y;
        minBound.z = z < minBound.z ? z : minBound.z;
    }

    ////////////// Private utility methods //////////////////

    /** Local not world */
    private float sizeX() {
        ensureBuilt();
        return (maxBound.x - minBound.x);
    }

    /** Local not world */
    private float sizeY() {
        ensureBuilt();
        return (maxBound.y - minBound.y);
    }

    /** Local not world */
    private float sizeZ() {
        ensureBuilt();
        return (maxBound.z - minBound.z);
    }

    /** Largest local extent */
    private float largestSize() {
        float x = sizeX(), y = sizeY(), z = sizeZ();
        // Returns the largest of the three local extents; when two are equal, the later one is
        // returned.
        return x > y ? (x > z ? x : z) : (y > z ? y : z);
    }

}
