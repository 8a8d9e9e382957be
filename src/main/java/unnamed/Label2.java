package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * A text node drawn with a bitmap font. Characters the font lacks are drawn
 * with the system font the bitmap font picked for its size.
 */
public class Label2 extends TextField
{
    private final BitmapFont font;

    private Label2(final BitmapFont font)
    {
        this.font = font;
    }

    /**
     * Factory method
     * 
     * @param text
     * @param fontFile
     *            the .fnt file
     * @return
     */
    public static Label2 create(final String text, final String fontFile)
    {
        final Label2 label = new Label2(BitmapFont.load(fontFile));
        label.setText(text);
        return label;
    }

    /**
     * Wraps the lines to the given width.
     */
    public final void setMaxWidth(final int width)
    {
        this.maxWidth = width;
        // Each setting change lays the text out again.
        refresh();
    }

    /**
     * Space added between lines; negative values tighten them.
     */
    public final void setLineSpacing(final int spacing)
    {
        this.lineSpacing = spacing;
        refresh();
    }

    protected final int measure(final int[] line)
    {
        return this.font.measureWidth(line);
    }

    protected final int lineHeight()
    {
        // A lineHeight of 0 or less from the font file falls back to the system font's height.
        return this.font.lineHeight > 0 ? this.font.lineHeight : this.font.font.getHeight();
    }

    protected final void drawLine(final Painter painter, final int[] line, int x, final int y)
    {
        // The system font is set once per line and is used only for characters the bitmap font
        // lacks.
        painter.setFont(this.font.font);
        for (int i = 0; i < line.length; i++)
        {
            // The shared lookupKey is overwritten for every character, so lookups through it must
            // not interleave.
            BitmapFont.lookupKey.value = line[i];
            final Glyph glyph = (Glyph) this.font.glyphs.get(BitmapFont.lookupKey);
            if (glyph == null)
            {
                // A missing glyph is drawn with the system font and advances x by its string
                // width.
                final String missing = Utils.codePointToString(line[i]);
                painter.drawString(missing, x, y, Graphics.TOP | Graphics.LEFT);
                x += this.font.font.stringWidth(missing);
            }
            else
            {
                // Zero-sized glyphs, such as spaces, draw nothing but still advance by xAdvance.
                if (glyph.width > 0 && glyph.height > 0)
                {
                    painter.drawRegion(this.font.pages[glyph.page], glyph.x, glyph.y, glyph.width,
                            glyph.height, Sprite.TRANS_NONE, x + glyph.xOffset, y + glyph.yOffset, Graphics.TOP | Graphics.LEFT);
                }
                x += glyph.xAdvance;
            }
        }
    }
}
