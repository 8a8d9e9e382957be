/*
 * Keeps named sprite frames in a static table, filled from single images or from XML TextureAtlas
 * sheets. getSpriteFrame resolves a path to a frame, and on a miss builds a frame of the whole
 * image, flipped if asked, through TextureCache. loadSpriteSheet parses an atlas, loads its
 * texture and stores one frame per sprite element; unloadSpriteSheet reads the same file again to
 * remove those frames and the texture. Loaded sheet paths are recorded, so each sheet is parsed
 * once until it is unloaded or cleared.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class SpriteFrameCache {
    private static final Hashtable frames = new Hashtable(5);
    /**
     * Paths of sheets already parsed; checked before loading and removed on unload.
     */
    private static final ObjectList loadedSheets = new ObjectList(3, 1);
    private static SpriteFrameCache instance = null;
    public static SpriteFrameCache getInstance() {
        if (instance == null) {
            instance = new SpriteFrameCache();
        }
        return instance;
    }

    public static void removeFrame(String name) {
        frames.remove(name);
    }

    /**
     * Keys are the path, or the path plus flip. Unflipped hero.png misses and then tries hero;
     * flipped, the key hero.pngflip does not end in .png, so that fallback never applies to it.
     */
    public static SpriteFrame getSpriteFrame(String path, boolean flipped) {
        String key = path;
        if (flipped) {
            key = (new StringBuffer()).append(key).append("flip").toString();
        }

        SpriteFrame frame = (SpriteFrame)frames.get(key);
        if (frame == null) {
            SpriteFrame stripped = null;
            // fall back to the key without its .png extension
            if (key.endsWith(".png")) {
                stripped = (SpriteFrame)frames.get(key.substring(0, key.length() - 4));
            }

            // A fallback hit is returned but not stored under the .png key.
            if (stripped != null) {
                frame = stripped;
            } else {
                Texture texture = TextureCache.loadTexture(path);
                Rect rect;
                if (flipped) {
                    Texture flippedTexture;
                    // Looks up the flipped texture by the flip key, otherwise adds the result of
                    // Texture.flip, which TextureCache stores under that texture's own name.
                    if ((flippedTexture = TextureCache.getTexture(key)) == null) {
                        flippedTexture = TextureCache.addTexture(Texture.flip(texture));
                    }

                    rect = Rect.of(0, 0, flippedTexture.width, flippedTexture.height);
                    frame = SpriteFrame.of(flippedTexture, rect);
                } else {
                    rect = Rect.of(0, 0, texture.width, texture.height);
                    frame = SpriteFrame.of(texture, rect);
                }

                // Built frames are stored under the key, so later calls return the same object.
                frame.name = key;
                frames.put(key, frame);
            }
        }

        return frame;
    }

    /**
     * Reuses a cached texture with this name and then ignores image, or else wraps image in a new
     * cached texture. The frame covers the whole texture and is not stored in frames.
     */
    public static SpriteFrame addSpriteFrame(String name, Image image) {
        Texture texture;
        if ((texture = TextureCache.getTexture(name)) == null) {
            texture = new Texture(name, image);
            TextureCache.addTexture(texture);
        }

        SpriteFrame frame = SpriteFrame.of(texture, Rect.of(0, 0, texture.width, texture.height));
        frame.name = name;
        return frame;
    }

    private SpriteFrameCache() {
    }

    /**
     * Expects a TextureAtlas root with imagePath and sprite children carrying n, x, y, w and h,
     * plus optional oX, oY, oW and oH. A missing resource returns without marking the sheet
     * loaded. A parse or IO error stops reading, keeps the frames added so far and still marks the
     * sheet loaded, so it is not retried.
     */
    public static void loadSpriteSheet(String sheetPath) {
        if (!loadedSheets.contains(sheetPath)) {
            try {
                PlistParser parser = new PlistParser();
                InputStream stream = null;
                if ((stream = AppCanvas.openResource(sheetPath)) == null) {
                    return;
                }

                InputStreamReader reader = new InputStreamReader(stream);
                parser.setInput(reader);
                parser.next();
                parser.expect(XmlTokenizer.START_TAG, "TextureAtlas");
                Texture texture = TextureCache.loadTexture(parser.attribute("", "imagePath"));

                // next() returns END_TAG at the closing TextureAtlas tag, which ends the loop.
                while(parser.next() != XmlTokenizer.END_TAG) {
                    parser.expect(XmlTokenizer.START_TAG, "sprite");
                    String name = parser.attribute("", "n");
                    int x = Integer.parseInt(parser.attribute("", "x"));
                    int y = Integer.parseInt(parser.attribute("", "y"));
                    int width = Integer.parseInt(parser.attribute("", "w"));
                    int height = Integer.parseInt(parser.attribute("", "h"));
                    parser.attribute("", "r");
                    Rect rect = Rect.of(x, y, width, height);
                    SpriteFrame frame = SpriteFrame.of(texture, rect);
                    // the offset and original size attributes are optional
                    try {
                        // Assignment stops at the first missing or non-numeric value; with oX
                        // present and oY absent, only offset.x changes.
                        frame.offset.x = Integer.parseInt(parser.attribute("", "oX"));
                        frame.offset.y = Integer.parseInt(parser.attribute("", "oY"));
                        frame.contentSize.width = Integer.parseInt(parser.attribute("", "oW"));
                        frame.contentSize.height = Integer.parseInt(parser.attribute("", "oH"));
                    } catch (NumberFormatException e) {
                    }

                    frame.name = name;
                    frames.put(name, frame);
                    // Consumes the rest of the sprite element, nested children included, so that
                    // next() moves to the following sibling.
                    skipElement(parser);
                }

                parser.expect(XmlTokenizer.END_TAG, "TextureAtlas");
                parser.nextToken();
                parser.expect(XmlTokenizer.END_DOCUMENT, null);
                // The streams are closed only when the whole document parsed.
                reader.close();
                stream.close();
            } catch (XmlParseException e) {
                (new StringBuffer("CCSpriteFrameCache: xml parsing error ")).append(e.toString());
            } catch (IOException e) {
                (new StringBuffer("CCSpriteFrameCache: IO error ")).append(e.toString());
            }

            loadedSheets.add(sheetPath);
        }
    }

    /**
     * Acts only on sheets still recorded as loaded. It parses the file again to find the texture
     * and the frame names, so it removes exactly what the file lists now.
     */
    public static void unloadSpriteSheet(String sheetPath) {
        if (loadedSheets.remove(sheetPath)) {
            try {
                PlistParser parser = new PlistParser();
                InputStream stream = null;
                if ((stream = AppCanvas.openResource(sheetPath)) == null) {
                    return;
                }

                InputStreamReader reader = new InputStreamReader(stream);
                parser.setInput(reader);
                parser.next();
                parser.expect(XmlTokenizer.START_TAG, "TextureAtlas");
                TextureCache.removeTexture(parser.attribute("", "imagePath"));

                while(parser.next() != XmlTokenizer.END_TAG) {
                    parser.expect(XmlTokenizer.START_TAG, "sprite");
                    String name = parser.attribute("", "n");
                    removeFrame(name);
                    skipElement(parser);
                }

                parser.expect(XmlTokenizer.END_TAG, "TextureAtlas");
                parser.nextToken();
                parser.expect(XmlTokenizer.END_DOCUMENT, null);
                reader.close();
                stream.close();
            } catch (XmlParseException e) {
                (new StringBuffer("CCSpriteFrameCache: xml parsing error ")).append(e.toString());
            } catch (IOException e) {
                (new StringBuffer("CCSpriteFrameCache: IO error ")).append(e.toString());
            }
        }
    }

    /**
     * Called with the parser on a start tag; counts nested start and end tags and returns after
     * the matching end tag. For sprite containing a child element: depth 1, child start 2, child
     * end 1, sprite end 0.
     */
    private static void skipElement(XmlTokenizer parser) throws IOException, XmlParseException {
        parser.expect(XmlTokenizer.START_TAG, null);

        // consume tokens until the matching end tag of the current element
        int depth = 1;
        while (depth > 0) {
            int token;
            if ((token = parser.nextToken()) == XmlTokenizer.END_TAG) {
                depth--;
                continue;
            }
            if (token == XmlTokenizer.START_TAG) {
                depth++;
            }
        }

    }

    /**
     * Forgets all frames and sheet records but leaves the textures in TextureCache.
     */
    public static void clearAll() {
        frames.clear();
        loadedSheets.clear();
    }
}
