package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * The game as MicroEmulator 2.0.4 runs it, for tests that need a device (lcdui images, fonts,
 * the canvas, RMS in memory, MMAPI). One emulator per test JVM.
 *
 * <pre>
 * TestHost.start()      first call: runs org.microemu.app.Headless with --usesystemclassloader (tests
 *                       and MIDlet share classes and static state), the JAD properties below and
 *                       the MIDlet com.renrolia.tank3d.GameMidlet; then waits (at most 20 s) until
 *                       the start has settled: splash, 2 s later the load of language.cc3 (the
 *                       store is empty; once settings are saved, hangar.cc3), which is not
 *                       in the tree, so the loading screen (a MainCanvas) shows the error. Later
 *                       calls return at once. Returns the MIDlet. Call it in @BeforeClass.
 * TestHost.screens      the screens (Layer) the start went through, in order; TestHost.times the
 *                       System.currentTimeMillis() each was first seen at; TestHost.launchedAt the
 *                       time just before the emulator was started.
 * TestHost.device()     MicroEmulator's DisplayAccess of the MIDlet: keyPressed(code),
 *                       keyReleased(code), pointerPressed(x, y), ... as the device delivers them.
 * TestHost.access()     MicroEmulator's MIDletAccess: startApp(), pauseApp(), destroyApp(b).
 * TestHost.onGameThread(Event e)  runs e.execute() on the thread that draws the frames (as a timer
 *                       of CanvasManager.scheduleEvent with no delay) and waits for it (at most 5 s);
 *                       an exception thrown there is thrown again here. Use it to set screens
 *                       (CanvasManager.getInstance().setScreen) without racing the frame loop.
 *                       Timers run only while frames run: not while paused, nor after an exit.
 * TestHost.frame()      waits until the game has drawn another frame; false if none came in 2 s.
 * TestHost.pixel(x, y)  the colour (0xRRGGBB) the device's screen shows at x, y.
 * TestHost.waitFor(c, ms)  polls c.holds() every 10 ms until true or ms passed; returns c.holds().
 * TestHost.settled()    true when the current screen is a MainCanvas whose load has ended.
 * TestHost.field(o, name)  the value of a field of o (its class or a superclass), private or not;
 *                       o may be a Class for a static field. TestHost.setField(o, name, value) sets it.
 *
 * JAD properties given to the MIDlet: Custom-QWERTY: 1234567890#*   (the digit keys of a keypad
 * phone; see KeyHandler.loadKeyCodes). Device: MicroEmulator's default device, with pointer.
 *
 * When a test used game classes before start() (Cc3 does, to load scenes without the emulator),
 * start() first drops what they took from the JVM in place of the device (CanvasManager's platform
 * name, KeyHandler's keys), and after the start puts back a resource loader such a test had set
 * (the splash sets the game's own CachedResourceLoader).
 * </pre>
 */
public final class TestHost {

    public static final String MIDLET = "com.renrolia.tank3d.GameMidlet";
    public static final String CUSTOM_QWERTY = "1234567890#*";

    public static MIDlet midlet;
    public static long launchedAt;
    public static final Vector screens = new Vector();
    public static final Vector times = new Vector();

    public interface Condition {
        boolean holds();
    }

    /**
     * Synchronized so that only one caller ever starts the emulator. Every call after the first
     * returns the running MIDlet.
     */
    public static synchronized MIDlet start() {
        if (midlet != null) {
            return midlet;
        }
        ResourceLoader before;
        try {
            // Headless unless the caller already chose; the Exit JVMs pass it explicitly.
            if (System.getProperty("java.awt.headless") == null) {
                System.setProperty("java.awt.headless", "true");
            }
            // The JAD only carries Custom-QWERTY; deleted when the JVM exits.
            File jad = File.createTempFile("tank3d", ".jad");
            jad.deleteOnExit();
            FileOutputStream out = new FileOutputStream(jad);
            out.write(("Custom-QWERTY: " + CUSTOM_QWERTY + "\n").getBytes("UTF-8"));
            out.close();
            // Values taken from the plain JVM before the device existed are dropped so the game
            // reads them again under the emulator.
            setField(CanvasManager.getInstance(), "platformName", null);
            setField(KeyHandler.class, "instance", null);
            // The loader a test helper may have set, which the splash replaces.
            before = (ResourceLoader) field(AppCanvas.class, "resourceLoader");
            launchedAt = System.currentTimeMillis();
            Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad.getPath(), MIDLET});
        } catch (Exception e) {
            throw new RuntimeException("MicroEmulator did not start the MIDlet", e);
        }
        midlet = AppCanvas.getMidlet();
        if (midlet == null) {
            throw new IllegalStateException("MicroEmulator did not start " + MIDLET);
        }
        // The start must settle within 20 s.
        long end = System.currentTimeMillis() + 20000;
        Object last = null;
        while (System.currentTimeMillis() < end) {
            Object screen = CanvasManager.getInstance().currentScreen;
            // Records each screen change with the time it was seen; polling every 2 ms keeps those
            // times within a few ms.
            if (screen != last) {
                screens.addElement(screen);
                times.addElement(new Long(System.currentTimeMillis()));
                last = screen;
            }
            if (settled()) {
                // Only a loader of a subclass is put back; a plain ResourceLoader means no test
                // had set one.
                if (before.getClass() != ResourceLoader.class) {
                    AppCanvas.setResourceLoader(before);
                }
                return midlet;
            }
            sleep(2);
        }
        throw new IllegalStateException("the start did not settle in 20 s; screens: " + screens);
    }

    public static DisplayAccess device() {
        return access().getDisplayAccess();
    }

    public static MIDletAccess access() {
        return MIDletBridge.getMIDletAccess(start());
    }

    public static boolean settled() {
        Layer screen = CanvasManager.getInstance().currentScreen;
        if (!(screen instanceof MainCanvas) || !screen.running) {
            return false;
        }
        TextField status = (TextField) field(screen, "statusText");
        // An enabled screen means the scene loaded; a non-empty status key means the load ended
        // with an error.
        return MainCanvas.screen.enabled || status.key.length() > 0;
    }

    public static void onGameThread(final Event event) {
        start();
        // One-element arrays carry the result out of the anonymous Event to the waiting thread.
        final Throwable[] failure = new Throwable[1];
        final boolean[] done = new boolean[1];
        CanvasManager.scheduleEvent(new Event() {
            public void execute() {
                try {
                    event.execute();
                } catch (Throwable t) {
                    failure[0] = t;
                }
                // done is set last, so a failure is already recorded when the wait ends.
                done[0] = true;
            }
        }, 0);
        if (!waitFor(new Condition() {
            public boolean holds() {
                return done[0];
            }
        }, 5000)) {
            throw new IllegalStateException("no frame ran the event in 5 s");
        }
        if (failure[0] instanceof RuntimeException) {
            throw (RuntimeException) failure[0];
        }
        if (failure[0] instanceof Error) {
            throw (Error) failure[0];
        }
    }

    public static boolean frame() {
        start();
        // lastFrameTime changes with every frame drawn.
        final long last = CanvasManager.lastFrameTime;
        return waitFor(new Condition() {
            public boolean holds() {
                return CanvasManager.lastFrameTime != last;
            }
        }, 2000);
    }

    public static int pixel(int x, int y) {
        J2SEMutableImage screen = (J2SEMutableImage) ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage();
        // The mask drops the alpha byte and leaves 0xRRGGBB.
        return ((BufferedImage) screen.getImage()).getRGB(x, y) & 0xFFFFFF;
    }

    public static boolean waitFor(Condition condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                // One last check after the time is up, so a condition that became true at the very
                // end still counts.
                return condition.holds();
            }
            sleep(10);
        }
        return true;
    }

    public static Object field(Object owner, String name) {
        try {
            // A Class owner means a static field, which is read with a null receiver.
            return find(owner, name).get(owner instanceof Class ? null : owner);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static void setField(Object owner, String name, Object value) {
        try {
            find(owner, name).set(owner instanceof Class ? null : owner, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field find(Object owner, String name) {
        // Walks up from the class, so a field in a subclass hides one of the same name above it.
        for (Class c = owner instanceof Class ? (Class) owner : owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new IllegalArgumentException("no field " + name + " in " + owner);
    }

    /**
     * An interrupt is ignored, and the wait loops go on polling.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }
}
