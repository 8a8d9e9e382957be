/*
 * Stores a ray as a start point and a direction of unit length built from two points, and returns
 * points along it.
 */
package unnamed;

public final class Ray {

    // There are static factory methods which construct a new Ray.

    final Vec3 origin;
    final Vec3 direction;

    public static Ray fromPoints(Vec3 start, Vec3 end) {
        Vec3 dir = new Vec3(end.x - start.x, end.y - start.y, end.z - start.z);
        double len = dir.x * dir.x + dir.y * dir.y + dir.z * dir.z;
        // If the squared length is at most 1e-6 the direction is left as it is, so equal points
        // give a zero direction.
        if (len > 1.0e-6f) {
            len = 1 / Math.sqrt(len);
            dir.x *= len;
            dir.y *= len;
            dir.z *= len;
        }
        // The start vector is kept, not copied, so changing it later moves the ray.
        return new Ray(start, dir);
    }

    private Ray(Vec3 origin, Vec3 direction) {
        this.origin = origin;
        this.direction = direction;
    }

    public final Vec3 pointAt(float distance) {
        // Example: origin (1,0,0), direction (0,0,1) and distance 2 give a new vector (1,0,2).
        final Vec3 result = direction.copy();
        result.scale(distance);
        result.add(origin);
        return result;
    }

    public final String toString() {
        return new StringBuffer().append("Origin: ").append(origin).append(
                ", Direction: ").append(direction).toString();
    }
}
