/*
 * Sprite whose origin comes from the public offsetX and offsetY fields, which callers set
 * directly, and whose setFrameSize override repositions the owner rather than resizing anything.
 */
package unnamed;

public final class Pointer
extends Sprite2 {
    public int offsetX;
    public int offsetY;
    /**
     * Target of every setFrameSize move.
     */
    private final Owner owner;

    public Pointer(SpriteData spriteData, Owner owner) {
        super(spriteData);
        this.owner = owner;
    }

    @Override
    public final int getOriginX() {
        return this.offsetX;
    }

    @Override
    public final int getOriginY() {
        return this.offsetY;
    }

    @Override
    public final void setFrameSize(int deltaX, int deltaY) {
        // Moves the owner relative to its current position
        this.owner.setPosition(this.owner.position.x + deltaX, this.owner.position.y + deltaY);
    }
}
