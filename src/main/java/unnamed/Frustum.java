/*
 * Holds the six clipping planes of its owning camera, filled by ViewCamera.render.
 */
package unnamed;

public final class Frustum {

    final Plane[] planes = new Plane[]{new Plane(), new Plane(), new Plane(), new Plane(), new Plane(), new Plane()};
    final ViewCamera owner;

    public Frustum(ViewCamera owner) {
        this.owner = owner;
    }
}
