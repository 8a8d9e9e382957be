/*
 * Runs the game: a single full-screen canvas that owns the main loop, turns each repaint into one
 * frame, and holds the app-wide settings read from the MIDlet properties. create must run first,
 * because the constructor reads the stored MIDlet. run() measures drawing once, then loops on
 * CanvasManager.state: 0 keeps requesting repaints, 1 waits while hidden, and 2 ends the loop and
 * destroys the MIDlet. paint works out the frame time, fires due timer events, dispatches input,
 * visits and draws the current layer, then copies the back buffer to the screen.
 * hideNotify/showNotify switch state between 0 and 1, and release/quit set it to 2.
 */
package unnamed;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

/**
 * Only one instance is built; create stores it in instance, and the static helpers below use it
 * and display.
 */
public final class AppCanvas extends GameCanvas implements Runnable {

    /**
     * Both defaults are replaced in the constructor from the MIDlet properties.
     */
    public static boolean androidMode = true;
    public static boolean editorMode = true;

    public static String version = "";
    /**
     * paint compares this with 1 and 0 to decide on landscape output.
     */
    public static int orientation = -1;
    public static long flags = 0;
    public static boolean pointerEvents = false;
    public static int screenWidth = -1;
    public static int screenHeight = -1;
    public static String locale = "en";
    public static int backgroundColor = 0xFFFF00FF;
    /**
     * run fills a 2x2 image with backgroundColor and reads back its first pixel, so this holds the
     * colour the display actually stores; with the Android host it is simply backgroundColor.
     */
    public static int pixelColor = 0xFFFF00FF;

    /**
     * Its graphics field is replaced with the Graphics passed to each paint call.
     */
    private Painter canvas = new Painter();

    static String customQwerty;

    public static AppCanvas instance = null;

    private static MIDlet midlet = null;

    /**
     * openResource always goes through whichever loader was set last.
     */
    private static ResourceLoader resourceLoader = new ResourceLoader();

    public static MIDlet getMidlet() {
        return midlet;
    }

    /**
     * Sets the resource loader object to use
     */
    public static void setResourceLoader(ResourceLoader l) {
        resourceLoader = l;
    }

    public static InputStream openResource(String path) {
        return resourceLoader.getStream(path);
    }

    /**
     * Sets bit 0x100 of flags, which paint combines with orientation 0 to choose the rotated copy;
     * the viewport is refreshed only once an instance exists.
     */
    public static void updateViewport() {
        AppCanvas.flags |= 0x100;
        if (instance != null) {
            CanvasManager.getInstance().setViewport(null, instance.getWidth(), instance.getHeight());
        }
    }

    /**
     * The version falls back to "1.0" when the property is missing or empty; androidMode is true
     * only for a non-empty AndroidJ2ME-Version, and editorMode only when AndroidJ2ME-Editor is
     * exactly "true".
     */
    private AppCanvas() {
        super(false);
        setFullScreenMode(true);
        version = midlet.getAppProperty("MIDlet-Version");
        if (version == null || version.length() == 0) {
            version = "1.0";
        }
        androidMode = midlet.getAppProperty("AndroidJ2ME-Version") != null && midlet.getAppProperty("AndroidJ2ME-Version").length() > 0;
        editorMode = (midlet.getAppProperty("AndroidJ2ME-Editor") != null) && midlet.getAppProperty("AndroidJ2ME-Editor").equals("true");
        // System.getProperty returns null when the platform does not define the property, so
        // locale can become null.
        locale = System.getProperty("microedition.locale");
        display = Display.getDisplay(midlet);
        pointerEvents = hasPointerEvents();

        // The key name result is not used; any exception is ignored.
        try {
            if (!("A".equals(AppCanvas.instance.getKeyName(65)))) {
                AppCanvas.instance.getKeyName(65);
            }
        } catch(Exception e) {}

        
        // Null when the property is absent.
        customQwerty = midlet.getAppProperty("Custom-QWERTY");

        CanvasManager.getInstance().setViewport(null, getWidth(), getHeight());
    }
    /**
     * Used by the landscape copy in paint to place the rotated image at canvasHeight -
     * CanvasManager.viewHeight.
     */
    static int canvasHeight = -1;

