/*
 * Wraps an M3G Camera inside a Group and keeps three matrices in step with the view size, field of
 * view and clip distances: the projection, its inverse, and the inverse of the camera's local
 * transform. The setters only mark the camera dirty. updateWorldTransform rebuilds the perspective
 * when that flag is set or the size has changed, and flags OffsetNode children. render rebuilds
 * the six frustum planes whenever the local transform is dirty, and cullTest checks bounding
 * spheres against them. unproject and projectToScreen convert between pixels and 3D points.
 */
package unnamed;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Group;

public final class ViewCamera extends GroupNode {

    //////////////////// Static memebers ////////////////////////////////

    private static Vec3 scratchPoint3 = new Vec3();

    //////////////////// Instance members ///////////////////////////////

    private boolean dirty = true;
    /**
     * The size used by the last rebuild; a change in width or height forces a new projection.
     */
    private int lastWidth, lastHeight;
    /**
     * Factors that turn pixels into clip space: 2 divided by width and by height.
     */
    private float scaleX = 0, scaleY = 0;

    /** The wrapped M3G camera */
    public Camera camera;

    /** Near and far clipping distances */
    public float nearPlane = 0.2f, farPlane = 60;

    /**
     * fieldOfView is in degrees, as passed to Camera.setPerspective.
     */
    private float aspect, fieldOfView = 60;
    /**
     * projection is read from the M3G camera; viewMatrix holds its inverse for unproject;
     * cameraMatrix is the inverted local transform.
     */
    private Matrix4 projection = new Matrix4();
    private Matrix4 viewMatrix = new Matrix4();
    private Matrix4 cameraMatrix = new Matrix4();

    /**
     * Its planes hold values only after a render call that found the local transform dirty.
     */
    public final Frustum frustum = new Frustum(this);

    ///////////////// Accesssor methods /////////////////////////////////

    /**
     * Sets the far plane distance for the camera. The far plane is the plane
     * against which all geometries are clipped.
     */
    public final void setFarPlane(final float far) {
        // Setting the current value does not mark the camera dirty, so no rebuild follows.
        if (farPlane == far) return;
        dirty = true; farPlane = far;
    }

    /**
     * Sets the NEAR plane distance for the camera. The NEAR plane is the plane
     * against which all geometries are clipped.
     */
    public final void setNearPlane(final float near) {
        if (nearPlane == near) return;
        dirty = true; nearPlane = near;
    }

    public final void setFieldOfView(final float fov) {
        if (fieldOfView == fov) return;
        dirty = true; this.fieldOfView = fov;
    }

    public final void updateWorldTransform() {
        // Example: 240 by 320 gives scaleX ≈ 0.00833, scaleY 0.00625 and aspect 0.75; width and
        // height must be non-zero.
        if (lastWidth != width || lastHeight != height || dirty) {
            dirty = false;
            lastWidth = width;
            lastHeight = height;
            scaleX = 2f / width;
            scaleY = 2f / height;
            aspect = (float)width / (float)height;
            // Update the wrapped M3G camera
            camera.setPerspective(fieldOfView, aspect, nearPlane, farPlane);
            // Update the internal projection matrix
            camera.getProjection(Matrix4.tmpTransform); // Clones into temp transform
            // The projection is copied out of the M3G camera, so both always use the same
            // perspective.
            projection.setTransform(Matrix4.tmpTransform); // Transfers to matrix
            viewMatrix.setMatrix(projection);
            // The inverse maps clip space back to camera space for unproject.
            viewMatrix.invert();
            // All offsets must now be recalculated
            int count = children.size;
            // Only direct children that are OffsetNodes are flagged.
            while (count-- != 0) {
                Node2 child = children.items[count];
                if (child instanceof OffsetNode) {
                    ((OffsetNode)child).dirty = true;
                }
            }
        }
    }

