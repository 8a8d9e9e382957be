package unnamed;

public final class RotationLerpEffect extends Effect
{
    // End point for mover
    private Vec3 endPoint = new Vec3();
    // Start point for mover
    private Vec3 startPoint = new Vec3();
    // Interpolation factor per elapsed time unit
    private float speed = 0;
    /**
     * Creates a new mover with target <code>point0</code> and with speed
     * <code>ms</code> ( Movement time )
     * 
     * @param point0
     *            Euler angles to turn to
     * @param ms
     *            Time the movement is active
     */
    private RotationLerpEffect(Vec3 point0, int ms)
    {
        duration = ms;
        // speed works out to 1 / ms. With ms 250 it is 0.004, so elapsed 125 is halfway. With ms 0
        // it stays 0, and the first update jumps straight to the end.
        speed = duration/(float)100;
        if (speed != 0)
        {
            speed = 1 / speed;
            speed /= 100f;
        }
        endPoint.copyFrom(point0);
    }
    /**
     * Creates a new mover with target <code>point0</code> and with speed
     * <code>ms</code> ( Movement time )
     * 
     * @param point0
     *            Euler angles to turn to
     * @param ms
     *            Time the movement is active
     * @return The new mover
     */
    public static final RotationLerpEffect create(Vec3 point0, int ms)
    {
        return new RotationLerpEffect(point0, ms);
    }
    @Override
    public final void update(Node2 child, long dt)
    {
        final SceneObject node = (SceneObject)child;
        if(done || !running)
        {
            // Reset for next iteration
            running = true;
            done = false;
            // The start is read from the current rotation at each restart. Each angle is
            // interpolated on its own, with no wrapping toward the shorter turn.
            startPoint.copyFrom(node.rotation.toEulerAngles());
            elapsed = 0;
        }
        else
        {
            // The update that restarts adds no time, so the move starts exactly at the start
            // angles.
            elapsed += dt;
        }
        // Move towards endPoint by speed*dt
        if(elapsed < duration)
        {
            final float percent = speed*elapsed;
            float x = startPoint.x + percent * (endPoint.x - startPoint.x);
            float y = startPoint.y + percent * (endPoint.y - startPoint.y);
            float z = startPoint.z + percent * (endPoint.z - startPoint.z);
            node.setEulerAngles( x, y ,z );
        }
        else
        {
            // The last update sets the exact end angles, whatever rounding speed has.
            node.setEulerAngles( endPoint.x, endPoint.y, endPoint.z);
        }
        if(elapsed >= duration)
        {
            done = true;
            running = false;
        }
    }
}
