package unnamed;

/**
 * One character of a bitmap font: its region on a page and its metrics, in
 * BMFont order.
 */
public final class Glyph
{
    public final int x;
    public final int y;
    public final int width;
    public final int height;
    public final int xOffset;
    public final int yOffset;
    public final int xAdvance;
    public final int page;

    public Glyph(final int x, final int y, final int width, final int height,
            final int xOffset, final int yOffset, final int xAdvance, final int page)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.xAdvance = xAdvance;
        this.page = page;
    }
}
