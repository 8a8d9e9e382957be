package unnamed;

import java.util.Stack;

import javax.microedition.lcdui.Image;

/// Central singleton managing the current screen ([Layer]), scheduled events,
/// and viewport/back-buffer state.
/// Access via [#getInstance].
public final class CanvasManager {
    public static int frameDelta = 50;

    /// When true, [#setViewport] leaves the back buffer untouched.
    /// Recomputed by [#setSkipRender(boolean)] on every viewport change.
    static boolean skipRender = true;

    public int state = -1;

    /// Active, visible screen.
    public Layer currentScreen = null;

    private String platformName;

    /// Painter last passed to [#setViewport].
    Painter mainPainter = null;

    /// Time of the last frame, also set by [#setScreen].
    public static long lastFrameTime = System.currentTimeMillis();

    public static int rawFrameDelta = 0;

    /// Height last passed to [#setViewport].
    static int viewHeight = 0;

    /// Back buffer for offscreen rendering.
    Image backBuffer = null;

    /// Painter used when drawing into [#backBuffer].
    final Painter bufferPainter = new Painter();

    /// Pending scheduled events (timers).
    static final ObjectList timerQueue = new ObjectList(2);

    /// Shared scratch buffer.
    static final StringBuffer scratchBuffer = new StringBuffer();

    public static final ObjectList pendingQueue =
            new ObjectList(6, 6);

    /// Size of the current back buffer.
    private final Size bufferDimensions = new Size(1, 1);

    private static int nextId;
    /**
     * Created eagerly during class initialization, so the constructor's platform probing runs the
     * first time any static member of this class is used.
     */
    private static final CanvasManager instance = new CanvasManager();
    /// Screen stack; cleared by [#resetScreen] unless flag 0x2 is set.
    private static final Stack screenStack = new Stack();

    Component component;

    /// Debug label drawn while no screen runs.
    Label2 debugLabel = null;

    /// Returns the singleton instance.
    public static CanvasManager getInstance() {
        return instance;
    }

    private CanvasManager() {
        // The field is still null here, so this computes the name instead of returning a cached
        // one; [KeyHandler] later reads the cached value.
        platformName = getPlatformName();
        currentScreen = new Layer();
        // The placeholder starts not running; the first [#setScreen] still calls its onExit
        // because it is non-null.
        currentScreen.running = false;
    }

    /// Enables or disables skipping of the back-buffer setup.
    /// If not forced, rendering is skipped unless the canvas exists and is running.
    private static void setSkipRender(boolean forced) {
        // A forced render (orientation flag set) always builds the buffer; otherwise it is built
        // only once the canvas exists and is running.
        skipRender = forced ? false : AppCanvas.instance != null ? AppCanvas.running : true;
    }

    /// Schedules a time-based event to fire after `delayMillis`.
    /// @return unique id assigned to the scheduled event
    public static int scheduleEvent(Event event, int delayMillis) {
        // Ids count up from 0 and wrap to negative values after Integer.MAX_VALUE schedules.
        ScheduledEvent scheduled = new ScheduledEvent(event, nextId++);
        // The deadline is absolute wall-clock time: scheduling at 1000 ms with a 250 ms delay
        // stores 1250. A negative delay gives a deadline already passed.
        scheduled.deadline = System.currentTimeMillis() + delayMillis;
        timerQueue.add(scheduled);
        return scheduled.id;
    }

