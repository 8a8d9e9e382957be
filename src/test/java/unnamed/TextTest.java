/*
 * Tests the game's text and data loading: bitmap-font labels (wrapping, centring, falling back to
 * the system font), the sprite-sheet frame cache and its XML parser, and language switching with
 * string formatting. All of these run against a game host started once per class. Test data lives
 * in memory. put stores bytes in a static table, and serveFiles puts a Files loader in front of
 * the current AppCanvas loader so those bytes are found before the game's resources. solid makes
 * one-colour textures, and draw renders a node on the game thread into a pixel array that firstX
 * scans. WidgetTest reuses these helpers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Text and data: bitmap-font labels, the sprite-sheet atlas, the languages.
 */
public class TextTest {

    /** Files the tests write, served before the game's resources. */
    private static final Hashtable files = new Hashtable();

    /**
     * Keys get a leading slash, the form Files.getStream looks up. Each call also reinstalls the
     * Files loader if another loader has been set since, so the bytes are always reachable.
     */
    static void put(String name, byte[] data) {
        files.put("/" + name, data);
        serveFiles();
    }

    /**
     * A chained loader: it answers from the in-memory table and hands every other path to the
     * loader it wrapped.
     */
    private static final class Files extends ResourceLoader {
        private final ResourceLoader next;

        Files(ResourceLoader next) {
            this.next = next;
        }

        public InputStream getStream(String path) {
            // A path with or without a leading slash finds the same entry, so "wt_font.fnt" and
            // "/wt_font.fnt" both hit the bytes put under "wt_font.fnt".
            byte[] b = (byte[]) files.get(path.startsWith("/") ? path : "/" + path);
            // Each call gets a fresh stream over the stored bytes, so one file can be read any
            // number of times.
            return b != null ? new ByteArrayInputStream(b) : next.getStream(path);
        }
    }

    /** Serves the files written by the tests, in front of whatever loader is set now. */
    static void serveFiles() {
        // The loader in use is read by field name through TestHost, not through a call on
        // AppCanvas.
        ResourceLoader current = (ResourceLoader) TestHost.field(AppCanvas.class, "resourceLoader");
        // This check keeps repeated calls from stacking one Files over another.
        if (!(current instanceof Files)) {
            AppCanvas.setResourceLoader(new Files(current));
        }
    }

    /** A texture of one colour, put in the texture cache under the name. */
    static void solid(String name, int w, int h, int rgb) {
        Image image = Image.createImage(w, h);
        Graphics g = image.getGraphics();
        g.setColor(rgb);
        g.fillRect(0, 0, w, h);
        // Tests that need more than one colour paint over this image afterwards, through the
        // cached texture's image.
        TextureCache.addTexture(new Texture(name, image));
    }

    /** Draws the node (and its children) on the frame thread into a white w x h image, y up from its bottom. */
    static int[] draw(final Node2 node, final int w, final int h) {
        // getRGB fills this array on the game thread, and the caller reads it once onGameThread
        // has returned.
        final int[] rgb = new int[w * h];
        TestHost.onGameThread(new Event() {
            public void execute() {
                // A new image for each call. A freshly created mutable MIDP image is white, which
                // is the background every assertion compares against.
                Image image = Image.createImage(w, h);
                Painter painter = new Painter(image.getGraphics());
                // Shifts the origin down by h, to the bottom edge, to match the y-up coordinates
                // the doc comment names.
                painter.translateY(h);
                node.visit(painter, 0, true, true);
                // Copies all w x h ARGB pixels with a scan length of w, so pixel (x, y) is rgb[y *
                // w + x], with row 0 at the top of the image.
                image.getRGB(rgb, 0, w, 0, 0, w, h);
            }
        });
        return rgb;
    }

    /**
     * Returns the leftmost x on image row y whose colour, with alpha masked off, equals color, or
     * -1 when the row has none. For example, a row that is white up to x 5 and red from there
     * gives 5 for 0xFF0000.
     */
    static int firstX(int[] rgb, int w, int y, int color) {
        for (int x = 0; x < w; x++) {
            if ((rgb[y * w + x] & 0xFFFFFF) == color) {
                return x;
            }
        }
        return -1;
    }

    @BeforeClass
    public static void host() {
        // serveFiles runs after TestHost.start, so it wraps whatever loader the started host left
        // in place.
        TestHost.start();
        serveFiles();
    }

