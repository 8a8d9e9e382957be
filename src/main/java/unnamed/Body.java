package unnamed;

/**
 * A 2D body over a PolygonShape, in integer fixed point. Velocity and torque products are shifted
 * right by 12 or 24.
 */
public final class Body {

    protected Vec2 position = new Vec2();

    protected Vec2 velocity = new Vec2();

    private Vec2 pivotVelocity = new Vec2();

    /**
     * The object's orientation, normalized.
     */
    public int orientation = 0;

    /**
     * The object's rotation speed.
     */
    int angularVelocity = 0;

    /**
     * The object's rotation speed (pivot).
     */
    private int pivotAngularVelocity = 0;

    /**
     * Rotation state
     */
    private RotationMatrix rotation = RotationMatrix.create();

    public boolean rotates = true;

    /**
     * If false, the body ignores pushes and movement.
     */
    public boolean active = true;

    public boolean sensor = true;

    public boolean sleeping = true;

    public boolean alwaysOn = false;

    /**
     * The body's shape.
     */
    protected PolygonShape path;

    /**
     * Cached transformed vertices. Calculated from model vertices.
     */
    private Vec2[] worldVertices;

    /**
     * Displacement of each vertex over the current time step.
     */
    Vec2[] vertexOffsets;

    /**
     * Whether the cached vertices are valid and don't need to be updated.
     */
    private boolean transformCached = false;

    /**
     * Edge normals, computed from the transformed vertices.
     */
    private Vec2[] edgeNormals;

    /**
     * Whether the above is cached.
     */
    private boolean normalsCached = false;

    /**
     * These bounds are valid only after computeExtent(), which reset() calls.
     */
    int minX = 0, maxX = 0, minY = 0, maxY = 0;

    int contactCount = 0;

    Contact[] contacts = new Contact[8];

    /**
     * If true, the body is not moved by pushes or by advancing.
     */
    public boolean fixed = false;

    protected int groupId = -1;

    /**
     * These scratch objects are shared by every body, so the methods that use them must not run
     * concurrently.
     */
    private static Vec2 scratch = new Vec2();

    private static RotationMatrix scratchRotation = new RotationMatrix();

    /**
     * New bodies are inactive and fixed, so pushes and advance() do nothing until both flags are
     * cleared.
     */
    public Body(PolygonShape path) {
        position = new Vec2(0, 0);
        this.path = path;
        allocateBuffers();
        active = false;
        fixed = true;
    }

    /**
     * Creates a <code>Body</code> object.
     */

    public Body(Vec2 start, PolygonShape path) {
        position = new Vec2(start);
        this.path = path;
        allocateBuffers();
        active = false;
        fixed = true;
    }

    /**
     * This leaves path and the buffers null.
     */
    private Body() {
    }

    /**
     * Allocate space for each vertex, and cache values.
     */
    private void allocateBuffers() {
        // There is one world vertex and one offset per shape vertex, reused across steps.
        worldVertices = new Vec2[path.vertices.length];
        vertexOffsets = new Vec2[path.vertices.length];

        for (int i = 0; i < worldVertices.length; i++) {
            worldVertices[i] = new Vec2();
            vertexOffsets[i] = new Vec2();
        }

        // edgeIndices holds two vertex indices per edge, so there is one normal per pair.
        edgeNormals = new Vec2[path.edgeCount / 2];
        for (int i = 0; i < edgeNormals.length; i++) {
            edgeNormals[i] = new Vec2();
        }

        transformCached = false;
        normalsCached = false;
    }

    /**
     * Get the shape's mass scale, or 0 if the body is inactive.
     */
    public final long getMassScale() {
        return active ? path.massScale : 0;
    }

    /**
     * Get the shape's inverse inertia, or 0 if the body is inactive.
     */
    public final long getInverseInertia() {
        return active ? path.invInertia : 0;
    }

    /**
     * Invalidate the cached values and recompute the bounds.
     * 
     * @param time
     *            the time step to compute the bounds for
     */
    public final void reset(int time) {
        // make sure all cached values are updated
        transformCached = false;
        normalsCached = false;
        computeExtent(time);
    }