    /// Recomputes viewport dimensions and optionally (re)creates the back
    /// buffer.
    ///
    /// @param painter  painter to update with root translation (or null)
    /// @param newWidth  width of view area
    /// @param newHeight height of view area
    /// Side effects:
    /// - Updates [#viewHeight], [AppCanvas#screenWidth], [AppCanvas#screenHeight],
    ///   [AppCanvas#canvasHeight], [AppCanvas#orientation].
    /// - Recreates the back buffer if dimensions changed.
    /// - Notifies current Layer via [Layer#onResize(int,int)] if size differs.
    final void setViewport(Painter painter, int newWidth, int newHeight) {
        int orientationChanged = 0;
        if (painter != null) {
            mainPainter = painter;
        }
        AppCanvas.canvasHeight = newHeight;
        viewHeight = newHeight;
        AppCanvas.screenWidth = newWidth;
        AppCanvas.screenHeight = newHeight;
        // A square view (width equal to height) counts as portrait, orientation 0.
        if (AppCanvas.screenWidth > AppCanvas.screenHeight) {
            if (AppCanvas.orientation != 1) {
                orientationChanged = 1;
                AppCanvas.orientation = 1;
            }
            setSkipRender((AppCanvas.flags & 0x80L) != 0L);
        } else {
            if (AppCanvas.orientation != 0) {
                orientationChanged = 1;
                AppCanvas.orientation = 0;
            }
            setSkipRender((AppCanvas.flags & 0x100L) != 0L);
        }
        // With flag 0x80 in landscape or flag 0x100 in portrait, width and height are swapped.
        if (!skipRender) {
            // Decided apart from skipRender, because the buffer may also be built unforced while
            // the canvas runs. Example: 240x320 portrait with flag 0x100 gives a 320x240 buffer.
            boolean swap = (AppCanvas.flags & 0x80L) != 0L && AppCanvas.orientation == 1
                    || (AppCanvas.flags & 0x100L) != 0L && AppCanvas.orientation == 0;
            if (swap) {
                int tmp = AppCanvas.screenHeight;
                AppCanvas.screenHeight = AppCanvas.screenWidth;
                AppCanvas.screenWidth = tmp;
            }
            // bufferDimensions starts at 1x1, so the first real viewport always allocates a
            // buffer. Image.createImage rejects a zero or negative size.
            if (bufferDimensions.width != AppCanvas.screenWidth || bufferDimensions.height != AppCanvas.screenHeight) {
                backBuffer = Image.createImage(AppCanvas.screenWidth, AppCanvas.screenHeight);
                bufferDimensions.set(AppCanvas.screenWidth, AppCanvas.screenHeight);
                // The context must come from the new image; the old one would keep drawing into
                // the discarded buffer.
                bufferPainter.graphics = backBuffer.getGraphics();
                System.gc();
            }
            // Graphics.translate is relative, so subtracting the current translation leaves the
            // net y origin at exactly screenHeight: from 0 with height 240 this moves by 240, and
            // a repeat call moves by 0.
            bufferPainter.translateY(AppCanvas.screenHeight - bufferPainter.graphics.getTranslateY());
        }

        // Compared against the possibly swapped size, so a swap alone triggers onResize; an
        // unchanged size never notifies again.
        if (currentScreen.width != AppCanvas.screenWidth || currentScreen.height != AppCanvas.screenHeight) {
            currentScreen.width = AppCanvas.screenWidth;
            currentScreen.height = AppCanvas.screenHeight;
            currentScreen.onResize(AppCanvas.screenWidth, AppCanvas.screenHeight);
        }
        if (orientationChanged != 0) {
            int orientation = AppCanvas.orientation;
        }
        // Both branches leave the painter's net y translation at newHeight, using the same
        // relative-translate correction as the back buffer.
        if (painter != null) {
            if (newHeight > newWidth) {
                painter.translateY(AppCanvas.canvasHeight - painter.graphics.getTranslateY());
            } else {
                painter.translateY(newHeight - painter.graphics.getTranslateY());
            }
        }
    }

    /// Replaces the currently active [Layer].
    ///
    /// @param next new screen to activate and enter
    /// Lifecycle:
    /// 1. Resets touch dispatcher and drains key events
    /// 2. Calls [Layer#onExit]
    /// 3. Activates `next`
    /// 4. Sets [Layer#running] = true, calls [Layer#onEnter]
    /// Updates [#lastFrameTime].
    public final void setScreen(Layer next) {
        // Passing the active screen again does nothing: no onExit/onEnter pair and no input reset.
        // A null next fails at the running assignment.
        if (next != currentScreen) {
            // Input is cleared before the old screen exits, so events queued for it are never
            // dispatched to next.
            TouchDispatcher.getInstance().reset();
            KeyHandler.getInstance().eventQueue.drain();
            if (currentScreen != null) {
                // running is cleared before onExit, so the exiting screen already sees itself
                // stopped.
                currentScreen.running = false;
                currentScreen.onExit();
                currentScreen = next;
                System.gc();
            } else {
                currentScreen = next;
            }
            currentScreen.running = true;
            currentScreen.onEnter();
            // Taken after onEnter, so the timestamp excludes time spent in the exit and enter
            // callbacks.
            lastFrameTime = System.currentTimeMillis();
            System.gc();
        }
    }

    /// Clears and reinitializes the current screen and related subsystems.
    /// Clears the screen stack unless flag 0x2 is set in [AppCanvas#flags].
    public final void resetScreen() {
        if (currentScreen != null) {
            currentScreen.running = false;
            // Exceptions from onExit are dropped so the reset always reaches the cleanup below.
            try {
                currentScreen.onExit();
            } catch (Exception ignored) {
            }
            currentScreen = null;
            System.gc();
        }
        // Unlike the constructor's placeholder, this one is marked running.
        currentScreen = new Layer();
        currentScreen.running = true;
        if ((AppCanvas.flags & 2L) == 0L) {
            screenStack.removeAllElements();
        }
        TextureCache.getInstance();
        TextureCache.clearTextures();
        SpriteFrameCache.getInstance();
        SpriteFrameCache.clearAll();
        Platform.getInstance().release();
        // Creates the handler if needed, which runs its key-code detection, before the static
        // listener list is cleared.
        KeyHandler.getInstance();
        KeyHandler.clearListeners();
        TouchDispatcher.getInstance().handlers.clear();
        // Touch state is reset after its handlers are removed, and the key queue is drained last.
        TouchDispatcher.getInstance().reset();
        KeyHandler.getInstance().eventQueue.drain();
        BitmapFont.clearCache();
        System.gc();
    }