    /** A font of 6 x 8 red glyphs advancing by 7 for the given characters; a space advances by 4. */
    private static String font(String name, String chars) {
        // Every glyph maps to the same 8 x 8 page region at 0, 0, which solid fills red, so any
        // drawn glyph is a red block. Because a glyph is 6 wide but advances 7, a word of n
        // letters is 7(n - 1) + 6 wide; "aa" is 13. The chars count adds one for the space line.
        StringBuffer fnt = new StringBuffer("info face=\"wt\" size=8\n")
                .append("common lineHeight=8 base=8 scaleW=8 scaleH=8 pages=1 packed=0\n")
                .append("page id=0 file=\"wt_red.png\"\nchars count=").append(chars.length() + 1).append('\n')
                .append("char id=32 x=0 y=0 width=0 height=0 xoffset=0 yoffset=0 xadvance=4 page=0 chnl=15\n");
        for (int i = 0; i < chars.length(); i++) {
            fnt.append("char id=").append((int) chars.charAt(i))
                    .append(" x=0 y=0 width=6 height=8 xoffset=0 yoffset=0 xadvance=7 page=0 chnl=15\n");
        }
        try {
            // Each char id is written as a decimal number, for example 225 for á, so the .fnt text
            // itself holds only ASCII.
            put(name, fnt.toString().getBytes("ISO-8859-1"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        // The page texture is created under the file name the page line names.
        solid("wt_red.png", 8, 8, 0xFF0000);
        return name;
    }

    @Test
    public void labelShowsTranslatedTextWrappedAndCentredWithMissingCharsInSystemFont() {
        // The finally restores English even if translate throws, so later tests and other classes
        // start from English.
        Localizer.loadSpanish();
        String text;
        try {
            text = Localizer.translate("Change camera", false);
        } finally {
            Localizer.loadEnglish();
        }
        assertEquals("Cambiar cámara", text);
        // the font has every letter but the capital C
        Label2 label = Label2.create(text, font("wt_font.fnt", "ambirc\u00e1ij"));
        // This is the system font's width for the capital C the bitmap font lacks. It is the
        // offset of the red glyphs on the first line below.
        int c = BitmapFont.load("wt_font.fnt").font.stringWidth("C");
        // At 60 the text cannot stay on one line: c + 41 + 4 + 41 = 86 + c.
        label.setMaxWidth(60);
        label.alignment = 1;
        label.color = 0x0000FF;
        // "Cambiar" and "cámara", each 5 advances and a glyph wide, "Cambiar" with the system font's C
        assertEquals(41 + c, label.width);
        // The height of two lines, each 8 high.
        assertEquals(16, label.height);

        // With anchor 0, 100 and position 0, 40, the label's top-left meets the top-left of the 80
        // x 40 image, as the box content does in WidgetTest.
        label.setAnchorPoint(0, 100);
        label.setPosition(0, 40);
        int[] rgb = draw(label, 80, 40);
        // Row 4 lies in the first line (rows 0..7), so the first red pixel sits just after the
        // system-font C, at x = c.
        assertEquals(c, firstX(rgb, 80, 4, 0xFF0000));
        // Row 12 is in the second line. "cámara" is 41 wide inside a label 41 + c wide, so
        // centring shifts it by c / 2.
        assertEquals(c / 2, firstX(rgb, 80, 12, 0xFF0000));
        int blue = 0; // the system font draws antialiased
        // Counts pixels in rows 0..7 (i < 8 * 80), left of x = c, with a full blue channel and
        // little red. Antialiasing rules out an exact count, so the test only asks for more than
        // 3.
        for (int i = 0; i < 8 * 80; i++) {
            blue += (rgb[i] & 0xFF) == 0xFF && (rgb[i] >> 16 & 0xFF) < 0x80 && i % 80 < c ? 1 : 0;
        }
        assertTrue("the C is drawn with the system font", blue > 3);
    }

    @Test
    public void wrappingBreaksAtTheLastSpaceThatFitsInsideLongWordsAndAtNewLines() {
        Label2 label = Label2.create("aa aa aa", font("wt_font2.fnt", "abi"));
        // Dividing height by 8, the font's line height, counts the lines. The whole "aa aa aa" is
        // 7 + 7 + 4 + 7 + 7 + 4 + 7 + 6 = 49 wide.
        assertEquals(1, label.height / 8);
        label.setMaxWidth(31); // "aa aa" is 7 + 7 + 4 + 7 + 6 = 31 wide
        // The break falls on the second space, leaving "aa aa" and "aa".
        assertEquals(2, label.height / 8);
        assertEquals(31, label.width);
        label.setText("aaaaaaaa\nb");
        assertEquals(3, label.height / 8); // 4 + 4 letters, then the new line
        // Four letters are 3 * 7 + 6 = 27 wide; a fifth would make 34, past 31.
        assertEquals(27, label.width);
        label.setLineSpacing(-2);
        // The spacing applies only between lines: three lines have two gaps, so 24 - 4 = 20.
        assertEquals(3 * 8 - 2 * 2, label.height);
    }

    @Test
    public void clearingTheFontCacheDropsThePageImages() {
        // Creating the label loads the font, and with it the page texture "wt_red.png".
        Label2.create("a", font("wt_font3.fnt", "a"));
        BitmapFont.clearCache();
        assertNull(TextureCache.getTexture("wt_red.png"));
    }

    @Test
    public void spriteSheetFramesAreFoundByNameAndAMissingFrameLoadsItsOwnImage() throws Exception {
        solid("wt_sheet.png", 8, 8, 0x00FF00);
        // The atlas mixes a comment, double and single quotes, and both a self-closed and an
        // explicitly closed sprite, so the loader must accept each form.
        put("wt_sheet.xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!-- by hand -->\n"
                + "<TextureAtlas imagePath=\"wt_sheet.png\">\n"
                + "    <sprite n=\"wt_a.png\" x=\"2\" y=\"3\" w=\"4\" h=\"5\"/>\n"
                + "    <sprite n='wt_b' x='6' y='0' w='2' h='2' oX='1' oY='1' oW='4' oH='4'></sprite>\n"
                + "</TextureAtlas>\n").getBytes("UTF-8"));
        SpriteFrameCache.loadSpriteSheet("wt_sheet.xml");
        SpriteFrame a = SpriteFrameCache.getSpriteFrame("wt_a.png", false);
        assertSame(TextureCache.getTexture("wt_sheet.png"), a.texture);
        assertEquals("[2,3,4,5]", a.rect.toString());
        // The sprite takes its width from the frame rect, 4, not from the 8-wide sheet.
        assertEquals(4, Sprite3.create("wt_a.png").width);
        // The atlas names this frame "wt_b", without an extension, yet the lookup under "wt_b.png"
        // finds it.
        SpriteFrame b = SpriteFrameCache.getSpriteFrame("wt_b.png", false);
        assertEquals("[6,0,2,2]", b.rect.toString());
        assertEquals("[1,1]", b.offset.toString());
        assertEquals("[4,4]", b.contentSize.toString());

        // A name in no loaded sheet gives a frame over its own image; the full rect 0, 0, 32, 32
        // shows the whole texture is used.
        SpriteFrame own = SpriteFrameCache.getSpriteFrame("icon_check.png", false);
        assertEquals("icon_check.png", own.texture.name);
        assertEquals("[0,0,32,32]", own.rect.toString());

        SpriteFrameCache.unloadSpriteSheet("wt_sheet.xml");
        // After unloading, the lookup still returns a frame, but the texture behind it has lost
        // its image.
        assertNull(SpriteFrameCache.getSpriteFrame("wt_a.png", false).texture.image);
    }

    @Test
    public void theAtlasParserRejectsBrokenXml() throws Exception {
        PlistParser parser = new PlistParser();
        parser.setInput(new java.io.InputStreamReader(new ByteArrayInputStream(
                "<TextureAtlas a=\"1\"><sprite n=\"x\"></TextureAtlas>".getBytes("UTF-8"))));
        parser.next();
        // The atlas start tag has no imagePath attribute, and the lookup gives null rather than
        // throwing.
        parser.expect(2, "TextureAtlas");
        assertNull(parser.attribute("", "imagePath"));
        parser.next();
        // A null name lets expect pass on the sprite element without checking its name.
        parser.expect(2, null);
        parser.next();
        // The sprite is never closed, so the parser now stands on </TextureAtlas>. Expecting the
        // sprite's end tag must raise XmlParseException, as the failure message states.
        try {
            parser.expect(3, "sprite");
            throw new AssertionError("a wrong end tag was accepted");
        } catch (XmlParseException expected) {
        }
        // the cache catches it and goes on
        put("wt_broken.xml", "<TextureAtlas imagePath=\"wt_sheet.png\"><sprite".getBytes("UTF-8"));
        // There is no assertion here: the test passes as long as this call returns without an
        // exception.
        SpriteFrameCache.loadSpriteSheet("wt_broken.xml");
    }

    @Test
    public void languagesCycleAndFormattedStringsFillTheirArguments() {
        final Label2 label = Label2.create("Change camera", "tank_menu_font.fnt");
        final String[] seen = new String[6];
        final String[] texts = new String[2];
        // Everything runs on the game thread. Results are copied into seen and texts and checked
        // on the test thread once the event has finished.
        TestHost.onGameThread(new Event() {
            public void execute() {
                Localizer.loadEnglish();
                // The label is on the running screen before the switches. texts[0] expects its key
                // to follow the change to Spanish.
                CanvasManager.getInstance().currentScreen.addChild(label);
                try {
                    // Four steps forward from English visit es, br, ru and return to en. Two steps
                    // back from en then give ru and br.
                    for (int i = 0; i < 4; i++) {
                        Localizer.nextLanguage();
                        seen[i] = Localizer.language;
                        if (i == 0) {
                            texts[0] = label.key;
                            texts[1] = Localizer.format("Finish mission {} to unlock this tank!", new String[] {"3"});
                        }
                    }
                    Localizer.previousLanguage();
                    seen[4] = Localizer.language;
                    Localizer.previousLanguage();
                    seen[5] = Localizer.language;
                } finally {
                    label.removeFromParent(true);
                    Localizer.loadEnglish();
                }
            }
        });
        assertEquals("es br ru en ru br", seen[0] + " " + seen[1] + " " + seen[2] + " " + seen[3] + " " + seen[4] + " " + seen[5]);
        assertEquals("Cambiar cámara", texts[0]);
        assertEquals("Acaba la misión 3 para obtener este tanque.", texts[1]);
        assertEquals("Finish mission 3 to unlock this tank!",
                Localizer.format("Finish mission {} to unlock this tank!", new String[] {"3"}));
        // a wrong number of arguments gives the key back
        assertEquals("{}: {}", Localizer.format("{}: {}", new String[] {"x"}));
    }
}