    /**
     * Transform a point to the frame of reference.
     * 
     * @param point
     *            the point to transform
     * @return the transformed point
     */
    public final Vec2 transformPoint(Vec2 point) {
        // Each product is shifted by matrix.shift before summing. This allocates a new Vec2 on
        // every call.
        RotationMatrix matrix = rotation;
        Vec2 result = new Vec2();
        result.x = (int) ((matrix.m00 * point.x >> matrix.shift) + (matrix.m01 * point.y >> matrix.shift));
        result.y = (int) ((matrix.m10 * point.x >> matrix.shift) + (matrix.m11 * point.y >> matrix.shift));
        result.x += position.x;
        result.y += position.y;
        return result;
    }

    /**
     * Rotate a vector by the rotation speed and offset it by the velocity.
     * 
     * @param in
     *            the vector to transform
     * @param out
     *            the resulting vector
     */
    public final void transformVelocity(Vec2 in, Vec2 out) {
        out.x = in.x;
        out.y = in.y;
        out.rotate(angularVelocity);
        out.x += velocity.x;
        out.y += velocity.y;
    }

    /**
     * Rotate a vector by the pivot rotation speed and offset it by the pivot velocity.
     * 
     * @param in
     *            the vector to transform
     * @param out
     *            the resulting vector
     */
    protected final void transformPivot(Vec2 in, Vec2 out) {
        out.x = in.x;
        out.y = in.y;
        out.rotate(pivotAngularVelocity);
        out.x += pivotVelocity.x;
        out.y += pivotVelocity.y;
    }

    /**
     * Get the body's path(the model).
     * 
     * @return the body's PolygonShape instance.
     */
    public final PolygonShape getPath() {
        return path;
    }

    /**
     * Replacing the shape reallocates every buffer and drops the caches.
     */
    public final void setPath(PolygonShape path) {
        this.path = path;
        allocateBuffers();
    }

    /**
     * Get or calculate the vertices of the body.
     * 
     * @return the transformed vertices, in order.
     */
    public final Vec2[] getVertices() {
        // update the vertices
        if (!transformCached) {
            // The cache is cleared only by reset(), setRotation() and setPath(). Editing the
            // vector returned by getPosition() does not refresh the vertices.
            path.transformVertices(position, rotation, worldVertices);
            transformCached = true;
        }
        return worldVertices;
    }

    /**
     * Get or calculate the body's polygon's edge normals, in order.
     * 
     * @return the edge normals, in order, as objects.
     */
    public final Vec2[] getEdgeNormals() {
        // update the normals
        if (!normalsCached) {

            // first, update the vertices
            if (!transformCached) {
                getVertices();
            }

            // update each normal
            for (int i = 0; i < edgeNormals.length; i++) {
                // A negative index ends the edge list. Later normals keep their old values.
                if (path.edgeIndices[i << 1] < 0) {
                    break;
                }
                // The edge direction, normalized and turned a quarter, becomes the edge's
                // perpendicular.
                edgeNormals[i].setDifference(worldVertices[path.edgeIndices[i << 1]],
                        worldVertices[path.edgeIndices[(i << 1) + 1]]);
                edgeNormals[i].normalize();
                edgeNormals[i].rotateQuarter();
            }
            normalsCached = true;
        }
        return edgeNormals;
    }

    /**
     * Get the position.
     */
    public final Vec2 getPosition() {
        return position;
    }

    /**
     * Get the velocity.
     */
    public final Vec2 getVelocity() {
        return velocity;
    }

    /**
     * Set the body's orientation.
     */
    public final void setRotation(int value) {
        // Rotating also clears fixed, so a fixed body becomes movable after any setRotation().
        orientation = Trig.normalizeAngle(value);
        rotation.setAngle(orientation);
        transformCached = false;
        normalsCached = false;
        fixed = false;
    }

