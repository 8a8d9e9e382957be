/*
 * Loads font descriptor files into a glyph table plus page images, caches each loaded font by file
 * name, and measures text with it. load reads the file through readLine and collapseSpaces, fills
 * a code-point-to-Glyph table from char lines and page names from page lines, then builds the
 * font. The constructor loads every page through TextureCache and derives lineHeight from the
 * glyphs. load then picks the system font nearest that height, and measureWidth falls back to it
 * for code points with no glyph. clearCache drops every cached font and removes its page textures
 * from TextureCache.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class BitmapFont
{
    /**
     * Shared key reused for every glyph lookup in measureWidth and measureHeight; its value is set
     * just before each get.
     */
    public static final IntKey lookupKey;
    /**
     * Maps an IntKey code point to its Glyph, filled by load from char lines.
     */
    public Hashtable glyphs;
    /**
     * Page images indexed by the page id that char lines reference.
     */
    public Image[] pages;
    /**
     * Loaded fonts keyed by the file name passed to load.
     */
    private static final Hashtable cache;
    /**
     * Holds the line readLine is building; it is reused, so each result is copied out with
     * toString.
     */
    private static final StringBuffer reusableBuffer;
    public final int lineHeight;
    /**
     * System font used to measure characters missing from glyphs; load replaces the default with
     * the size nearest lineHeight.
     */
    public Font font;
    /**
     * Texture names of the pages, kept so clearCache can remove them from TextureCache.
     */
    private final String[] pageNames;
    /**
     * Collects missing characters during one measureWidth call and is emptied at its end.
     */
    private static final StringBuffer missingChars;
    /**
     * Loads page images from last to first and throws a RuntimeException naming a page that fails
     * to load. glyphs must be assigned first because lineHeight is measured from them.
     */
    private BitmapFont(final Hashtable glyphs, final String[] pageNames) {
        this.font = Font.getDefaultFont();
        this.glyphs = glyphs;
        this.pageNames = pageNames;
        this.pages = new Image[pageNames.length];
        int n = pageNames.length;
        while (n-- != 0) {
            this.pages[n] = TextureCache.getInstance().loadTexture(pageNames[n]).image;
            if (this.pages[n] == null) {
                throw new RuntimeException(new StringBuffer("Cannot load: ").append(pageNames[n]).toString());
            }
        }
        // Line height is the deepest glyph bottom over this sample string; characters absent from
        // the font are skipped.
        this.lineHeight = this.measureHeight("JI\u00d1\u00c7|01ij");
    }
    public static void clearCache() {
        // Removes each cached font's page textures before emptying the cache, so a later load
        // rebuilds the font from its file.
        final Enumeration fonts = BitmapFont.cache.elements();
        while (fonts.hasMoreElements()) {
            final String[] pageNames = ((BitmapFont)fonts.nextElement()).pageNames;
            for (int i = 0; i < pageNames.length; ++i) {
                TextureCache.getInstance().removeTexture(pageNames[i]);
            }
        }
        BitmapFont.cache.clear();
    }
    /**
     * Collapses each run of spaces to one space. Because previous starts as the first character,
     * leading spaces are all dropped: "  a  b" becomes "a b".
     */
    private static String collapseSpaces(final String s) {
        final int length = s.length();
        if (length == 0) {
            return "";
        }
        char previous = s.charAt(0);
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; ++i) {
            final char c;
            if ((c = s.charAt(i)) != ' ' || previous != ' ') {
				sb.append(c);
                previous = c;
            }
        }
        return sb.toString();
    }
	
    /**
     * Synchronized so concurrent callers do not parse the same file twice; returns null when the
     * resource cannot be opened.
     */
    public static synchronized BitmapFont load(final String fontFile) {
        if (!BitmapFont.cache.containsKey(fontFile)) {
            final Hashtable glyphs = new Hashtable(64);
            // Defaults to one page in case no common line sizes the array.
            String[] pageNames = new String[1];
            // Reused to split each key=value token; items[1] holds the value.
            final ObjectList pair = new ObjectList(2, 1);
            InputStream stream;
            if ((stream = AppCanvas.openResource(fontFile)) == null) {
                return null;
            }
            final ObjectList tokens = new ObjectList(10, 2);
            while (true) {
                String line;
                try {
                    // Skips blank and single-space lines; readLine throws at end of stream, which
                    // ends the parse loop.
                    while ((line = collapseSpaces(readLine(stream))).length() == 0 || line.equals(" ")) {
                    }
                }
                catch (Exception ex) {
                    break;
                }
                AppCanvas.split(line, " ", tokens);
                final String tag;
                // Char lines are read by position, not by key: tokens 1 to 9 must be id, x, y,
                // width, height, xoffset, yoffset, xadvance and page, in that order.
                if ((tag = (String)tokens.items[0]).equals("char")) {
                    AppCanvas.split((String)tokens.items[1], "=", pair);
                    final int id = Integer.parseInt((String)pair.items[1]);
                    AppCanvas.split((String)tokens.items[2], "=", pair);
                    final int x = Integer.parseInt((String)pair.items[1]);
                    AppCanvas.split((String)tokens.items[3], "=", pair);
                    final int y = Integer.parseInt((String)pair.items[1]);
                    AppCanvas.split((String)tokens.items[4], "=", pair);
                    final int width = Integer.parseInt((String)pair.items[1]);
                    AppCanvas.split((String)tokens.items[5], "=", pair);
                    final int height = Integer.parseInt((String)pair.items[1]);
                    AppCanvas.split((String)tokens.items[6], "=", pair);
                    final int xOffset = Integer.parseInt((String)pair.items[1]);
                    AppCanvas.split((String)tokens.items[7], "=", pair);
                    final int yOffset = Integer.parseInt((String)pair.items[1]);
                    AppCanvas.split((String)tokens.items[8], "=", pair);
                    final int xAdvance = Integer.parseInt((String)pair.items[1]);
                    AppCanvas.split((String)tokens.items[9], "=", pair);
                    final int page = Integer.parseInt((String)pair.items[1]);
                    glyphs.put(new IntKey(id), new Glyph(x, y, width, height, xOffset, yOffset, xAdvance, page));
                    continue;
                }
                // Parsing stops at the first kerning line, so kerning pairs and anything after
                // them are ignored.
                if (tag.equals("kernings") || tag.equals("kerning")) {
                    break;
                }
                // The chars count line is skipped, and any other unknown tag just moves on to the
                // next line.
                if (!tag.equals("chars")) {
                    if (tag.equals("page")) {
                        AppCanvas.split((String)tokens.items[1], "=", pair);
                        final int pageId = Integer.parseInt((String)pair.items[1]);
                        AppCanvas.split((String)tokens.items[2], "=", pair);
                        // Stores the file value with its quotes removed, e.g. file="a.png" gives
                        // a.png, in the slot given by the page id.
                        pageNames[pageId] = (String)pair.items[1];
                        pageNames[pageId] = AppCanvas.replace(pageNames[pageId], "\"", "");
                        continue;
                    }
                    if (tag.equals("common")) {
                        // Reads the number between pages= and the next space to size pageNames,
                        // e.g. "common lineHeight=20 pages=2 packed=0" gives two slots.
                        final int start = line.indexOf("pages=") + 6;
                        pageNames = new String[Integer.parseInt(line.substring(start, line.indexOf(" ", start)))];
                    }
                }
            }
            try {
                stream.close();
            }
            catch (Exception ex) {}
            pair.clear();
            final BitmapFont bitmapFont = new BitmapFont(glyphs, pageNames);
            // Picks the proportional system font whose height is nearest lineHeight, comparing
            // small with medium first. With lineHeight 16 and heights 14, 18 and 22, the diffs are
            // 2, 2 and 6, and the tie goes to small.
            final Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            final Font mediumFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
            final Font largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
            final int smallDiff = Math.abs(smallFont.getHeight() - bitmapFont.lineHeight);
            final int mediumDiff = Math.abs(mediumFont.getHeight() - bitmapFont.lineHeight);
            final int largeDiff = Math.abs(largeFont.getHeight() - bitmapFont.lineHeight);
            if (smallDiff <= mediumDiff) {
                bitmapFont.font = smallFont;
            }
            else if (mediumDiff <= largeDiff) {
                bitmapFont.font = mediumFont;
            }
            else {
                bitmapFont.font = largeFont;
            }
            if (bitmapFont.pages == null) {
                return null;
            }
            BitmapFont.cache.put(fontFile, bitmapFont);
        }
        return (BitmapFont)BitmapFont.cache.get(fontFile);
    }
    /**
     * Returns the width of the widest line: a newline (10) resets the pen to 0 but keeps the
     * largest right edge, pen + xOffset + width, and each glyph moves the pen by xAdvance. Code
     * points with no glyph are gathered, and their system-font width is added once to the total.
     * For example, lines reaching 30 and 50 with one missing character 6 wide give 56.
     */
    public final int measureWidth(final int[] codePoints) {
        int x = 0;
        int width = 0;
        for (int i = 0; i < codePoints.length; ++i) {
            int c;
            if ((c = codePoints[i]) == 10) {
                x = 0;
            }
            else {
                BitmapFont.lookupKey.value = c;
                Glyph glyph;
                if ((glyph = (Glyph)this.glyphs.get(BitmapFont.lookupKey)) == null) {
                    BitmapFont.missingChars.append(Utils.codePointToString(c));
                }
                else {
                    final int right = x + glyph.xOffset + glyph.width;
                    if (width < right) {
                        width = right;
                    }
                    x += glyph.xAdvance;
                }
            }
        }
        if (BitmapFont.missingChars.length() > 0) {
            width += this.font.stringWidth(BitmapFont.missingChars.toString());
            BitmapFont.missingChars.setLength(0);
        }
        return width;
    }
	
    /**
     * Returns the largest yOffset + height among glyphs present, ignoring newline and space;
     * returns 0 when none match.
     */
    private int measureHeight(final String text) {
        int height = 0;
        int i = text.length();
        while (i-- != 0) {
            final char ch = text.charAt(i);
            BitmapFont.lookupKey.value = ch;
            final Glyph glyph = (Glyph)this.glyphs.get(BitmapFont.lookupKey);
            if (ch != '\n' && ch != ' ' && glyph != null) {
                final int bottom = glyph.yOffset + glyph.height;
                if (height < bottom) {
                    height = bottom;
                }
            }
        }
        return height;
    }
	
    /**
     * Reads one byte at a time up to a line feed, drops carriage returns, and casts each byte
     * straight to a char. At end of stream it returns a final unterminated line, and throws
     * IOException only when nothing was read.
     */
    private static String readLine(final InputStream inputStream) throws IOException {
        final byte[] oneByte = new byte[1];
        BitmapFont.reusableBuffer.setLength(0);
        boolean noNewline = true;
        while (inputStream.read(oneByte) != -1) {
            if (oneByte[0] == 10) {
                noNewline = false;
                break;
            }
            if (oneByte[0] != 13) {
                BitmapFont.reusableBuffer.append((char)oneByte[0]);
            }
        }
        if (noNewline && BitmapFont.reusableBuffer.length() == 0) {
            throw new IOException("eof");
        }
        return BitmapFont.reusableBuffer.toString();
    }
	
    static {
        lookupKey = new IntKey(0);
        cache = new Hashtable(3);
        reusableBuffer = new StringBuffer(64);
        missingChars = new StringBuffer();
    }
}