    public final boolean cullTest(SceneObject node) {
        // Returns false for hidden nodes, nodes with rendering disabled, and nodes without valid
        // bounds (radius -1 or 0). Otherwise it returns true only if the sphere passes isAbove for
        // all six planes, starting with the two planes taken from the third row.
        if (node.visible && node.node.isRenderingEnabled() && node.getBoundingRadius() > 0) {
            Vec3 center = node.getBoundingVolume().center;
            float radius = node.getBoundingRadius();
            Plane[] planes = frustum.planes;
            return planes[4].isAbove(center, radius) && planes[5].isAbove(center, radius)
                    && planes[2].isAbove(center, radius) && planes[3].isAbove(center, radius)
                    && planes[1].isAbove(center, radius) && planes[0].isAbove(center, radius);
        }
        return false;
    }

    public final void unproject(Vec3 p) {
        if (dirty) updateWorldTransform();
        // Convert screen pixels to clip space (+1 to -1)
        p.x = (p.x * scaleX) - 1.0f;
        // Example: with width 240, pixel x 120 gives 120·(2/240) − 1 = 0, the center of the view.
        p.y = (p.y * scaleY) - 1.0f;
        // Map depth from 0..1 to -1..1
        p.z += p.z - 1;

        float[] m = viewMatrix.elements;
        // Divides by the w from the fourth row to undo the perspective.
        float invW = 1f / (p.x * m[12] + p.y * m[13] + p.z * m[14] + m[15]);
        p.set((p.x * m[0] + p.y * m[1] +  p.z * m[2] + m[3]) * invW,
             (p.x *  m[4] + p.y * m[5] +  p.z * m[6] + m[7]) * invW,
             (p.x *  m[8] + p.y * m[9] +  p.z * m[10] + m[11]) * invW);
    }

    /** Projects a point to screen pixels; returns true when it lies in front of the camera */
    public final boolean projectToScreen(final Vec3 point, Point2 result) {
        // cameraMatrix is rebuilt here only when dirty; otherwise the value set by the last render
        // is used.
        if (dirty) {
            updateWorldTransform();
            cameraMatrix.setMatrix(localTransform);
            cameraMatrix.invertRigid();
        }

        // Transform into camera space
        scratchPoint3.x = point.x;
        scratchPoint3.y = point.y;
        scratchPoint3.z = point.z;
        cameraMatrix.transformVector(scratchPoint3);
        // The M3G camera looks down its negative z axis, so a negative camera-space z means the
        // point is in front.
        final boolean inFront = scratchPoint3.z < 0;
        // The factor must be taken from the camera-space z before the next line overwrites
        // scratchPoint3 with the projected point.
        double perspective = -0.5 / scratchPoint3.z;
        projection.transformVector(scratchPoint3);

        result.x = (int)(width * (0.5 + scratchPoint3.x * perspective));
        // The y axis is not flipped, so a larger projected y gives a larger pixel row.
        result.y = (int)(height * (0.5 + scratchPoint3.y * perspective));
        return inFront;
    }