    /// Returns the name of this device's platform, computed once and cached.
    /// Starts from the `microedition.platform` property, appends the
    /// `com.sonyericsson.java.platform` property when present, and refines the
    /// result from other system properties and from vendor-specific classes
    /// (Samsung, Motorola iDEN, LG, BlackBerry).
    public final String getPlatformName() {
        // Already computed?
        if (platformName != null) {
            // Computed once; later changes to system properties or to [AppCanvas#androidMode] are
            // not seen.
            return platformName;
        }
        platformName = System.getProperty("microedition.platform");
        String javaPlatformName;
        if ((javaPlatformName = System.getProperty("com.sonyericsson.java.platform")) != null) {
            platformName = platformName + "/" + javaPlatformName;
        }
        String deviceName = System.getProperty("device.model");
        String firmwareVersion = System.getProperty("device.software.version");
        if (AppCanvas.androidMode) {
            // Reads device.model again instead of using deviceName; both hold the same property.
            platformName = platformName + "/" + System.getProperty("device.model");
        }
        // Check for Samsung support classes
        try {
            // Each class probe replaces the whole name, discarding the property-based value built
            // above.
            Class.forName("com.samsung.util.AudioClip");
            platformName = "Samsung-generic";
        } catch (ClassNotFoundException missing) {
            try {
                Class.forName("com.samsung.util.Vibration");
                platformName = "Samsung-generic";
            } catch (ClassNotFoundException alsoMissing) {
            }
        }
        // Check for Motorola i-DEN classes
        try {
            Class.forName("com.mot.iden.customercare.CustomerCare");
            platformName = "iden";
        } catch (ClassNotFoundException missing) {
            try {
                Class.forName("com.mot.iden.util.Base64");
                platformName = "iden";
            } catch (ClassNotFoundException alsoMissing) {
            }
        }

        // A still-null name gets this default, which the prefix branch below then refines.
        if (platformName == null) {
            platformName = "Motorola";
        }
        // Both returns in this branch skip the class probes and the name check further down.
        if (platformName.startsWith("j2me")) {
            if (deviceName != null && deviceName.startsWith("wtk-emulator")) {
                return (platformName = deviceName);
            } else if (deviceName != null && firmwareVersion != null) {
                platformName = "Motorola";
            } else {
                String hostname = System.getProperty("microedition.hostname");
                if (hostname != null) {
                    platformName = "Motorola-EZX";
                    String deviceName1 = (deviceName != null) ? deviceName : hostname;
                    // A value containing (none) counts as no device name and is left off.
                    if (deviceName1.indexOf("(none)") < 0) {
                        platformName = platformName + "/" + deviceName1;
                    }
                    return platformName;
                }
            }
        }
        // With model X1 and firmware R2 the result is the default prefix followed by -X1//R2;
        // firmware is read again from the same property.
        if (platformName.startsWith("Moto")) {
            String deviceName2 = (deviceName != null) ? deviceName : System.getProperty("funlights.product");
            if (deviceName2 != null) {
                platformName = "Motorola-" + deviceName2;
            }
            if ((firmwareVersion = System.getProperty("device.software.version")) != null) {
                platformName = platformName + "//" + firmwareVersion;
            }
        }
        // Check for LG packages
        try {
            // Checks run in order and later hits win: a class found here replaces any name built
            // above.
            Class.forName("mmpp.media.MediaPlayer");
            platformName = "LG";
        } catch (ClassNotFoundException missingMedia) {
            try {
                Class.forName("mmpp.phone.Phone");
                platformName = "LG";
            } catch (ClassNotFoundException missingPhone) {
                try {
                    Class.forName("mmpp.lang.MathFP");
                    platformName = "LG";
                } catch (ClassNotFoundException missingMathFP) {
                    try {
                        Class.forName("mmpp.media.BackLight");
                        platformName = "LG";
                    } catch (ClassNotFoundException missingBacklight) {
                    }
                }
            }
        }
        // Check for RIM/Blackberry
        if (platformName.indexOf("BlackBerry") != -1 || platformName.indexOf("RIM Wireless") != -1) {
            // Matches only the current name text, so it sees the result of all earlier probes.
            platformName = "BlackBerry";
        }
        return platformName;
    }

}
