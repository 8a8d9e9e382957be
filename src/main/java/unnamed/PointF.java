/*
 * A mutable pair of floats named scaleX and scaleY, built only through zero, of or the no-argument
 * constructor, since the two-value constructor is private. set copies values in place, and
 * toString prints [scaleX,scaleY].
 */
package unnamed;

public final class PointF
{
    public float scaleX;
    public float scaleY;
    
    public static final PointF zero() {
        return new PointF(0.0f, 0.0f);
    }
    
    public PointF() {
        this(0.0f, 0.0f);
    }
    
    public final void set(final float scaleX, final float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
    
    public final void set(final PointF pointF) {
        this.scaleX = pointF.scaleX;
        this.scaleY = pointF.scaleY;
    }
    
    private PointF(final float scaleX, final float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
    
    public final String toString() {
        return new StringBuffer("[").append(this.scaleX).append(',').append(this.scaleY).append(']').toString();
    }

    public static final PointF of(final float scaleX, final float scaleY) {
        return new PointF(scaleX, scaleY);
    }
}
