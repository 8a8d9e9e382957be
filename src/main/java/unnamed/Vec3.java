/*
 * A mutable three-component float vector. Most operations change this instance in place instead of
 * returning a new one, and copy() makes an independent instance. length uses the approximate
 * Utils.sqrtApprox, while distanceTo uses Math.sqrt. angleTo works only in the XZ plane, ignoring
 * y.
 */
package unnamed;

public class Vec3
{
    public float x;
    public float y;
    public float z;

    public static Vec3 zero()
    {
        return new Vec3(0.0f, 0.0f, 0.0f);
    }

    public Vec3()
    {
    }

    public int hashCode()
    {
        int hash = 5;
        hash = 53 * hash + Float.floatToIntBits(this.x);
        hash = 53 * hash + Float.floatToIntBits(this.y);
        hash = 53 * hash + Float.floatToIntBits(this.z);
        return hash;
    }

    @Override
    public boolean equals(Object someObject)
    {
        // Requires the exact same class, so a subclass instance never equals a plain Vec3.
        // Components are compared with exact float equality.
        if (someObject == null || getClass() != someObject.getClass())
        {
            return false;
        }
        final Vec3 other = (Vec3)someObject;
        if (this.x != other.x || this.y != other.y || this.z != other.z)
        {
            return false;
        }
        return true;
    }

    public Vec3(float cX, float cY, float cZ)
    {
        set(cX, cY, cZ);
    }

    public final void set(float cX, float cY, float cZ)
    {
        this.x = cX;
        this.y = cY;
        this.z = cZ;
    }

    /**
     * Returns the signed angle in degrees from this vector to rhs, measured in the XZ plane with y
     * ignored. Example: this=(1,0,0) and rhs=(0,0,1) give num1=1 and num2=0, so atan2 gives 90°.
     */
    public final float angleTo(Vec3 rhs)
    {
        float num1 = this.x * rhs.z - this.z * rhs.x;
        float num2 = this.x * rhs.x + this.z * rhs.z;
        return Utils.atan2(num1, num2) * 57.29578f;
    }

    public final void copyFrom(Vec3 vec3Value)
    {
        this.x = vec3Value.x;
        this.y = vec3Value.y;
        this.z = vec3Value.z;
    }

    public final boolean isAt(float x, float y, float z)
    {
        return (this.x == x && this.y == y && this.z == z);
    }

    public final Vec3 copy()
    {
        return new Vec3(x, y, z);
    }

    public String toString()
    {
        return M3gUtil.borrowBuffer("[").append(x).append(',').append(y).append(',').append(z).append(']').toString();
    }

    public final float length()
    {
        // This is approximate; distanceTo uses Math.sqrt instead.
        return (float)Utils.sqrtApprox(x * x + y * y + z * z);
    }

    public final void scale(float value)
    {
        this.x *= value;
        this.y *= value;
        this.z *= value;
    }

    public final void divide(float scale)
    {
        this.x /= scale;
        this.y /= scale;
        this.z /= scale;
    }

    public final void add(Vec3 rhs)
    {
        this.x += rhs.x;
        this.y += rhs.y;
        this.z += rhs.z;
    }

    public final void setToSum(Vec3 a, Vec3 b)
    {
        x = a.x + b.x;
        y = a.y + b.y;
        z = a.z + b.z;
    }

	public final void addComponents(float x, float y, float z)
	{
		this.x += x;
        this.y += y;
        this.z += z;
	}

    public final void setToDifference(Vec3 a, Vec3 b)
    {
        x = a.x - b.x;
        y = a.y - b.y;
        z = a.z - b.z;
    }

    public final float dot(Vec3 lhs)
    {
        return x * lhs.x + y * lhs.y + z * lhs.z;
    }

    public final void setToCross(Vec3 vecA, Vec3 vecB)
    {
        x = vecA.y * vecB.z - vecA.z * vecB.y;
        y = vecA.z * vecB.x - vecA.x * vecB.z;
        z = vecA.x * vecB.y - vecA.y * vecB.x;
    }

    public final void toPerpendicular()
    {
        // The result is (-z, 0, x), whose dot product with the original is -xz+zx = 0. Example:
        // (1,2,3) becomes (-3,0,1).
        this.set(y * 0 - z, z * 0 - x * 0, x - y * 0);
    }

    public final void normalize()
    {
        double lengthSq;
        // Vectors whose squared length is at or below about 1e-6, including the zero vector, are
        // left unchanged, which avoids dividing by a near-zero length.
        if ((float) (lengthSq = x * x + y * y + z * z) > 9.999999974752427E-7)
        {
            double invLength = 1.0 / Utils.sqrtApprox(lengthSq);
            this.x = (float) (this.x * invLength);
            this.y = (float) (this.y * invLength);
            this.z = (float) (this.z * invLength);
        }
    }

    public final float distanceSquared(Vec3 other)
    {
        // Skips the square root, so distances can be compared cheaply; distanceTo takes the root
        // of this value.
        float dx = (this.x - other.x);
        float dy = (this.y - other.y);
        float dz = (this.z - other.z);
        return dx * dx + dy * dy + dz * dz;
    }

    public final float distanceTo(Vec3 other)
    {
        return (float) Math.sqrt(distanceSquared(other));
    }

}
