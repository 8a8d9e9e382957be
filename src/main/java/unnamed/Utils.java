/*
 * Groups stateless static helpers used across the program. Strings are handled as arrays of
 * Unicode code points: toCodePoints and codePointsToString convert in both directions through the
 * surrogate helpers, and the case-mapping and search methods work on those arrays. The float
 * helpers build on one another, with atan2 and asinApprox resting on a rational atan approximation
 * applied over three argument ranges. loadSpriteData parses a binary sprite resource into a
 * SpriteData, moving each source image out of the sprite-frame and texture caches into mirrored
 * variants. The rest cover vector arithmetic, interpolation, clamping, color blending, M3G
 * appearances and writing settings to CacheStore.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;

public final class Utils
implements MenuItemListener {

    public Utils() {
        new Vector();
    }

    /**
     * Decodes UTF-16 in two passes: the first counts code points so the result array has the exact
     * size, the second decodes into it. A surrogate pair counts once, an unpaired surrogate is
     * kept as its own char value, and an empty string gives an empty array.
     */
    public static int[] toCodePoints(String str) {
        char[] chars = str.toCharArray();
        int length = chars.length;
        if (length > chars.length || length < 0) {
            throw new IndexOutOfBoundsException();
        }
        int count = 0;
        int index = 0;
        while (index < length) {
            ++count;
            // The index has already moved past the current char, so chars[index] is the one after
            // it; a matching low surrogate is skipped so the pair counts as one.
            if (isHighSurrogate(chars[index++]) && index < length && isLowSurrogate(chars[index])) {
                ++index;
            }
        }
        int[] codePoints = new int[count];
        int out = 0;
        int codePoint;
        // The step follows the decoded value: only a joined pair yields 65536 or more, so two
        // chars are consumed exactly when a pair was decoded.
        for (int position = 0; position < length; position += codePoint >= 65536 ? 2 : 1) {
            int next = position;
            char high;
            char low;
            // Subtraction binds tighter than the shift. Example: 55357 and 56832 give ((55357 -
            // 55296) << 10) + (56832 - 56320) + 65536 = 62464 + 512 + 65536 = 128512; a high
            // surrogate without a following low one passes through unchanged.
            codePoint = isHighSurrogate(high = chars[next++]) && next < chars.length && isLowSurrogate(low = chars[next])
                    ? (high - 55296 << 10) + (low - 56320) + 65536
                    : high;
            codePoints[out++] = codePoint;
        }
        return codePoints;
    }

    // Also maps Cyrillic lowercase letters that toUpperCase may leave unchanged
    public static String toUpper(String str) {
        // The standard mapping runs first; the loop then shifts any code point still in the two
        // Cyrillic lowercase blocks, walking backwards since each element is independent.
        int[] codePoints = Utils.toCodePoints(str.toUpperCase());
        int i = codePoints.length;
        while (i-- != 0) {
            // 1072–1103 maps to 1040–1071 (1072 becomes 1040), and 1104–1119 maps to 1024–1039
            // below; continue skips the second test once a value has moved.
            if (codePoints[i] >= 1072 && codePoints[i] <= 1103) {
                codePoints[i] -= 32;
                continue;
            }
            if (codePoints[i] >= 1104 && codePoints[i] <= 1119) {
                codePoints[i] -= 80;
            }
        }
        return Utils.codePointsToString(codePoints, 0, codePoints.length);
    }

    // Also maps Cyrillic uppercase letters that toLowerCase may leave unchanged
    public static String toLower(String str) {
        // Mirror of toUpper: the standard lowercase mapping runs first, then leftover Cyrillic
        // uppercase code points are shifted up.
        int[] codePoints = Utils.toCodePoints(str.toLowerCase());
        int i = codePoints.length;
        while (i-- != 0) {
            // 1040–1071 maps to 1072–1103 (1040 becomes 1072), and 1024–1039 maps to 1104–1119
            // below; these exactly undo the shifts in toUpper.
            if (codePoints[i] >= 1040 && codePoints[i] <= 1071) {
                codePoints[i] += 32;
                continue;
            }
            if (codePoints[i] >= 1024 && codePoints[i] <= 1039) {
                codePoints[i] += 80;
            }
        }
        return Utils.codePointsToString(codePoints, 0, codePoints.length);
    }

    private static boolean isHighSurrogate(char c) {
        // UTF-16 high surrogates occupy 0xD800–0xDBFF; low surrogates, tested below, occupy
        // 0xDC00–0xDFFF.
        return c >= 55296 && c <= 56319;
    }

    private static boolean isLowSurrogate(char c) {
        return c >= 56320 && c <= 57343;
    }

    public static int[] copyRange(int[] source, int offset, int length) {
        // A negative length or a range past the end of source throws before anything is returned.
        int[] result = new int[length];
        System.arraycopy(source, offset, result, 0, length);
        return result;
    }

    public static String codePointsToString(int[] codePoints, int offset, int count) {
        int codePoint;
        // All three bound checks run before any work; the last is written as offset > length -
        // count rather than offset + count > length so a large count cannot overflow the sum.
        if (offset < 0) {
            throw new StringIndexOutOfBoundsException(offset);
        }
        if (count < 0) {
            throw new StringIndexOutOfBoundsException(count);
        }
        if (offset > codePoints.length - count) {
            throw new StringIndexOutOfBoundsException(offset + count);
        }
        int charCount = 0;
        int index = offset;
        // First pass sizes the char array and validates every value: below 65536 takes one char,
        // supplementary values take two, and anything else, negatives included, throws
        // IllegalArgumentException carrying the value.
        while (index < offset + count) {
            codePoint = codePoints[index];
            if (codePoint >= 0 && codePoint < 65536) {
                ++charCount;
            } else {
                if (!Utils.isSupplementary(codePoint)) {
                    throw new IllegalArgumentException(Integer.toString(codePoint));
                }
                charCount += 2;
            }
            ++index;
        }
        char[] chars = new char[charCount];
        int out = 0;
        int position = offset;
        // Second pass fills the array; every value was validated above, so anything of 65536 or
        // more here is supplementary and becomes a surrogate pair.
        while (position < offset + count) {
            codePoint = codePoints[position];
            if (codePoint < 65536) {
                chars[out++] = (char)codePoint;
            } else {
                Utils.writeSurrogatePair(codePoint, chars, out);
                out += 2;
            }
            ++position;
        }
        return new String(chars, 0, chars.length);
    }

    public static String codePointToString(int codePoint) {
        // Single-value form of codePointsToString with the same acceptance rules: BMP values
        // become one char, supplementary values two, others throw.
        if (codePoint >= 0 && codePoint < 65536) {
            return String.valueOf((char)codePoint);
        }
        if (Utils.isSupplementary(codePoint)) {
            char[] chars = new char[2];
            Utils.writeSurrogatePair(codePoint, chars, 0);
            return new String(chars, 0, 2);
        }
        throw new IllegalArgumentException(Integer.toString(codePoint));
    }

    private static void writeSurrogatePair(int codePoint, char[] chars, int offset) {
        // Inverse of the decoding in toCodePoints: for 128512, value is 62976, the low char is 512
        // + 56320 = 56832 and the high char is 61 + 55296 = 55357.
        int value = codePoint - 65536;
        chars[offset + 1] = (char)((value & 1023) + 56320);
        chars[offset] = (char)((value >>> 10) + 55296);
    }

    private static boolean isSupplementary(int codePoint) {
        // 1114111 (0x10FFFF) is the highest Unicode code point.
        return codePoint >= 65536 && codePoint <= 1114111;
    }

    public static int lastIndexOfChar(String str, int codePoint) {
        // The result indexes the code-point array, not the chars: for a surrogate pair followed by
        // 'a', searching for 'a' gives 1 where String.lastIndexOf would give 2.
        return Utils.lastIndexOf(Utils.toCodePoints(str), codePoint);
    }

    // Searches from the end, so the last match is returned
    public static int lastIndexOf(int[] values, int value) {
        // An empty array, or no match, falls through to -1.
        int index = values.length;
        while (index-- != 0) {
            if (values[index] == value) {
                return index;
            }
        }
        return -1;
    }

    public static void toWorldPosition(Vec2 vec2, Vec3 vec3) {
        // Maps the 2D x and y onto world x and z with y fixed at 0, scaling both by the same
        // constant.
        vec3.set(2.4414062E-6f * vec2.x, 0.0f, 2.4414062E-6f * vec2.y);
    }

    public static void scaleVector2(Vec2 vec2, float factor) {
        // The cast truncates toward zero: x = 5 with factor 0.5 gives 2, and x = -5 gives -2.
        vec2.x = (int)(vec2.x * factor);
        vec2.y = (int)(vec2.y * factor);
    }

    public static SpriteData loadSpriteData(String[] imageNames, String path, Holder imageLoader) {
        // Reads sections in a fixed order that must match the file: a skipped short and UTF
        // string, sequences, frames, command ranges, per-image rectangles, arcs, lines,
        // rectangles, round rectangles and trailing pairs. imageNames needs an entry per image.
        // Any failure, including the null-loader check, leaves through rethrowUnchecked unwrapped.
        try {
            if (imageLoader == null) {
                throw new IllegalArgumentException("Image Loader cannot be null");
            }
            SpriteData spriteData = new SpriteData();
            // Adds a leading '/' when missing, so "a.bin" and "/a.bin" name the same resource.
            if (!path.startsWith("/")) {
                path = new StringBuffer("/").append(path).toString();
            }
            DataInputStream stream = new DataInputStream(AppCanvas.openResource(path));
            short[] sequences;
            short[] frames;
            short[] commands;
            short[] commandRanges;
            short[] imageRects;
            int[] arcs;
            int[] lines;
            int[] rects;
            int[] roundRects;
            try {
                // These header fields are read only to advance the stream to the sequence table.
                stream.readShort();
                stream.readUTF();
                byte sequenceCount;
                // Two shorts per sequence, so three sequences fill six slots.
                sequences = new short[(sequenceCount = stream.readByte()) << 1];
                for (int i = 0; i < sequenceCount; i++) {
                    sequences[2 * i] = stream.readShort();
                    sequences[2 * i + 1] = stream.readShort();
                }
                short frameCount;
                // Four slots per frame: a short, a byte widened to short, and two shorts.
                frames = new short[(frameCount = stream.readShort()) << 2];
                for (int i = 0; i < frameCount; i++) {
                    frames[4 * i] = stream.readShort();
                    frames[4 * i + 1] = stream.readByte();
                    frames[4 * i + 2] = stream.readShort();
                    frames[4 * i + 3] = stream.readShort();
                }
                short commandLength;
                // commandLength counts shorts and each command takes four, so a length of 12 means
                // 3 commands; commandCount drives the per-image flag scan below.
                int commandCount = (commandLength = stream.readShort()) >> 2;
                commands = new short[commandLength];
                short rangeCount = stream.readShort();
                short commandIndex = 0;
                // Each range stores its first and last command slot, both inclusive, in
                // consecutive entries.
                commandRanges = new short[rangeCount << 1];
                for (int range = 0; range < rangeCount; range++) {
                    commandRanges[2 * range] = commandIndex;
                    short entryCount = stream.readShort();
                    for (int entry = 0; entry < entryCount; entry++) {
                        commands[commandIndex++] = stream.readShort();
                        commands[commandIndex++] = stream.readShort();
                        commands[commandIndex++] = stream.readShort();
                        commands[commandIndex++] = stream.readByte();
                    }
                    // A range of two entries starting at slot 0 ends at 7; one with no entries
                    // stores an end one below its start.
                    commandRanges[2 * range + 1] = (short) (commandIndex - 1);
                }
                short rectCount = stream.readShort();
                byte imageCount = stream.readByte();
                // Four shorts per rectangle, filled image by image so each image's rectangles are
                // contiguous.
                imageRects = new short[rectCount << 2];
                short rectIndex = 0;
                short[] imageStarts = new short[imageCount];
                short imageStart = 0;
                for (int image = 0; image < imageCount; image++) {
                    imageStarts[image] = imageStart;
                    short imageRectCount = stream.readShort();
                    for (int rect = 0; rect < imageRectCount; rect++) {
                        imageRects[rectIndex++] = stream.readShort();
                        imageRects[rectIndex++] = stream.readShort();
                        imageRects[rectIndex++] = stream.readShort();
                        imageRects[rectIndex++] = stream.readShort();
                    }
                    imageStart += imageRectCount;
                    // Collects the flip flags of all commands that draw this image
                    byte flipFlags = 0;
                    for (int command = 0; command < commandCount; command++) {
                        short commandFlags;
                        // The fourth slot of each command holds flags: bits 3–7 give the image
                        // index and bits 0–2 are flip bits; commands with bit 0 set are left out
                        // of the scan.
                        byte commandImage = (byte) (((commandFlags = commands[(command << 2) + 3]) & 0xf8) >> 3);
                        if ((commandFlags & 1) == 0 && commandImage == image) {
                            flipFlags |= (byte) (commandFlags & 7);
                        }
                    }
                    String imageName = imageNames[image];
                    // Example: flags 0x0A select image 1 with flip bits 2, giving mirrorMode 1,
                    // which needs only the horizontal mirror; mode 2 needs the vertical flip and
                    // mode 3 both.
                    byte mirrorMode = (byte) (flipFlags >> 1);
                    SpriteFrameCache.getInstance();
                    Image source;
                    Image[] images;
                    // The source image is taken from the frame cache before its entries are
                    // removed from the texture and frame caches; its variants then live in
                    // spriteData.images.
                    if ((source = SpriteFrameCache.getSpriteFrame(imageName, false).texture.image) != null) {
                        TextureCache.getInstance();
                        TextureCache.removeTexture(imageName);
                        SpriteFrameCache.getInstance();
                        SpriteFrameCache.removeFrame(imageName);
                        Image[] variants;
                        (variants = new Image[3])[0] = source;
                        if (mirrorMode == 1 || mirrorMode == 3) {
                            variants[1] = Image.createImage(source, 0, 0, source.getWidth(), source.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_MIRROR);
                        }
                        if (mirrorMode == 2 || mirrorMode == 3) {
                            variants[2] = Image.createImage(source, 0, 0, source.getWidth(), source.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180);
                        }
                        images = variants;
                    } else {
                        images = null;
                    }
                    // One entry per image in file order, so an image index from command flags
                    // selects its variants; the entry is null when the cache had no source image.
                    spriteData.images.add(images);
                }
                short arcCount;
                // Five ints per arc: four shorts and a trailing int.
                arcs = new int[(arcCount = stream.readShort()) * 5];
                for (int i = 0; i < arcCount; i++) {
                    arcs[5 * i] = stream.readShort();
                    arcs[5 * i + 1] = stream.readShort();
                    arcs[5 * i + 2] = stream.readShort();
                    arcs[5 * i + 3] = stream.readShort();
                    arcs[5 * i + 4] = stream.readInt();
                }
                short lineCount;
                // Three ints per line, as for rectangles below: two shorts and a trailing int.
                lines = new int[(lineCount = stream.readShort()) * 3];
                for (int i = 0; i < lineCount; i++) {
                    lines[3 * i] = stream.readShort();
                    lines[3 * i + 1] = stream.readShort();
                    lines[3 * i + 2] = stream.readInt();
                }
                short rectsCount;
                rects = new int[(rectsCount = stream.readShort()) * 3];
                for (int i = 0; i < rectsCount; i++) {
                    rects[3 * i] = stream.readShort();
                    rects[3 * i + 1] = stream.readShort();
                    rects[3 * i + 2] = stream.readInt();
                }
                short roundRectCount;
                // Five ints per round rectangle: four shorts and a trailing int.
                roundRects = new int[(roundRectCount = stream.readShort()) * 5];
                for (int i = 0; i < roundRectCount; i++) {
                    roundRects[5 * i] = stream.readShort();
                    roundRects[5 * i + 1] = stream.readShort();
                    roundRects[5 * i + 2] = stream.readShort();
                    roundRects[5 * i + 3] = stream.readShort();
                    roundRects[5 * i + 4] = stream.readInt();
                }
                short pairCount;
                short[] pairs = new short[(pairCount = stream.readShort()) << 1];
                for (int i = 0; i < pairCount; i++) {
                    pairs[2 * i] = stream.readShort();
                    pairs[2 * i + 1] = stream.readShort();
                }
            }
            catch (Exception exception) {
                throw exception;
            }
            finally {
                // The stream is closed whether parsing finished or threw.
                stream.close();
            }
            // Fields are assigned only after the whole resource was read; a failed parse throws
            // before spriteData is returned.
            spriteData.sequences = sequences;
            spriteData.frames = frames;
            spriteData.commandRanges = commandRanges;
            spriteData.commands = commands;
            spriteData.imageRects = imageRects;
            spriteData.arcs = arcs;
            spriteData.lines = lines;
            spriteData.rects = rects;
            spriteData.roundRects = roundRects;
            return spriteData;
        }
        catch (Throwable thrown) {
            // rethrowUnchecked always throws; the throw keyword only tells the compiler this path
            // ends.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Menu activations are accepted and ignored.
     */
    public final void itemActivated(Node2 node2) {
    }

    /**
     * Builds a textured appearance with alpha writes disabled, flat shading and back-face culling;
     * filterMode picks the mipmap-level and texel filters.
     */
    public static Appearance createAppearance(Image image, int filterMode) {
        Appearance appearance = new Appearance();
        try {
            // The RGB format keeps no alpha in the texture. M3G rejects texture images whose sides
            // are not powers of two; such a failure ends in the catch below, leaving the
            // appearance without texture and compositing mode.
            Texture2D texture2D = new Texture2D(new Image2D(Image2D.RGB, image));
            CompositingMode compositingMode = new CompositingMode();
            compositingMode.setAlphaWriteEnable(false);
            appearance.setCompositingMode(compositingMode);
            // 0 uses the base level only with nearest texels, 1 the nearest mipmap level, 2
            // nearest level with linear texels, 3 linear across levels and texels; any other value
            // keeps the Texture2D defaults.
            switch (filterMode) {
                case 0: {
                    texture2D.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
                    break;
                }
                case 1: {
                    texture2D.setFiltering(Texture2D.FILTER_NEAREST, Texture2D.FILTER_NEAREST);
                    break;
                }
                case 2: {
                    texture2D.setFiltering(Texture2D.FILTER_NEAREST, Texture2D.FILTER_LINEAR);
                    break;
                }
                case 3: {
                    texture2D.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
                }
            }
            appearance.setTexture(0, texture2D);
        }
        catch (Exception exception) {
            new StringBuffer().append("MeshFactory->CreateAppearance: can't create texture: ").append(exception.toString());
        }
        // Applied even when texture setup failed, so the returned appearance has flat shading and
        // back-face culling in every case.
        PolygonMode polygonMode = new PolygonMode();
        polygonMode.setShading(PolygonMode.SHADE_FLAT);
        polygonMode.setCulling(PolygonMode.CULL_BACK);
        appearance.setPolygonMode(polygonMode);
        return appearance;
    }

    /**
     * Writes seven settings as strings: numbers through StringBuffer conversion, flags as "true"
     * or "false".
     */
    public static void saveSettings() {
        CacheStore.put("lang", new StringBuffer().append(Localizer.language).toString());
        CacheStore.put("latestLevel", new StringBuffer().append(Assets.latestLevel).toString());
        CacheStore.put("currentTank", new StringBuffer().append(Assets.selectedTank).toString());
        CacheStore.put("currentMission", new StringBuffer().append(Assets.currentMission).toString());
        CacheStore.put("gameComplete", Assets.gameComplete ? "true" : "false");
        // Stored inverted: vibration is "true" when rumbleOff is false.
        CacheStore.put("vibration", !Assets.rumbleOff ? "true" : "false");
        CacheStore.put("audioMuted", Platform.getInstance().isMuted() ? "true" : "false");
    }

    // Blends each ARGB channel; amount 0 gives from, 255 nearly gives to
    public static int blendColor(int from, int to, int amount) {
        // Each unpacked channel moves (to - from) * weight / 256 toward its target; the arithmetic
        // shift keeps negative differences correct.
        int weight = Utils.clampInt(amount, 0, 255);
        // The unsigned shift keeps alpha in 0–255 even when the top bit is set.
        int fromAlpha = from >>> 24;
        int toAlpha = to >>> 24;
        int fromBlue = from & 0xFF;
        int toBlue = to & 0xFF;
        int fromGreen = from >> 8 & 0xFF;
        int toGreen = to >> 8 & 0xFF;
        int fromRed = from >> 16 & 0xFF;
        int toRed = to >> 16 & 0xFF;
        // Example with weight 128: blue from 0 to 200 gives 0 + (200 * 128 >> 8) = 100, and from
        // 200 to 0 gives 200 - 100 = 100; weight 255 from 0 to 255 gives 254. Each channel is
        // masked to 8 bits before being shifted into place.
        return fromBlue + ((toBlue - fromBlue) * weight >> 8) & 0xFF | (fromGreen + ((toGreen - fromGreen) * weight >> 8) & 0xFF) << 8 | (fromRed + ((toRed - fromRed) * weight >> 8) & 0xFF) << 16 | (fromAlpha + ((toAlpha - fromAlpha) * weight >> 8) & 0xFF) << 24;
    }

    public static float maxFloat(float a, float b) {
        // On equal values, or when either is NaN, b is returned.
        return a > b ? a : b;
    }

    // Rational approximation of atan for small arguments
    private static float atanApprox(float value) {
        float square = value * value;
        return ((((16.15364f * square + 268.42548f) * square + 1153.0293f) * square + 1780.4064f) * square + 896.78595f) / (((((square + 58.95697f) * square + 536.2654f) * square + 1666.7838f) * square + 2079.335f) * square + 896.78595f) * value;
    }

    private static float atanSmall(float value) {
        // Keeps the approximation's argument small: below tan(pi/8) it is used directly, above
        // tan(3pi/8) through atan(x) = pi/2 - atan(1/x), and in between through atan(x) = pi/4 +
        // atan((x - 1)/(x + 1)).
        if (value < 0.41421357f) {
            return Utils.atanApprox(value);
        }
        if (value > 2.4142137f) {
            return 1.5707964f - Utils.atanApprox(1.0f / value);
        }
        return 0.7853982f + Utils.atanApprox((value - 1.0f) / (value + 1.0f));
    }

    private static float atanSigned(float value) {
        // Odd symmetry, atan(-x) = -atan(x), lets atanSmall see only values of 0 or more.
        if (value > 0.0f) {
            return Utils.atanSmall(value);
        }
        return -Utils.atanSmall(-value);
    }

    public static float atan2(float y, float x) {
        // True when x is zero or too small to change y; the angle is then pi/2 for y >= 0 and
        // -pi/2 otherwise, so y and x both zero give pi/2.
        if (y + x == y) {
            if (y >= 0.0f) {
                return 1.5707964f;
            }
            return -1.5707964f;
        }
        float angle = Utils.atanSigned(y / x);
        // For x < 0 atan(y/x) lies in the opposite half-plane and is moved by pi. Example: y = 1,
        // x = -1 gives -pi/4, shifted to 3pi/4; y = -1, x = -1 gives pi/4, shifted to -3pi/4.
        if (x < 0.0f) {
            if (angle <= 0.0f) {
                return angle + 3.1415927f;
            }
            return angle - 3.1415927f;
        }
        return angle;
    }

    public static float asinApprox(float value) {
        boolean negative = false;
        // Input is clamped to [-1, 1] and its sign split off, since asin is odd.
        if ((value = Utils.clampFloat(value, -1.0f, 1.0f)) < 0.0f) {
            negative = true;
            value = -value;
        }
        float cosine = (float)Math.sqrt(1.0f - value * value);
        // asin(v) = atan(v / sqrt(1 - v^2)); above 0.7 the form pi/2 - atan(cos / v) avoids
        // dividing by a small cosine. At v = 1 the cosine is 0, giving pi/2 - atan(0) = pi/2.
        float angle = value > 0.7 ? 1.5707964f - Utils.atanSigned(cosine / value) : Utils.atanSigned(value / cosine);
        return negative ? -angle : angle;
    }

    // Square root from a bit-level initial guess refined by one Newton step
    public static double sqrtApprox(double value) {
        // The first guess comes from the bit pattern: the high 32 bits are offset and shifted back
        // by 31, roughly halving the exponent.
        double guess = Double.longBitsToDouble((Double.doubleToLongBits(value) >> 32) + 1072632448L << 31);
        // One Newton step, averaging the guess with value / guess.
        return (guess + value / guess) * 0.5;
    }

    public static Vec3 subtractVector3(Vec3 first, Vec3 second) {
        // Allocates a new Vec3 per call; subtractXZ below writes into a caller-supplied vector
        // instead.
        Vec3 result = new Vec3();
        result.setToDifference(first, second);
        return result;
    }

    public static void subtractXZ(Vec3 first, Vec3 second, Vec3 result) {
        // Both differences are computed before set runs, so result may be the same object as first
        // or second; y is always zeroed.
        result.set(first.x - second.x, 0.0f, first.z - second.z);
    }

    public static float lerpFloat(float from, float to, float t) {
        // Snaps to the target when the ends are within 1e-6, whatever t is; t is not clamped, so
        // values outside [0, 1] extrapolate.
        if (Math.abs(to - from) < 1.0E-6f) {
            return to;
        }
        return from + t * (to - from);
    }

    public static float lerpAngle(float from, float to, float t) {
        // Angles are in degrees. When the ends are more than 180 apart, 360 is added to the
        // smaller so the blend takes the shorter way. Example: 350 to 10 becomes 350 to 370, and t
        // = 0.5 gives 360, reduced to 0.
        if (Math.abs(to - from) > 180.0f) {
            if (to > from) {
                from += 360.0f;
            } else {
                to += 360.0f;
            }
        }
        return Utils.lerpFloat(from, to, t) % 360.0f;
    }

    public static float clampFloat(float value, float min, float max) {
        // Bounds are inclusive and min is tested first, so if min exceeds max the result is min
        // for values up to min and max above it.
        if (value <= min) {
            return min;
        }
        if (value >= max) {
            return max;
        }
        return value;
    }

    public static int clampInt(int value, int min, int max) {
        // Same inclusive rule as clampFloat; blendColor relies on it to keep weights within 0–255.
        if (value <= min) {
            return min;
        }
        if (value >= max) {
            return max;
        }
        return value;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged,
        // checked or not, with no throws clause at the call site; the RuntimeException return type
        // lets callers write throw before the call.
        throw (T) thrown;
    }
}