    /**
     * Add a scaled push to the velocity.
     * 
     * @param dir
     *            the push vector
     * @param scale
     *            the scale of the push vector
     */
    public final void applyImpulse(Vec2 dir, int scale) {
        // Unlike the other pushes, this uses scale directly, not the shape's massScale.
        if (active && !fixed) {
            velocity.addScaled(dir, scale);
        }
    }

    /**
     * Apply a push at an offset, changing the velocity and the rotation speed.
     */
    public final void pushForward(Vec2 dir, Vec2 offset) {
        if (active && !fixed) {
            if (rotates) {
                // This is offset × dir >> 12, times invInertia >> 12. For example, offset (4096,
                // 0), dir (0, 4096) and invInertia 4096 subtract 4096.
                angularVelocity -= (int) ((((long) offset.x * dir.y - (long) offset.y * dir.x) >> 12) * path.invInertia >> 12);
            }
            // This is massScale * dir >> 24. With massScale 1 << 24 the push is added unchanged.
            velocity.x += (int) (path.massScale * dir.x >> 24);
            velocity.y += (int) (path.massScale * dir.y >> 24);
        }
    }

    /**
     * The signs are the opposite of pushForward, so the same arguments cancel up to rounding.
     */
    final void pushBackward(Vec2 dir, Vec2 offset) {
        if (active && !fixed) {
            if (rotates) {
                angularVelocity += (int) ((((long) offset.x * dir.y - (long) offset.y * dir.x) >> 12) * path.invInertia >> 12);
            }
            velocity.x += (int) (-path.massScale * dir.x >> 24);
            velocity.y += (int) (-path.massScale * dir.y >> 24);
        }
    }

    /**
     * Apply a push at an offset, changing the pivot velocity and pivot rotation speed.
     */
    public final void pivotForward(Vec2 dir, Vec2 offset) {
        // Pivot pushes accumulate separately. advanceBack() applies them once and then clears
        // them.
        if (active && !fixed) {
            if (rotates) {
                pivotAngularVelocity -= (int) ((((long) offset.x * dir.y - (long) offset.y * dir.x) >> 12) * path.invInertia >> 12);
            }
            pivotVelocity.x += (int) (path.massScale * dir.x >> 24);
            pivotVelocity.y += (int) (path.massScale * dir.y >> 24);
        }
    }

    final void pivotBackward(Vec2 dir, Vec2 offset) {
        if (active && !fixed) {
            if (rotates) {
                pivotAngularVelocity += (int) ((((long) offset.x * dir.y - (long) offset.y * dir.x) >> 12) * path.invInertia >> 12);
            }
            pivotVelocity.x += (int) (-path.massScale * dir.x >> 24);
            pivotVelocity.y += (int) (-path.massScale * dir.y >> 24);
        }
    }

    /**
     * Add to the velocity.
     */
    public final void pushLinear(Vec2 dir) {
        if (active && !fixed) {
            velocity.x += (int) (path.massScale * dir.x >> 24);
            velocity.y += (int) (path.massScale * dir.y >> 24);
        }
    }

    /**
     * Follow the set speed and rotation
     */
    public final void advance(int time) {
        if (active && !fixed) {
            // Velocity and angular velocity are not damped here. They persist across calls.
            position.addScaled(velocity, time);
            setRotation(orientation - (int) (((long) angularVelocity * time) >> 12));
        }
    }

    public final void advanceBack(int time) {
        if (active && !fixed) {
            scratch.x = pivotVelocity.x;
            scratch.y = pivotVelocity.y;
            scratch.scale(time);
            position.x += scratch.x;
            position.y += scratch.y;
            // Pivot motion is used up: it is applied once, then zeroed.
            setRotation(orientation - (int) (((long) pivotAngularVelocity * time) >> 12));
            pivotAngularVelocity = 0;
            pivotVelocity.setXY(0, 0);
        }
    }