    public final void run() {
        /*
         * Without the Android host: time a series of image draws, then read
         * back how the display renders backgroundColor.
         */
        if (androidMode == false) {
            Painter current = new Painter(AppCanvas.instance.getGraphics());
            Image test = Image.createImage(64, 64);
            Painter painter;
            (painter = new Painter(test.getGraphics())).setColor(0xFFFFFFFF);
            painter.fillRect(0, 0, 64, 64);
            painter.setColor(0xFF000000);
            painter.drawString("........", 0, 0, Graphics.TOP | Graphics.LEFT);
            // Draws the mirrored test image (transform 2, TRANS_MIRROR) up to 100 times. Once more
            // than 800 ms pass, it sets bit 0x10 and stops; if that bit is already set, all 100
            // draws run.
            long mil = System.currentTimeMillis();
            for (int i = 0; i < 100; i++) {
                current.drawRegion(test, 0, 0, 64, 64, 2, 0, 0, 0);
                if (System.currentTimeMillis() - mil > 800 && (flags & 0x10) == 0) {
                    flags |= 0x10;
                    break;
                }
            }
            // Paints white over the corner the test draws used.
            current.setColor(0xFFFFFFFF);
            current.fillRect(0, 0, 64, 64);

            int[] data = new int[2 * 2];
            Image c = Image.createImage(2, 2);
            Painter g;
            (g = new Painter(c.getGraphics())).setColor(backgroundColor);
            g.fillRect(0, 0, 2, 2);
            c.getRGB(data, 0, 2, 0, 0, 2, 2);

            pixelColor = data[0];
        } else {
            pixelColor = backgroundColor;
        }

        // State 2 is the only exit; release and quit set it.
        while (CanvasManager.getInstance().state != 2) {
            // Resetting the clock here keeps the setup time and any pause out of the first frame's
            // delta.
            CanvasManager.lastFrameTime = System.currentTimeMillis();
            // State 0 means running: a repaint is requested every 20 ms, and each repaint becomes
            // one paint call.
            while (CanvasManager.getInstance().state == 0) {
                repaint();
                try {
                    Thread.sleep(20L);
                } catch (Exception ex) {
                }
            }
            // State 1 means hidden: the screen is activated and the platform paused, then the
            // state is polled every 200 ms until showNotify sets it back to 0 (or it becomes 2).
            if (CanvasManager.getInstance().state == 1) {
                CanvasManager.getInstance().currentScreen.activate();
                Platform.getInstance().pauseOnHide();
                while (CanvasManager.getInstance().state == 1) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException ex) {
                    }
                }
                CanvasManager.lastFrameTime = System.currentTimeMillis();
                Platform.getInstance().resumeOnShow();
                CanvasManager.getInstance().currentScreen.onEnterFinished();
            }
        }
        // Reached only after state becomes 2.
        midlet.notifyDestroyed();
    }
    public static Thread thread;
    static boolean running = true;

    public final void paint(Graphics g) {
        canvas.graphics = g;
        CanvasManager.getInstance().setViewport(canvas, getWidth(), getHeight());
        CanvasManager am = CanvasManager.getInstance();
        // Landscape needs bit 0x80 with orientation 1, or bit 0x100 (set by updateViewport) with
        // orientation 0.
        boolean landscape = (flags & 0x80) != 0 && AppCanvas.orientation == 1
                || (flags & 0x100) != 0 && AppCanvas.orientation == 0;

        // With skipRender the frame draws straight onto the screen painter; otherwise it draws
        // into the back buffer, which is copied at the end.
        Painter renderer = CanvasManager.skipRender ? am.mainPainter : am.bufferPainter;
        long curTick;
        int dt;
        curTick = System.currentTimeMillis();
        dt = (int) (curTick - CanvasManager.lastFrameTime);


        // rawFrameDelta keeps the unclamped gap. The smoothed frameDelta moves half way toward a
        // gap capped at 100 ms, e.g. frameDelta 20 and a 300 ms gap give 20 + (80 >> 1) = 60, then
        // 80 on the next such frame.
        CanvasManager.rawFrameDelta = dt;
        dt = Math.min(dt, 100);

        CanvasManager.frameDelta += (dt - CanvasManager.frameDelta) >> 1;
        CanvasManager.lastFrameTime = curTick;

        Layer layer;
        // With no screen, or one not running, the frame is just a black fill over y from
        // -screenHeight up to 0, the area the running branch also uses.
        if ((layer = am.currentScreen) == null || !layer.running) {
            renderer.setColor(0xFF000000);
            renderer.setClipRect(0, -AppCanvas.screenHeight, AppCanvas.screenWidth, AppCanvas.screenHeight);
            renderer.fillRect(0, -AppCanvas.screenHeight, AppCanvas.screenWidth, AppCanvas.screenHeight);
            if (!CanvasManager.pendingQueue.isEmpty()) {
                // The label is created once and reused on later frames.
                if (am.debugLabel == null) {
                    am.debugLabel = Label2.create("", "debugFont.fnt");
                    am.debugLabel.alignment = 0;
                    am.debugLabel.setPosition(0, 0);
                    am.debugLabel.setAnchorPoint(0, 0);
                }

                am.debugLabel.setMaxWidth(AppCanvas.screenWidth);
                CanvasManager.scratchBuffer.setLength(0);

                am.debugLabel.setText(CanvasManager.scratchBuffer.toString());
                am.debugLabel.draw(renderer);
            }
        } else {
            // Walking from the end means removing a fired entry only disturbs entries already
            // visited.
            int size = CanvasManager.timerQueue.size;
            ScheduledEvent scheduledCallback;
            while (size-- != 0) {
                scheduledCallback = (ScheduledEvent) CanvasManager.timerQueue.items[size];

                // An event fires once lastFrameTime reaches its deadline, and it is removed even
                // when it threw, so a failing event does not run again.
                if (CanvasManager.lastFrameTime >= scheduledCallback.deadline) {
                    try {
                        scheduledCallback.event.execute();
                    } catch (Exception ex) {
                        new StringBuffer("CCDirector: scheduledAction: ").append(ex.toString());
                        ex.printStackTrace();
                    } catch (OutOfMemoryError memory) {
                        System.gc();
                        new StringBuffer("Out of memory (f:").append(Runtime.getRuntime().freeMemory()).append(" t:").append(Runtime.getRuntime().totalMemory()).append(") ").append(scheduledCallback.toString());
                    }
                    CanvasManager.timerQueue.removeAt(size);
                }
            }


            // Bit 8 of flags clears the frame to white before the layer draws.
            if ((flags & 8) != 0) {
                renderer.setColor(0xFFFFFFFF);
                renderer.setClipRect(0, -screenHeight, screenWidth, screenHeight);
                renderer.fillRect(0, -screenHeight, screenWidth, screenHeight);
            }

            // Input is dispatched only while running; otherwise frameDelta is forced to 0 so the
            // visit below advances nothing.
            if (CanvasManager.getInstance().state == 0) {
                try {
                    KeyHandler.getInstance().dispatchKeys(landscape);
                    TouchDispatcher.getInstance().dispatchEvents(landscape);
                } catch (Exception ex) {
                    new StringBuffer("CCDirector: key or touch: ").append(ex.toString());
                    ex.printStackTrace();
                }
            } else {
                CanvasManager.frameDelta = 0;
            }

            // If input switched screens, this frame ends here: neither the old layer nor the back
            // buffer is drawn.
            if (layer != am.currentScreen) {
                return;
            }
            try {
                layer.visit(renderer,
                        CanvasManager.frameDelta, true, false);

                // The clip is reset after visit so draw gets the full frame area.
                renderer.setClipRect(0, -screenHeight, screenWidth, screenHeight);
                layer.draw(renderer);
            } catch (Exception ex) {
                System.gc();
                new StringBuffer("CCDirector: update(): ").append(ex.toString());
                ex.printStackTrace();
            }
        }

        if (!CanvasManager.skipRender) {
            if (landscape) {
                // Undoes the painter's y translation, then draws the screenWidth x screenHeight
                // back buffer rotated by transform 6 (TRANS_ROT270), so it lands screenHeight
                // wide; e.g. canvasHeight 320 and viewHeight 240 put it at y 80.
                int y = canvasHeight - CanvasManager.viewHeight;
                am.mainPainter.translateY(-am.mainPainter.graphics.getTranslateY());
                am.mainPainter.setClipRect(0, y, AppCanvas.screenHeight, AppCanvas.screenWidth);
                am.mainPainter.drawRegion(am.backBuffer, 0, 0, AppCanvas.screenWidth, AppCanvas.screenHeight, 6, 0, y, Graphics.TOP | Graphics.LEFT);
            } else {
                // Anchored by its bottom-left corner at the origin.
                am.mainPainter.drawImage(am.backBuffer, 0, 0, Graphics.BOTTOM | Graphics.LEFT);
            }
        }
    }

    /**
     * The MIDlet and flags (4 | 32) are stored before construction because the constructor reads
     * the MIDlet; later calls ignore the argument and return the first instance.
     */
    public static AppCanvas create(MIDlet midlet) {
        if (instance == null) {
            AppCanvas.midlet = midlet;
            AppCanvas.flags = 4 | 32;
            CanvasManager.getInstance().getPlatformName();
            instance = new AppCanvas();
        }
        return instance;
    }

    /**
     * Set in the constructor; vibrate and quit need it, so they only work after create.
     */
    private static Display display = null;

    /**
     * -1 means untested, 0 means no, 1 means yes; the probe runs once and its result is cached.
     */
    static private int arabicFontState = -1;

    /**
     * Draws the full word and its prefix into two white images, each half the prefix's width, and
     * compares them pixel by pixel. Any difference means the font draws the shared letters
     * differently when another letter follows, giving true; identical pixels or any exception give
     * false.
     */
    static public boolean hasArabicGlyphs() {
        if (arabicFontState == -1) {
            try {
                String word = "المسح";
                String wordStart = "المس";

                Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
                int w = f.stringWidth(wordStart) / 2;
                int h = f.getHeight();
                Image imgOne = Image.createImage(w, h);
                Image imgTwo = Image.createImage(w, h);
                Painter gOne = new Painter(imgOne.getGraphics());
                Painter gTwo = new Painter(imgTwo.getGraphics());

                gOne.setColor(0xFFFFFFFF);
                gTwo.setColor(0xFFFFFFFF);
                gOne.fillRect(0, 0, w, h);
                gTwo.fillRect(0, 0, w, h);
                gOne.setColor(0xFF000000);
                gTwo.setColor(0xFF000000);
                gOne.setFont(f);
                gTwo.setFont(f);
                gOne.drawString(word, 0, 0, 0);
                gTwo.drawString(wordStart, 0, 0, 0);

                int[] rgbOne = new int[w * h];
                int[] rgbTwo = new int[w * h];
                imgOne.getRGB(rgbOne, 0, w, 0, 0, w, h);
                imgTwo.getRGB(rgbTwo, 0, w, 0, 0, w, h);

                boolean identical = true;
                // Stops at the first differing pixel.
                for (int j = rgbOne.length; j-- != 0;) {
                    if (rgbOne[j] != rgbTwo[j]) {
                        identical = false;
                        break;
                    }
                }
                arabicFontState = identical ? 0 : 1;
            } catch (Exception e) {
                arabicFontState = 0;
            }
        }
        return arabicFontState != 0;
    }

    /**
     * Scans from the last character and returns at the first one in any of the four ranges; an
     * empty string gives false.
     */
    static public boolean containsArabic(String s) {
        for (int i = s.toCharArray().length; i-- != 0;) {
            char c = s.charAt(i);
            if (c >= 1536 && c <= 1791) //Arabic
            {
                return true;
            }
            if (c >= 1872 && c <= 1919) //Arabic Supplement
            {
                return true;
            }
            if (c >= 64336 && c <= 65023) //Arabic Presentation Forms - A
            {
                return true;
            }
            if (c >= 65136 && c <= 65279) //Arabic Presentation Forms - B
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Ignored: the viewport follows getWidth/getHeight on each paint and on updateViewport
     * instead.
     */
    protected final void sizeChanged(int width, int height) {
    }

    /**
     * Only a running game (state 0) is paused, so a game already ending at state 2 stays there.
     */
    public final void hideNotify() {
        if (CanvasManager.getInstance().state == 0) {
            CanvasManager.getInstance().state = 1;
        }
    }

    /**
     * Pending touches and key events are dropped before resuming, so input from before the hide is
     * not replayed.
     */
    public final void showNotify() {
        if (CanvasManager.getInstance().state == 1) {
            TouchDispatcher.getInstance().reset();
            KeyHandler.getInstance().eventQueue.drain();
            CanvasManager.getInstance().state = 0;
        }
    }

    /**
     * Key events are queued with type 1 for press and 2 for release.
     */
    protected final void keyPressed(int keyCode) {
        KeyHandler.getInstance().postKey(keyCode, 1);
    }

    protected final void keyReleased(int keyCode) {
        KeyHandler.getInstance().postKey(keyCode, 2);
    }

    /**
     * Pointer types are 1 for press, 3 for release and 2 for drag; the finger index is 0 without
     * the Android host, otherwise the AndroidJ2ME-Finger property is read and parsed again on
     * every event.
     */
    protected final void pointerPressed(int x, int y) {
        if (androidMode == false) {
            TouchDispatcher.getInstance().queueEvent(x, y, 1, 0);
        } else {
            TouchDispatcher.getInstance().queueEvent(x, y, 1, Integer.parseInt(midlet.getAppProperty("AndroidJ2ME-Finger")));
        }
    }

    protected final void pointerReleased(int x, int y) {
        if (androidMode == false) {
            TouchDispatcher.getInstance().queueEvent(x, y, 3, 0);
        } else {
            TouchDispatcher.getInstance().queueEvent(x, y, 3, Integer.parseInt(midlet.getAppProperty("AndroidJ2ME-Finger")));
        }
    }

    protected final void pointerDragged(int x, int y) {
        if (androidMode == false) {
            TouchDispatcher.getInstance().queueEvent(x, y, 2, 0);
        } else {
            TouchDispatcher.getInstance().queueEvent(x, y, 2, Integer.parseInt(midlet.getAppProperty("AndroidJ2ME-Finger")));
        }
    }

    /**
     * Cleanup failures are swallowed, so state still becomes 2 and the run loop ends and destroys
     * the MIDlet.
     */
    public static void release() {
        try {
            TextureCache.getInstance();
            TextureCache.clearTextures();
            SpriteFrameCache.getInstance();
            SpriteFrameCache.clearAll();
            Platform.getInstance().release();
            KeyHandler.getInstance();
            KeyHandler.clearListeners();
            TouchDispatcher.getInstance().handlers.clear();
            TouchDispatcher.getInstance().reset();
            KeyHandler.getInstance().eventQueue.drain();
            BitmapFont.clearCache();     
        } catch (Exception e) {
        }
        CanvasManager.getInstance().state = 2;      
    }

    /**
     * Releases the platform and screen state, clears the display and
     * destroys the MIDlet.
     */
    public static void quit() {
        // Sound stops and the screen resets before the display is cleared; setting state 2 lets
        // the run loop call notifyDestroyed.
        Platform.getInstance().stopEffects();
        Platform.getInstance().stopMusic();
        CanvasManager.getInstance().resetScreen();
        display.setCurrent(null);
        CanvasManager.getInstance().state = 2;
    }

    public static void vibrate(int duration) {
        display.vibrate(duration);
    }

    /**
     * Replaces every non-overlapping match, left to right; e.g. replace("aaa", "aa", "b") gives
     * "ba".
     */
    public static String replace(String source, String s, String s1) {
        StringBuffer stringbuffer = new StringBuffer(source.length());
        int length = s.length();
        int index;
        while ((index = source.indexOf(s)) != -1) {
            stringbuffer.append(source.substring(0, index)).append(s1);
            source = source.substring(index + length);
        }
        stringbuffer.append(source);
        return stringbuffer.toString();
    }

    /**
     * Clears slist first. The remainder after the last separator is always added, so n separators
     * give n + 1 entries; e.g. "a,,b" split on "," gives "a", "", "b".
     */
    public static void split(String source, String s, ObjectList slist) {
        slist.clear();
        int idx = source.indexOf(s);
        int length = s.length();
        while (idx >= 0) {
            slist.add(source.substring(0, idx));
            source = source.substring(idx + length);
            idx = source.indexOf(s);
        }
        slist.add(source);
    }

    /**
     * Same splitting as above, returned as a new array sized to the piece count.
     */
    public static String[] split(String source, String s) {
        ObjectList slist = new ObjectList();
        int idx = source.indexOf(s);
        int length = s.length();
        while (idx >= 0) {
            slist.add(source.substring(0, idx));
            source = source.substring(idx + length);
            idx = source.indexOf(s);
        }
        slist.add(source);
        String[] strings = new String[slist.size];

        slist.copyInto(strings);
        return strings;
    }
    private final static Random random = new Random(System.currentTimeMillis());

    /**
     * Returns a value from v to v2 inclusive: the modulus is v2 - v + 1, e.g. v 3 and v2 5 take
     * the remainder mod 3 and give 3, 4 or 5.
     */
    public static int randomInt(int v, int v2) {
        return v + (Math.abs(random.nextInt() + 1) % (v2 + 1 - v));
    }

    /**
     * nextFloat lies in [0, 1), so the result lies in [v, v2) when v2 > v.
     */
    public static float randomRange(float v, float v2) {
        return v + (random.nextFloat() * (v2 - v));
    }
}
