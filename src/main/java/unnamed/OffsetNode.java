package unnamed;

/**
 * Scene object whose position is given in screen coordinates relative to its
 * anchor point and unprojected by the view camera prior to rendering
 * 
 * 
 */
public final class OffsetNode extends SceneObject
{
    boolean dirty;
    // Last screen position set
    private final Vec3 screenPosition = new Vec3();
    public final void setPosition(int x, int y)
    {
        // Compared against the last screen position, because position2 holds world coordinates
        // only briefly during afterRender.
        if(x != screenPosition.x || y != screenPosition.y)
        {
            dirty = true;
            position2.set(x, y, 1);
            screenPosition.set(x, y, 1);
        }
    }
    @Override
    public final void setPosition(float x, float y, float z)
    {
        super.setPosition( x, y, z );
    }
    @Override
    public final void setAnchorPoint(int x, int y)
    {
        super.setAnchorPoint(x, y);
        dirty = true;
    }
    @Override
    public final void afterRender(float t, GameView parent)
    {
        if(dirty)
        {
            dirty = false;
            
            // The anchor percentage divides by integers; width 120 with anchor 50 gives 60 - 60 =
            // 0, and anchor 0 adds 60.
            position2.x -= ((anchorPoint.x == 0) ? 0 :
                (width / (100/anchorPoint.x))) - (width >> 1);
            position2.y -= ((anchorPoint.y == 0) ? 0 :
                (height / (100/anchorPoint.y))) - (height >> 1);
            parent.camera.unproject(position2);
            super.setPosition(position2.x,position2.y, position2.z );
            // position2 is restored to screen coordinates so the next offset starts from them, not
            // from the unprojected world point.
            position2.copyFrom(screenPosition);
        }
        super.afterRender( t, parent );
    }
}
