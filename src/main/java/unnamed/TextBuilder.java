/*
 * Accumulates text in one StringBuffer. append and newLine return this so calls can chain, and
 * toString gives the text with a '\n' for each newLine call.
 */
package unnamed;

/**
 * Builds a multi-line text.
 */
public final class TextBuilder
{
    private final StringBuffer buffer = new StringBuffer();

    public final TextBuilder append(final String text)
    {
        this.buffer.append(text);
        return this;
    }

    public final TextBuilder newLine()
    {
        this.buffer.append('\n');
        return this;
    }

    public final String toString()
    {
        return this.buffer.toString();
    }
}
