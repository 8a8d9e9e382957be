/*
 * Represents a plane as a normal and an offset, where a point's signed distance is dot(point,
 * normal) + distance, and uses it for side tests and segment intersection.
 */
package unnamed;

public final class Plane {
	public final Vec3 normal = new Vec3();
	public float distance;
	
	public final void normalize() {
		double l = 1.0 / (float)Math.sqrt(normal.x * normal.x + normal.y * normal.y + normal.z * normal.z);
		normal.x = (float)(normal.x * l);
		normal.y = (float)(normal.y * l);
		normal.z = (float)(normal.z * l);
		distance = (float)(distance * l);
	}

	private float signedDistance(Vec3 point) {
		return point.dot(normal) + distance;
	}
	
	public final boolean isAbove(Vec3 point, float epsilon) {
		return signedDistance(point) > -epsilon;
	}
	
	public final Vec3 intersect(Vec3 start, Vec3 end) {
		if (start.equals(end)) {
			return signedDistance(start) == 0 ? start : null;
		}
		
		Ray ray = Ray.fromPoints(start, end);
		float dv = normal.dot(ray.direction);
		float ov = normal.dot(ray.origin) + distance;
		// t solves dot(normal, origin + t·direction) + distance = 0. A parallel line lying in the
		// plane gives an all-infinity vector, and a parallel line off the plane gives null. t is
		// not limited to the segment.
		float t = dv == 0 ? ov == 0 ? Float.POSITIVE_INFINITY : Float.NaN : -ov / dv;
		if (Float.isInfinite(t)) return new Vec3(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
		if (Float.isNaN(t))  return null;
		
		return ray.pointAt(t);
	}
}