    public final void render(float elapsed,
            GameView parentView) {
        // The planes are rebuilt only when the camera has moved or turned.
        if (localTransform.dirty) {
            cameraMatrix.setMatrix(localTransform);
            cameraMatrix.invertRigid();

            Frustum f = frustum;

            // The shared Matrix4.IDENTITY instance is overwritten with the projection and used as
            // the scratch product.
            Matrix4 result = Matrix4.IDENTITY;
            result.setMatrix(f.owner.projection);
            Matrix4 transform = f.owner.cameraMatrix;

            // When the camera matrix is identity the product is the projection itself, so the
            // multiply is skipped.
            if (!transform.isIdentity()) {
                float[] m2 = transform.elements;
                float a = m2[0], b = m2[1], c = m2[2], d = m2[3],
                        e = m2[4], f2 = m2[5], g = m2[6], h = m2[7],
                        i = m2[8], j = m2[9], k2 = m2[10], l = m2[11],
                        m = m2[12], n = m2[13], o = m2[14], p = m2[15];
                float[] r = result.elements;
                // Each row of r is saved before it is overwritten, so the product projection ×
                // cameraMatrix can be computed in place.
                float a2 = r[0], b2 = r[1], c2 = r[2], d2 = r[3];
                r[0] = a2 * a + b2 * e + c2 * i + d2 * m;
                r[1] = a2 * b + b2 * f2 + c2 * j + d2 * n;
                r[2] = a2 * c + b2 * g + c2 * k2 + d2 * o;
                r[3] = a2 * d + b2 * h + c2 * l + d2 * p;
                a2 = r[4];
                b2 = r[5];
                c2 = r[6];
                d2 = r[7];
                r[4] = a2 * a + b2 * e + c2 * i + d2 * m;
                r[5] = a2 * b + b2 * f2 + c2 * j + d2 * n;
                r[6] = a2 * c + b2 * g + c2 * k2 + d2 * o;
                r[7] = a2 * d + b2 * h + c2 * l + d2 * p;
                a2 = r[8];
                b2 = r[9];
                c2 = r[10];
                d2 = r[11];
                r[8] = a2 * a + b2 * e + c2 * i + d2 * m;
                r[9] = a2 * b + b2 * f2 + c2 * j + d2 * n;
                r[10] = a2 * c + b2 * g + c2 * k2 + d2 * o;
                r[11] = a2 * d + b2 * h + c2 * l + d2 * p;
                a2 = r[12];
                b2 = r[13];
                c2 = r[14];
                d2 = r[15];
                r[12] = a2 * a + b2 * e + c2 * i + d2 * m;
                r[13] = a2 * b + b2 * f2 + c2 * j + d2 * n;
                r[14] = a2 * c + b2 * g + c2 * k2 + d2 * o;
                r[15] = a2 * d + b2 * h + c2 * l + d2 * p;
                result.markDirty();
            }

            float[] planes = result.elements;
            // Each plane is the fourth row plus or minus another row: the first row gives planes 2
            // and 3, the second gives 0 and 1, and the third gives 4 and 5.
            f.planes[2].normal.x = planes[12] + planes[0];
            f.planes[2].normal.y = planes[13] + planes[1];
            f.planes[2].normal.z = planes[14] + planes[2];
            f.planes[2].distance = planes[15] + planes[3];
            // Normalizing makes the plane distance comparable with a sphere radius in cullTest.
            f.planes[2].normalize();

            f.planes[3].normal.x = planes[12] - planes[0];
            f.planes[3].normal.y = planes[13] - planes[1];
            f.planes[3].normal.z = planes[14] - planes[2];
            f.planes[3].distance = planes[15] - planes[3];
            f.planes[3].normalize();

            f.planes[0].normal.x = planes[12] - planes[4];
            f.planes[0].normal.y = planes[13] - planes[5];
            f.planes[0].normal.z = planes[14] - planes[6];
            f.planes[0].distance = planes[15] - planes[7];
            f.planes[0].normalize();

            f.planes[1].normal.x = planes[12] + planes[4];
            f.planes[1].normal.y = planes[13] + planes[5];
            f.planes[1].normal.z = planes[14] + planes[6];
            f.planes[1].distance = planes[15] + planes[7];
            f.planes[1].normalize();

            f.planes[4].normal.x = planes[12] + planes[8];
            f.planes[4].normal.y = planes[13] + planes[9];
            f.planes[4].normal.z = planes[14] + planes[10];
            f.planes[4].distance = planes[15] + planes[11];
            f.planes[4].normalize();

            f.planes[5].normal.x = planes[12] - planes[8];
            f.planes[5].normal.y = planes[13] - planes[9];
            f.planes[5].normal.z = planes[14] - planes[10];
            f.planes[5].distance = planes[15] - planes[11];
            f.planes[5].normalize();
        }
        // The planes are ready before the group renders itself and its children.
        super.render(elapsed,
                parentView);
    }

    //////////////////// Constructors /////////////////////////////////

    public ViewCamera(int width, int height) {
        // The M3G camera is a child of this node's Group, so it follows the node's transform.
        this.node = new Group();
        this.camera = new Camera();
        ((Group)this.node).addChild(camera);
        // Width and height must be set before the forced update below, which divides by them.
        this.width = width;
        this.height = height;
        // Force update so that matrices etc get initialized properly
        updateWorldTransform();
    }
    
}
