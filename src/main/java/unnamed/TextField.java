package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text node drawn with the system font. Lines break at '\n' and, with a
 * maximum width, at the last space that fits (or inside a word too long for
 * a line).
 */
public class TextField extends Node2
{
    /**
     * The text as last set; the localizer translates it again on a language
     * change.
     */
    public String key = "";
    public int color = 0xFFFFFF;

    /**
     * Lines kept at most, 0 for no limit.
     */
    public int maxLines = 0;

    /**
     * 0 left, 1 centre, 2 right; other values align left.
     */
    public int alignment = 0;

    protected int maxWidth = 0;
    protected int lineSpacing = 0;
    /**
     * One array of code points per line, with lineWidths as a parallel array.
     */
    protected int[][] lines = new int[0][];
    protected int[] lineWidths = new int[0];
    private final Font font = Font.getDefaultFont();

    public static TextField create(final String text)
    {
        final TextField field = new TextField();
        field.setText(text);
        return field;
    }

    public final void setColor(final int color)
    {
        this.color = color;
    }

    /**
     * Wraps the lines to the screen width.
     */
    public final void setWordWrap(final boolean wrap)
    {
        // Uses the screen width at call time; call again after the screen size changes.
        this.maxWidth = wrap ? AppCanvas.screenWidth : 0;
        refresh();
    }

    public void setText(final String text)
    {
        this.key = text;
        refresh();
    }

    /**
     * Lays the text out again: breaks the lines and computes width and
     * height.
     */
    public final void refresh()
    {
        final ObjectList out = new ObjectList(4, 4);
        final int[] codePoints = Utils.toCodePoints(this.key);
        int start = 0;
        // i runs one past the end, so the last paragraph always emits a line. An empty key gives
        // one empty line, and a trailing '\n' gives a trailing empty line.
        for (int i = 0; i <= codePoints.length; i++)
        {
            if (i == codePoints.length || codePoints[i] == '\n')
            {
                int[] paragraph = Utils.copyRange(codePoints, start, i - start);
                // A single code point is never split, even when wider than maxWidth, which keeps
                // the loop finite.
                while (this.maxWidth > 0 && paragraph.length > 1
                        && measure(paragraph) > this.maxWidth)
                {
                    // fit is the longest prefix within maxWidth, but at least 1.
                    int fit = 1;
                    while (fit < paragraph.length
                            && measure(Utils.copyRange(paragraph, 0, fit + 1)) <= this.maxWidth)
                    {
                        fit++;
                    }
                    // Searches one code point past fit, so a space just after the fitting prefix
                    // can end the line. A space at index 0 is ignored and the word is cut at fit.
                    final int space = Utils.lastIndexOf(Utils.copyRange(paragraph, 0,
                            Math.min(fit + 1, paragraph.length)), ' ');
                    final int cut = space > 0 ? space : fit;
                    // The space at a break is dropped. Example: "ab cd" with four code points
                    // fitting breaks into "ab" and "cd".
                    final int next = space > 0 ? cut + 1 : cut;
                    out.add(Utils.copyRange(paragraph, 0, cut));
                    paragraph = Utils.copyRange(paragraph, next, paragraph.length - next);
                }
                out.add(paragraph);
                start = i + 1;
            }
        }
        int count = out.size;
        // Lines past maxLines are dropped, and width and height count only the kept lines.
        if (this.maxLines > 0 && count > this.maxLines)
        {
            count = this.maxLines;
        }
        this.lines = new int[count][];
        this.lineWidths = new int[count];
        this.width = 0;
        for (int i = 0; i < count; i++)
        {
            this.lines[i] = (int[]) out.items[i];
            this.lineWidths[i] = measure(this.lines[i]);
            this.width = Math.max(this.width, this.lineWidths[i]);
        }
        // out always holds at least one line, so count - 1 is never negative. Example: 3 lines,
        // font height 12, spacing 2 gives 40.
        this.height = count * lineHeight() + (count - 1) * this.lineSpacing;
    }

    protected int measure(final int[] line)
    {
        return this.font.stringWidth(Utils.codePointsToString(line, 0, line.length));
    }

    protected int lineHeight()
    {
        return this.font.getHeight();
    }

    public void draw(final Painter painter)
    {
        getWorldPosition(scratchPoint);
        if (this.anchorApplied)
        {
            // anchorPoint is a percentage of the size: anchor 50 on width 80 moves left by 40.
            scratchPoint.x -= this.anchorPoint.x == 0 ? 0 : this.width * this.anchorPoint.x / 100;
            scratchPoint.y -= this.anchorPoint.y == 0 ? 0 : this.height * this.anchorPoint.y / 100;
        }
        // Painter y is negated, so the full screen spans rows -screenHeight to 0.
        painter.setClipRect(0, -AppCanvas.screenHeight, AppCanvas.screenWidth, AppCanvas.screenHeight);
        painter.setFont(this.font);
        painter.setColor(this.color);
        final int left = scratchPoint.x;
        // scratchPoint.y is the bottom edge with y up; negating y + height gives the painter's
        // top.
        final int top = -(scratchPoint.y + this.height);
        for (int i = 0; i < this.lines.length; i++)
        {
            int x = left;
            if (this.alignment == 1)
            {
                // Integer halving: an odd difference leaves the extra pixel on the right.
                x += (this.width - this.lineWidths[i]) / 2;
            }
            else if (this.alignment == 2)
            {
                x += this.width - this.lineWidths[i];
            }
            drawLine(painter, this.lines[i], x, top + i * (lineHeight() + this.lineSpacing));
        }
    }

    /**
     * Draws one line with its top left corner at x, y.
     */
    protected void drawLine(final Painter painter, final int[] line, final int x, final int y)
    {
        painter.drawString(Utils.codePointsToString(line, 0, line.length), x, y, Graphics.TOP | Graphics.LEFT);
    }
}
