package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class BitmapFont
{
    public static final IntKey lookupKey;
    public Hashtable glyphs;
    public Image[] pages;
    private static final Hashtable cache;
    private static final StringBuffer reusableBuffer;
    public final int lineHeight;
    public Font font;
    private final String[] pageNames;
    private static final StringBuffer missingChars;
    private BitmapFont(final Hashtable glyphs, final String[] array) {
        this.glyphs = null;
        this.pages = null;
        this.font = Font.getDefaultFont();
        this.glyphs = glyphs;
        this.pageNames = array;
        this.pages = new Image[array.length];
        int n = array.length;
        while (n-- != 0) {
            this.pages[n] = TextureCache.getInstance().loadTexture(array[n]).image;
            if (this.pages[n] == null) {
                throw new RuntimeException(new StringBuffer("Cannot load: ").append(array[n]).toString());
            }
        }
        this.lineHeight = this.measureHeight("JI\u00d1\u00c7|01ij");
    }
    public static void clearCache() {
        final Enumeration fonts = BitmapFont.cache.elements();
        while (fonts.hasMoreElements()) {
            final String[] pageNames = ((BitmapFont)fonts.nextElement()).pageNames;
            for (int i = 0; i < pageNames.length; ++i) {
                TextureCache.getInstance().removeTexture(pageNames[i]);
            }
        }
        BitmapFont.cache.clear();
    }
    private static String collapseSpaces(final String s) {
        final int length = s.length();
        if (length == 0) {
            return "";
        }
        char char1 = s.charAt(0);
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; ++i) {
            final char char2;
            if ((char2 = s.charAt(i)) != ' ' || char1 != ' ') {
				sb.append(char2);
                char1 = char2;
            }
        }
        return sb.toString();
    }
	
    public static synchronized BitmapFont load(final String s) {
        if (!BitmapFont.cache.containsKey(s)) {
            final Hashtable hashtable = new Hashtable(64);
            String[] array = new String[1];
            final ObjectList list6 = new ObjectList(2, 1);
            InputStream stream;
            if ((stream = AppCanvas.openResource(s)) == null) {
                return null;
            }
            final ObjectList list2 = new ObjectList(10, 2);
            while (true) {
                String collapseSpaces;
                try {
                    while ((collapseSpaces = collapseSpaces(readLine(stream))).length() == 0 || collapseSpaces.equals(" ")) {
                    }
                }
                catch (Exception ex3) {
                    break;
                }
                AppCanvas.split(collapseSpaces, " ", list2);
                final String s2;
                if ((s2 = (String)list2.items[0]).equals("char")) {
                    AppCanvas.split((String)list2.items[1], "=", list6);
                    final int parseInt = Integer.parseInt((String)list6.items[1]);
                    AppCanvas.split((String)list2.items[2], "=", list6);
                    final int parseInt2 = Integer.parseInt((String)list6.items[1]);
                    AppCanvas.split((String)list2.items[3], "=", list6);
                    final int parseInt3 = Integer.parseInt((String)list6.items[1]);
                    AppCanvas.split((String)list2.items[4], "=", list6);
                    final int parseInt4 = Integer.parseInt((String)list6.items[1]);
                    AppCanvas.split((String)list2.items[5], "=", list6);
                    final int parseInt5 = Integer.parseInt((String)list6.items[1]);
                    AppCanvas.split((String)list2.items[6], "=", list6);
                    final int parseInt6 = Integer.parseInt((String)list6.items[1]);
                    AppCanvas.split((String)list2.items[7], "=", list6);
                    final int parseInt7 = Integer.parseInt((String)list6.items[1]);
                    AppCanvas.split((String)list2.items[8], "=", list6);
                    final int parseInt8 = Integer.parseInt((String)list6.items[1]);
                    AppCanvas.split((String)list2.items[9], "=", list6);
                    final int parseInt9 = Integer.parseInt((String)list6.items[1]);
                    hashtable.put(new IntKey(parseInt), new Glyph(parseInt2, parseInt3, parseInt4, parseInt5, parseInt6, parseInt7, parseInt8, parseInt9));
                    continue;
                }
                if (s2.equals("kernings") || s2.equals("kerning")) {
                    break;
                }
                if (!s2.equals("chars")) {
                    if (s2.equals("page")) {
                        AppCanvas.split((String)list2.items[1], "=", list6);
                        final int parseInt10 = Integer.parseInt((String)list6.items[1]);
                        AppCanvas.split((String)list2.items[2], "=", list6);
                        array[parseInt10] = (String)list6.items[1];
                        array[parseInt10] = AppCanvas.replace(array[parseInt10], "\"", "");
                        continue;
                    }
                    if (s2.equals("common")) {
                        final int n3 = collapseSpaces.indexOf("pages=") + 6;
                        array = new String[Integer.parseInt(collapseSpaces.substring(n3, collapseSpaces.indexOf(" ", n3)))];
                    }
                }
            }
            try {
                stream.close();
            }
            catch (Exception ex4) {}
            list6.clear();
            final BitmapFont bitmapFont = new BitmapFont(hashtable, array);
            final Font smallFont = Font.getFont(64, 0, 8);
            final Font font = Font.getFont(64, 0, 0);
            final Font largeFont = Font.getFont(64, 0, 16);
            final int abs = Math.abs(smallFont.getHeight() - bitmapFont.lineHeight);
            final int abs2 = Math.abs(font.getHeight() - bitmapFont.lineHeight);
            final int abs3 = Math.abs(largeFont.getHeight() - bitmapFont.lineHeight);
            if (abs <= abs2) {
                bitmapFont.font = smallFont;
            }
            else if (abs2 <= abs3) {
                bitmapFont.font = font;
            }
            else {
                bitmapFont.font = largeFont;
            }
            if (bitmapFont.pages == null) {
                return null;
            }
            BitmapFont.cache.put(s, bitmapFont);
        }
        return (BitmapFont)BitmapFont.cache.get(s);
    }
    public final int measureWidth(final int[] array) {
        int n = 0;
        int n2 = 0;
        for (int i = 0; i < array.length; ++i) {
            int n3;
            if ((n3 = array[i]) == 10) {
                n = 0;
            }
            else {
                BitmapFont.lookupKey.value = n3;
                Glyph glyph;
                if ((glyph = (Glyph)this.glyphs.get(BitmapFont.lookupKey)) == null) {
                    BitmapFont.missingChars.append(Utils.codePointToString(n3));
                }
                else {
                    final int n4 = n + glyph.xOffset + glyph.width;
                    if (n2 < n4) {
                        n2 = n4;
                    }
                    n += glyph.xAdvance;
                }
            }
        }
        if (BitmapFont.missingChars.length() > 0) {
            n2 += this.font.stringWidth(BitmapFont.missingChars.toString());
            BitmapFont.missingChars.setLength(0);
        }
        return n2;
    }
	
    private int measureHeight(final String s) {
        int n = 0;
        int i = s.length();
        while (i-- != 0) {
            final char ch = s.charAt(i);
            BitmapFont.lookupKey.value = ch;
            final Glyph glyph = (Glyph)this.glyphs.get(BitmapFont.lookupKey);
            if (ch != '\n' && ch != ' ' && glyph != null) {
                final int n2 = glyph.yOffset + glyph.height;
                if (n < n2) {
                    n = n2;
                }
            }
        }
        return n;
    }
	
    private static String readLine(final InputStream inputStream) throws IOException {
        final byte[] array = new byte[1];
        BitmapFont.reusableBuffer.setLength(0);
        boolean b = true;
        while (inputStream.read(array) != -1) {
            if (array[0] == 10) {
                b = false;
                break;
            }
            if (array[0] != 13) {
                BitmapFont.reusableBuffer.append((char)array[0]);
            }
        }
        if (b && BitmapFont.reusableBuffer.length() == 0) {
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