    /**
     * Compute the bounding box of the body over the time step <code>time</code>.
     * 
     * @param time
     *            the time step to compute the bounds for.
     */
    protected final void computeExtent(int time) {
        Vec2[] vertices = getVertices();

        // Bounds are seeded from vertex 0, so the path needs at least one vertex.
        minX = maxX = vertices[0].x;
        minY = maxY = vertices[0].y;

        // In an Aggregate, section i's vertices start at vertexIndices[i] in the shared arrays.
        if (!(path instanceof Aggregate)) {
            extendBounds(path, 0, time);
        } else {
            PolygonShape[] sections = ((Aggregate) path).shapes;
            int[] offsets = ((Aggregate) path).vertexIndices;
            for (int i = 0; i < sections.length; i++) {
                extendBounds(sections[i], offsets[i], time);
            }
        }
    }

    private final void extendBounds(PolygonShape shape, int index, int time) {
        Vec2[] vertices = getVertices();
        if (shape.vertices.length > 1) {
            // This is the orientation expected after the step, using the same sign as advance().
            int localAngle = Trig.normalizeAngle(orientation - (int) (((long) angularVelocity * time) >> 12));
            scratchRotation.setAngle(localAngle);
            Vec2[] shapeVertices = shape.vertices;
            scratch.x = position.x;
            scratch.y = position.y;
            scratch.addScaled(velocity, time);
            for (int k = 0; k < shape.vertices.length; k++) {
                scratchRotation.apply(shapeVertices[k], vertexOffsets[index + k]);
                vertexOffsets[index + k].x += scratch.x;
                vertexOffsets[index + k].y += scratch.y;
                // The offset is the predicted vertex minus the current vertex.
                vertexOffsets[index + k].subtract(vertices[index + k]);
            }
            // The box covers each vertex both now and at the predicted position.
            for (int v = index, end = index + shape.vertices.length; v < end; ++v) {
                if (minX > vertices[v].x) {
                    minX = vertices[v].x;
                }
                if (maxX < vertices[v].x) {
                    maxX = vertices[v].x;
                }
                if (minY > vertices[v].y) {
                    minY = vertices[v].y;
                }
                if (maxY < vertices[v].y) {
                    maxY = vertices[v].y;
                }
                if (minX > vertices[v].x + vertexOffsets[v].x) {
                    minX = vertices[v].x + vertexOffsets[v].x;
                }
                if (maxX < vertices[v].x + vertexOffsets[v].x) {
                    maxX = vertices[v].x + vertexOffsets[v].x;
                }
                if (minY > vertices[v].y + vertexOffsets[v].y) {
                    minY = vertices[v].y + vertexOffsets[v].y;
                }
                if (maxY < vertices[v].y + vertexOffsets[v].y) {
                    maxY = vertices[v].y + vertexOffsets[v].y;
                }
            }
        } else {
            // A one-vertex shape is treated as a circle of shape.radius. The box covers it at the
            // start and after moving by velocity * time >> 12.
            int dx = (int) (((long) velocity.x * time) >> 12);
            int dy = (int) (((long) velocity.y * time) >> 12);

            if (minX > position.x - shape.radius) {
                minX = position.x - shape.radius;
            }
            if (maxX < position.x + shape.radius) {
                maxX = position.x + shape.radius;
            }
            if (minY > position.y - shape.radius) {
                minY = position.y - shape.radius;
            }
            if (maxY < position.y + shape.radius) {
                maxY = position.y + shape.radius;
            }

            if (minX > position.x - shape.radius + dx) {
                minX = position.x - shape.radius + dx;
            }
            if (maxX < position.x + shape.radius + dx) {
                maxX = position.x + shape.radius + dx;
            }
            if (minY > position.y - shape.radius + dy) {
                minY = position.y - shape.radius + dy;
            }
            if (maxY < position.y + shape.radius + dy) {
                maxY = position.y + shape.radius + dy;
            }

            vertexOffsets[index].x = velocity.x;
            vertexOffsets[index].y = velocity.y;
            vertexOffsets[index].scale(time);
        }
    }

    protected final void addContact(Contact e) {
        // Contacts past the eighth are dropped, so contactCount never exceeds contacts.length.
        if (contactCount < contacts.length) {
            contacts[contactCount++] = e;
        }
    }

}
