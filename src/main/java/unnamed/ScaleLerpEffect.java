package unnamed;

public final class ScaleLerpEffect extends Effect
{
    // End point for mover
    private Vec3 endPoint = new Vec3();
    // Start point for mover
    private Vec3 startPoint = new Vec3();
    // Interpolation factor per elapsed time unit
    private float speed = 0;
    /**
     * Creates a new mover with target <code>point0</code>
     * 
     * @param point0
     *            Scale to reach
     */
    private ScaleLerpEffect(Vec3 point0)
    {
        // Fixed duration of 40, so speed works out to 1/40 = 0.025. Elapsed 20 lands halfway.
        duration = 40;
        speed = duration / (float)100;
        if(speed != 0)
        {
            speed = 1 / speed;
            speed /= 100f;
        }
        endPoint.copyFrom(point0);
    }
    /**
     * Creates a new mover with target <code>point0</code>
     * 
     * @param point0
     *            Scale to reach
     */
    public static final ScaleLerpEffect create(Vec3 point0)
    {
        return new ScaleLerpEffect(point0);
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
            // The start is read from the node's current scale at each restart, not when the effect
            // is created.
            startPoint.copyFrom(node.scale2);
            elapsed = 0;
        }
        else
        {
            // The update that restarts adds no time, so the first frame shows the start scale.
            elapsed += dt;
        }
        // Move towards endPoint by speed*dt
        if(elapsed < duration)
        {
            final float percent = speed * elapsed;
            node.setScale(startPoint.x + percent
                    * (endPoint.x - startPoint.x), startPoint.y + percent
                    * (endPoint.y - startPoint.y), startPoint.z + percent
                    * (endPoint.z - startPoint.z));
        }
        else
        {
            // The last update sets the exact end scale, so float steps cannot overshoot it.
            node.setScale(endPoint);
        }
        if(elapsed >= duration)
        {
            done = true;
            running = false;
        }
    }
}
