/*
 * A rotation quaternion with x, y, z and w parts that can be converted to Euler angles in degrees.
 * toEulerAngles handles the near-vertical cases separately and writes into a single cached Vec3.
 * getYaw repeats only the Y part of that calculation without allocating, and setRotationY builds a
 * pure Y-axis rotation.
 */
package unnamed;

/**
 * Contains a quaternion.
 */

public final class Quaternion
{

    public float x;
    public float y;
    public float z;
    public float w;
    private Vec3 cachedEuler;

    public Quaternion(float x, float y, float z, float w)
    {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public Quaternion()
    {
    }

   public final Vec3 toEulerAngles()
    {
       // Calls the quantity x*y + z*w deltaAngle. Beyond ±0.499 the general formulas degenerate,
       // so Z is pinned to ±90° and Y comes from atan2(x,w). The factor 57.29578 converts radians
       // to degrees.
       float deltaAngle = x * y + z * w;

       float angleX = 0.0f;
       float angleY = 0.0f;
       float angleZ = 0.0f;
       if (deltaAngle > 0.499)
       {
           angleY = 57.29578f * 2.0f * Utils.atan2(x, w);
           angleZ = 90.0f;
       }
       else
       {
           if (deltaAngle < -0.499)
           {
               angleY = 57.29578f * -2.0f * Utils.atan2(x, w);
               angleZ = -90.0f;
           }
           else
           {
               float sqx = x * x;
               float sqy = y * y;
               float sqz = z * z;
               angleX = 57.29578f * Utils.atan2(2.0f * x * w - 2.0f * y * z, 1.0f - 2.0f * sqx - 2.0f * sqz);
               angleY = 57.29578f * Utils.atan2(2.0f * y * w - 2.0f * x * z, 1.0f - 2.0f * sqy - 2.0f * sqz);
               angleZ = 57.29578f * Utils.asinApprox(2.0f * deltaAngle);
           }
       }
       // The same Vec3 is returned on every call and overwritten the next time, so callers must
       // copy it if they keep it.
       if (cachedEuler == null)
       {
           cachedEuler = new Vec3(angleX, angleY, angleZ);
       }
       else
       {
           cachedEuler.set(angleX, angleY, angleZ);
       }
        return cachedEuler;
    }

    public final float getYaw()
    {
       float deltaAngle = x * y + z * w;

       float angleY = 0.0f;
       // Uses the same thresholds and formulas as toEulerAngles, keeping only the Y angle.
       if (deltaAngle > 0.499)
       {
           angleY = 57.29578f * 2.0f * Utils.atan2(x,w);
       }
       else
       {
           if (deltaAngle < -0.499)
           {
               angleY = 57.29578f * -2.0f * Utils.atan2(x,w);
           }
           else
           {
               float sqy = y * y;
               float sqz = z * z;
               angleY = 57.29578f * Utils.atan2(2.0f * y * w - 2.0f * x * z, 1.0f - 2.0f * sqy - 2.0f * sqz);
           }
       }
       return angleY;
    }

    /**
     * A Y-axis rotation has x=z=0, y=sin(θ/2) and w=cos(θ/2). For example, 90° gives y≈0.7071 and
     * w≈0.7071.
     */
    public final void setRotationY(float degrees){
        float theta = degrees * 0.017453292f;
        float halfTheta = theta * .5f;
        double scale = Math.sin(halfTheta);
        this.x = (float)(scale * 0);
        this.y = (float)scale;
        this.z = (float)(scale * 0);
        this.w = (float)Math.cos(halfTheta);
    }

    public final void set(float cX, float cY, float cZ, float cW)
    {
        this.x = cX;
        this.y = cY;
        this.z = cZ;
        this.w = cW;
    }


    public final Quaternion copy()
    {
        return new Quaternion(x, y, z, w);
    }

    public final String toString()
    {
        return M3gUtil.borrowBuffer("[").append(x).append(',').append(y).append(',').append(z).append(',').append(w).append(']').toString();
    }

    public final int hashCode()
    {
        int hash = 8;
        hash = 51 * hash + Float.floatToIntBits(this.x);
        hash = 51 * hash + Float.floatToIntBits(this.y);
        hash = 51 * hash + Float.floatToIntBits(this.z);
        hash = 51 * hash + Float.floatToIntBits(this.w);
        return hash;
    }
}
