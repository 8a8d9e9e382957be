/*
 * Drives the game's shell end to end inside the single emulator that TestHost starts, so all tests
 * share one MIDlet, its game thread and its static state. Screens are set through a zero-delay
 * timer on the frame thread. Scene loads are awaited by polling until a new loading screen has
 * settled. Tests that leave another screen up finish by scheduling the hangar load again, so the
 * next test meets a settled loading screen. The loader saved before each test is put back after
 * it; exits run in child JVMs, and downloads are served by local HttpServer instances.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The shell: start, pause/resume, exit, settings in RMS, timers, keys and touch, audio, downloader,
 * each through the MIDlet as MicroEmulator runs it (TestHost).
 */
public class ShellTest {

    /**
     * Set in keepLoader and written back in giveBackLoader, so a loader swapped during one test
     * does not carry over to the next.
     */
    private ResourceLoader loader;

    /**
     * Runs once per class; later start() calls return at once, so every test sees the same
     * emulator and its settled start.
     */
    @BeforeClass
    public static void host() {
        TestHost.start();
        // Cc3 puts in its scene loader once: let it do so before the tests keep the loader
        Cc3.world();
    }

    /** The splash puts in the game's own loader; give back the one a test helper (Cc3) had set. */
    @Before
    public void keepLoader() {
        // Passing the Class makes field() read the static field, since the owner is then given as
        // null to Field.get.
        loader = (ResourceLoader) TestHost.field(AppCanvas.class, "resourceLoader");
    }

    @After
    public void giveBackLoader() {
        AppCanvas.setResourceLoader(loader);
    }

    /** Sets a screen on the frame thread. */
    private static void show(final Layer screen) {
        // The setScreen call waits in a zero-delay timer and runs between frames, so it never
        // races a frame being drawn. This call blocks for up to 5 s, and any RuntimeException or
        // Error from setScreen is thrown again on the test thread.
        TestHost.onGameThread(new Event() {
            public void execute() {
                CanvasManager.getInstance().setScreen(screen);
            }
        });
    }

    /** Waits until another loading screen than before shows the hangar's load error. */
    private static void backToHangar(final Layer before) {
        // settled() also holds when the scene loaded and enabled the screen, so this returns on
        // either outcome. A null before accepts any settled MainCanvas.
        assertTrue(TestHost.waitFor(new TestHost.Condition() {
            public boolean holds() {
                return CanvasManager.getInstance().currentScreen != before && TestHost.settled();
            }
        }, 10000));
    }

    @Test
    public void firstStartShowsSplashThenLoadsTheLanguagePickerAndShowsItsError() {
        // screens and times were filled by start() in the order each screen was first seen, so
        // index 0 is the first and the last index is the loading screen.
        assertTrue(TestHost.screens.elementAt(0) instanceof SplashScreen);
        int i = TestHost.screens.size() - 1;
        MainCanvas loading = (MainCanvas) TestHost.screens.elementAt(i);
        long loadBegan = ((Long) TestHost.times.elementAt(i)).longValue();
        long splashSeen = ((Long) TestHost.times.elementAt(0)).longValue();
        // The load must begin at least 2 s after launch. The splash may show up a little after
        // launchedAt, hence the looser window of 1.5 to 5 s measured from when it was first seen.
        assertTrue(loadBegan - TestHost.launchedAt >= 2000);
        assertTrue(loadBegan - splashSeen >= 1500 && loadBegan - splashSeen < 5000);
        // the store is empty: no language was chosen yet
        assertEquals("language.cc3", TestHost.field(loading, "path"));
        // A non-empty status key means the loading screen put up its error text. The overlay stays
        // visible and the static screen stays disabled because no scene replaced it.
        TextField status = (TextField) TestHost.field(loading, "statusText");
        assertTrue(status.key.length() > 0);
        assertTrue(((Node2) TestHost.field(loading, "loadingOverlay")).visible);
        assertFalse(MainCanvas.screen.enabled);
        // The game thread outlives the failed load, and frame() shows it still draws.
        assertTrue(AppCanvas.thread.isAlive());
        assertTrue(TestHost.frame());
    }

    @Test
    public void aSceneThatLoadsTakesTheLoadingScreenAway() {
        // Registers a scene under shell.cc3 that the loader can find, so this load, unlike the one
        // at start, succeeds.
        Cc3.put("shell.cc3", Cc3.world());
        final Layer before = CanvasManager.getInstance().currentScreen;
        World2.scheduleSceneLoad("shell");
        assertTrue(TestHost.waitFor(new TestHost.Condition() {
            public boolean holds() {
                // Both checks are needed: a new screen alone would also match a loading screen
                // that is still loading.
                return CanvasManager.getInstance().currentScreen != before && MainCanvas.screen.enabled;
            }
        }, 10000));
        Layer loaded = CanvasManager.getInstance().currentScreen;
        assertFalse(((Node2) TestHost.field(loaded, "loadingOverlay")).visible);
        // Puts the hangar load back so later tests start from a settled loading screen again.
        World2.scheduleSceneLoad("hangar.cc3");
        backToHangar(loaded);
    }

    @Test
    public void pauseStopsFramesAndMusicAndResumeRestartsThem() throws Exception {
        // componentsRunning is set true first so the wait below can only pass if pauseApp really
        // clears it.
        final World2 world = (World2) MainCanvas.screen.root;
        world.componentsRunning = true;
        final Platform audio = Platform.getInstance();
        audio.setMuted(false);
        audio.loopMusic("music1.mid");
        assertTrue(audio.isMusicPlaying());
        // Pause and resume come through MicroEmulator's MIDletAccess from the test thread, as the
        // device would deliver them.
        TestHost.access().pauseApp();
        assertTrue(TestHost.waitFor(new TestHost.Condition() {
            public boolean holds() {
                return !world.componentsRunning && !audio.isMusicPlaying();
            }
        }, 2000));
        // The 100 ms lets a frame already under way finish. After that, lastFrameTime must stay
        // unchanged across the next 400 ms.
        Thread.sleep(100);
        long frame = CanvasManager.lastFrameTime;
        Thread.sleep(400);
        assertEquals(frame, CanvasManager.lastFrameTime);
        // startApp is the resume call; it must bring back both the components and the music that
        // was looping before the pause.
        TestHost.access().startApp();
        assertTrue(TestHost.waitFor(new TestHost.Condition() {
            public boolean holds() {
                return world.componentsRunning && audio.isMusicPlaying();
            }
        }, 3000));
        assertTrue(TestHost.frame());
        audio.stopMusic();
    }

    /** Runs the MIDlet in a JVM of its own, ends it, and exits 0 when the game thread ended. */
    public static final class Exit {
        /**
         * args[0] picks the path: "destroy" calls destroyApp(true) as the device does, and
         * anything else quits from inside the game on its frame thread. The game thread is
         * captured before either path and joined for up to 5 s. Exit code 0 means it ended, 1
         * means it was still alive.
         */
        public static void main(String[] args) throws Exception {
            TestHost.start();
            Thread game = AppCanvas.thread;
            if ("destroy".equals(args[0])) {
                TestHost.access().destroyApp(true);
            } else {
                TestHost.onGameThread(new Event() {
                    public void execute() {
                        AppCanvas.quit();
                    }
                });
            }
            game.join(5000);
            System.exit(game.isAlive() ? 1 : 0);
        }
    }

    /**
     * Starts Exit with this JVM's own java binary and class path in headless mode, writing
     * combined output to target/exit-<how>.log. It polls every 100 ms for at most 600 rounds,
     * about 60 s. A process still alive then is killed and -1 is returned, which no caller
     * accepts.
     */
    private static int exitCode(String how) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process p = new ProcessBuilder(new String[] {java, "-Djava.awt.headless=true",
                "-cp", System.getProperty("java.class.path"), Exit.class.getName(), how})
                .redirectErrorStream(true).redirectOutput(new File("target", "exit-" + how + ".log")).start();
        for (int i = 0; i < 600 && p.isAlive(); i++) {
            Thread.sleep(100);
        }
        if (p.isAlive()) {
            p.destroyForcibly();
            return -1;
        }
        return p.exitValue();
    }

    @Test
    public void destroyAppAndQuitEndTheGameThread() throws Exception {
        // The log file is opened inside target, so the directory must exist before either child
        // starts.
        new File("target").mkdirs();
        assertEquals(0, exitCode("destroy"));
        assertEquals(0, exitCode("quit"));
    }

    @Test
    public void settingsSavedToRmsAreRestoredAtTheNextStart() throws Exception {
        // Every saved value is moved away from its default before saving. They are then reset in
        // memory only, so only a reload from RMS can bring them back.
        Localizer.loadSpanish();
        Assets.latestLevel = 4;
        Assets.selectedTank = 2;
        Assets.currentMission = 3;
        Assets.gameComplete = true;
        Assets.rumbleOff = true;
        Platform.getInstance().setMuted(true);
        Utils.saveSettings();
        assertTrue(java.util.Arrays.asList(RecordStore.listRecordStores()).contains("tank3d"));

        Localizer.loadEnglish();
        Assets.latestLevel = 0;
        Assets.selectedTank = 0;
        Assets.currentMission = 0;
        Assets.gameComplete = false;
        Assets.rumbleOff = false;
        Platform.getInstance().setMuted(false);
        Layer before = CanvasManager.getInstance().currentScreen;
        // Replays the start through a SplashTimer on the frame thread. With settings saved, the
        // start loads hangar.cc3 instead of language.cc3.
        TestHost.onGameThread(new SplashTimer(new SplashScreen()));
        backToHangar(before);
        try {
            assertEquals("hangar.cc3", TestHost.field(CanvasManager.getInstance().currentScreen, "path"));
            assertEquals("es", Localizer.language);
            assertEquals(4, Assets.latestLevel);
            assertEquals(2, Assets.selectedTank);
            assertEquals(3, Assets.currentMission);
            assertTrue(Assets.gameComplete);
            assertTrue(Assets.rumbleOff);
            assertTrue(Platform.getInstance().isMuted());
        } finally {
            Localizer.loadEnglish();
            Assets.latestLevel = Assets.selectedTank = Assets.currentMission = 0;
            Assets.gameComplete = Assets.rumbleOff = false;
            Platform.getInstance().setMuted(false);
            Utils.saveSettings();
        }
    }

    @Test
    public void scheduledEventsFireAfterTheirDelay() {
        // fired[0] gets the time the 400 ms timer ran; fired[1] counts the runs of the throwing
        // timer.
        final long[] fired = new long[2];
        long start = System.currentTimeMillis();
        CanvasManager.scheduleEvent(new Event() {
            public void execute() {
                fired[0] = System.currentTimeMillis();
            }
        }, 400);
        CanvasManager.scheduleEvent(new Event() {
            public void execute() {
                fired[1]++;
                throw new RuntimeException("a failing timer is dropped");
            }
        }, 0);
        assertTrue(TestHost.frame());
        // One frame after scheduling, the 400 ms timer must still be pending.
        assertEquals(0, fired[0]);
        assertTrue(TestHost.waitFor(new TestHost.Condition() {
            public boolean holds() {
                return fired[0] != 0;
            }
        }, 3000));
        assertTrue(fired[0] - start >= 400);
        // The throwing timer ran exactly once, so it is not retried on later frames, and the frame
        // loop went on to fire the other timer.
        assertEquals(1, fired[1]);
    }

    /** A node that records the keys and touches it gets. */
    static final class Recorder extends Layer {
        /**
         * Entries are kept in arrival order; every handler returns true, so each event counts as
         * consumed here.
         */
        final Vector got = new Vector();

        public boolean keyDown(int code) {
            got.addElement("down " + code);
            return true;
        }

        public boolean keyUp(int code) {
            got.addElement("up " + code);
            return true;
        }

        public boolean touchBegan(Cursor cursor) {
            got.addElement("touch");
            return true;
        }

        public void touchEnded(Cursor cursor) {
            got.addElement("end");
        }
    }

    @Test
    public void deviceKeysMapToGameKeysAndTouchGoesToTheTopmostHandlerOnTheTurnedView() {
        // MicroEmulator names -6/-7 SOFT1/SOFT2; the JAD's Custom-QWERTY gives the digit keys
        assertEquals(-6, KeyHandler.softKeyLeft);
        assertEquals(-7, KeyHandler.softKeyRight);
        assertEquals('1', KeyHandler.keyNum1);
        assertEquals('0', KeyHandler.keyNum0);
        assertEquals('*', KeyHandler.keyStar);
        // a portrait phone with a pointer: the game view is turned, and so are the directions
        assertTrue((AppCanvas.flags & 0x100L) != 0 && AppCanvas.orientation == 0);

        // screen becomes the current screen and gets the keys; below and top only register as
        // touch handlers, with 1 and 2.
        final Recorder screen = new Recorder();
        final Recorder below = new Recorder();
        final Recorder top = new Recorder();
        // A full-screen green layer makes the drawn frame checkable: after two frames both a
        // corner and the middle must read 0x00FF00.
        screen.addChild(ColorLayer.create(AppCanvas.screenWidth, AppCanvas.screenHeight, 0x00FF00));
        show(screen);
        try {
            assertTrue(TestHost.frame() && TestHost.frame());
            assertEquals(0x00FF00, TestHost.pixel(10, 10));
            assertEquals(0x00FF00, TestHost.pixel(160, 200));
            TouchDispatcher.getInstance().addHandler(below, 1);
            TouchDispatcher.getInstance().addHandler(top, 2);
            // Sends only a press for -6 but both press and release for '1' and -3, then a tap at
            // 10, 10.
            TestHost.device().keyPressed(-6);
            TestHost.device().keyPressed('1');
            TestHost.device().keyReleased('1');
            TestHost.device().keyPressed(-3);
            TestHost.device().keyReleased(-3);
            TestHost.device().pointerPressed(10, 10);
            TestHost.device().pointerReleased(10, 10);
            assertTrue(TestHost.waitFor(new TestHost.Condition() {
                public boolean holds() {
                    return screen.got.size() == 6 && top.got.size() == 2;
                }
            }, 2000));
            // The screen still records an up for -6 after the press alone. '1' arrives as 49, its
            // char value, and -3 arrives as -1.
            assertEquals("[down -6, up -6, down 49, up 49, down -1, up -1]", screen.got.toString());
            // Only the handler registered with 2 receives the touch, so the higher value wins over
            // 1.
            assertEquals("[touch, end]", top.got.toString());
            assertEquals(0, below.got.size());
        } finally {
            TouchDispatcher.getInstance().removeHandler(below);
            TouchDispatcher.getInstance().removeHandler(top);
            World2.scheduleSceneLoad("hangar.cc3");
            backToHangar(screen);
        }
    }

    /** The MMAPI players MicroEmulator holds that are playing. */
    private static int playing() {
        // Reads MicroEmulator's private static player list by reflection. Only players in the
        // STARTED state are counted.
        ArrayList players = (ArrayList) TestHost.field(MIDletBridge.class, "players");
        int n = 0;
        for (int i = 0; i < players.size(); i++) {
            if (((Player) players.get(i)).getState() == Player.STARTED) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void musicAndEffectsPlayThroughMmapiAndStopWhenMuted() {
        Platform audio = Platform.getInstance();
        audio.setMuted(false);
        audio.loopMusic("music1.mid");
        assertTrue(audio.isMusicPlaying());
        assertEquals(1, playing());
        // Muting stops the only running player; unmuting starts the looping music again.
        audio.setMuted(true);
        assertEquals(0, playing());
        assertFalse(audio.isMusicPlaying());
        audio.setMuted(false);
        assertTrue(audio.isMusicPlaying());
        assertEquals(1, playing());

        // one sound at a time without mixing: the effect takes the place of the music
        assertTrue(audio.playEffect("music2.mid", false) >= 0);
        assertEquals(1, playing());
        assertFalse(audio.isMusicPlaying());
        audio.setMuted(true);
        assertEquals(0, playing());
        // An effect asked for while muted starts no player at all.
        audio.playEffect("music3.mid", false);
        assertEquals(0, playing());
        audio.setMuted(false);

        // music comes back after an effect took its place
        audio.loopMusic("music1.mid");
        assertTrue(audio.isMusicPlaying());
        assertEquals(1, playing());

        // closed effects give their slot back: more than eight effects in a row
        for (int i = 0; i < 12; i++) {
            assertTrue(audio.playEffect(i % 2 == 0 ? "music2.mid" : "music3.mid", false) >= 0);
        }
        // release stops every player, so none is left STARTED.
        audio.release();
        assertEquals(0, playing());

        // a player without a volume control (MicroEmulator's sampled player): the level changes all the same
        Cc3.put("engine.wav", new byte[44]);
        audio.loopMusic("engine.wav");
        assertTrue(audio.isMusicPlaying());
        // The test checks only that both volume changes run without throwing on this player.
        audio.setMusicVolume(50);
        audio.setMusicVolume(90);
        audio.release();
    }

    @Test
    public void downloaderFetchesAMissingFileWithRetriesIntoRmsWhereTheLoaderFindsIt() throws Exception {
        // The body counts up modulo 256, so a shift or a cut in the bytes changes the comparison
        // at the end.
        final byte[] body = new byte[3000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        final Vector requests = new Vector();
        // Port 0 lets the system pick a free port, which is read back when building baseUrl.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                requests.addElement(exchange.getRequestURI().getPath());
                // Only the first request gets a 503 with no body (length -1); every later one gets
                // a 200 with the full body, so success needs a retry.
                boolean fail = requests.size() == 1;
                exchange.sendResponseHeaders(fail ? 503 : 200, fail ? -1 : body.length);
                OutputStream out = exchange.getResponseBody();
                if (!fail) {
                    out.write(body);
                }
                out.close();
            }
        });
        server.start();
        // The downloader's static list of files to fetch; the finally clears it so hasMissingFiles
        // is false for later tests.
        ObjectList pending = (ObjectList) TestHost.field(DownloaderScreen.class, "pendingFiles");
        try {
            pending.add("dl_test.bin");
            assertTrue(DownloaderScreen.hasMissingFiles());
            final DownloaderScreen screen = new DownloaderScreen();
            TestHost.setField(screen, "baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            show(screen);
            // the message shows on the white screen
            assertTrue(TestHost.frame() && TestHost.frame());
            // Counts non-white pixels in a 60 by 60 square around 120, 160; any such pixel means
            // the message was drawn.
            int inked = 0;
            for (int x = -30; x < 30; x++) {
                for (int y = -30; y < 30; y++) {
                    inked += TestHost.pixel(120 + x, 160 + y) != 0xFFFFFF ? 1 : 0;
                }
            }
            assertTrue(inked > 0);
            // the download starts on a key, or by itself after 3 s
            TestHost.device().keyPressed('5');
            assertTrue(TestHost.waitFor(new TestHost.Condition() {
                public boolean holds() {
                    return CanvasManager.getInstance().currentScreen instanceof SplashScreen;
                }
            }, 10000));
            // Two requests for the same path: the failed one and its single retry.
            assertEquals("[/dl_test.bin, /dl_test.bin]", requests.toString());
            // A full-width progress bar shows the download reached its end.
            assertEquals(AppCanvas.screenWidth, ((Node2) TestHost.field(screen, "progressBar")).width);
            // The retry counter the single failed attempt left behind.
            assertEquals(4, ((Integer) TestHost.field(DownloaderScreen.class, "retriesLeft")).intValue());
            // The bytes are cached under the path with its leading slash.
            assertArrayEquals(body, CacheStore.load("/dl_test.bin"));
            // The game's resource lookup by bare name returns the same bytes, so downloads cached
            // in RMS reach the loader.
            InputStream in = AppCanvas.openResource("dl_test.bin");
            assertNotNull(in);
            ByteArrayOutputStream read = new ByteArrayOutputStream();
            for (int c; (c = in.read()) != -1;) {
                read.write(c);
            }
            assertArrayEquals(body, read.toByteArray());
            assertFalse(DownloaderScreen.hasMissingFiles());
        } finally {
            server.stop(0);
            pending.clear();
            // The downloader hands over to the splash, which loads again, so any settled loading
            // screen (before null) ends the test.
            backToHangar(null);
        }
    }

    /** Records what downloads give back, each held in loadData until the gate opens. */
    static final class Got implements DownloadListener {
        /**
         * Holds, in order, the first byte of each delivered download as an Integer, or "error".
         */
        final Vector data = new Vector();
        /**
         * A count of 0 makes await return at once; a test swaps in a latch of 1 to hold
         * deliveries.
         */
        CountDownLatch gate = new CountDownLatch(0);

        /**
         * Blocks in await until the gate opens, holding the calling downloader inside its
         * callback.
         */
        public void loadData(AsyncDownloader source, byte[] bytes) {
            try {
                gate.await();
            } catch (InterruptedException e) {
            }
            data.addElement(new Integer(bytes[0]));
        }

        public void onError(AsyncDownloader source) {
            data.addElement("error");
        }

        public void onProgress(int percent) {
        }
    }

    @Test
    public void cachedDownloadsRunOneAtATimeAndLeaveTheRunningCountAsItWas() {
        String first = "http://127.0.0.1:9/cached.png";
        String second = "http://127.0.0.1:9/cached2.png";
        // The cache entries are keyed "cached_" plus each URL's hashCode, the keys these downloads
        // are expected to find; port 9 is never meant to deliver the data.
        CacheStore.store("cached_" + first.hashCode(), new byte[] {1, 2, 3});
        CacheStore.store("cached_" + second.hashCode(), new byte[] {4});
        final Got got = new Got();
        // A latch of 1 keeps the first download stuck in loadData until countDown below.
        got.gate = new CountDownLatch(1);
        AsyncDownloader one = new AsyncDownloader(first, got);
        AsyncDownloader two = new AsyncDownloader(second, got);
        one.start();
        two.start();
        // started together: the second waits in the queue while the first is held in its listener
        assertEquals(1, ((ObjectList) TestHost.field(AsyncDownloader.class, "downloadQueue")).size);
        got.gate.countDown();
        // Once the gate opens, both downloads deliver and activeCount must drop back to 0.
        assertTrue(TestHost.waitFor(new TestHost.Condition() {
            public boolean holds() {
                return got.data.size() == 2
                        && ((Integer) TestHost.field(AsyncDownloader.class, "activeCount")).intValue() == 0;
            }
        }, 3000));
        // The first byte of each cached entry, in start order.
        assertEquals("[1, 4]", got.data.toString());
    }

    @Test
    public void aDownloadKeepsTheHyphenInItsHostName() throws Exception {
        final Vector hosts = new Vector();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                hosts.addElement(exchange.getRequestHeaders().getFirst("Host"));
                // Answers every request with a one-byte body of 7.
                exchange.sendResponseHeaders(200, 1);
                exchange.getResponseBody().write(7);
                exchange.close();
            }
        });
        server.start();
        // the server answers for the named host as its proxy
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        final Got got = new Got();
        try {
            // The host name contains a hyphen and reaches the server only through the proxy
            // properties set above.
            AsyncDownloader download = new AsyncDownloader("http://cdn-1.example/tank.png", got);
            // Without the cache the download must go over the network.
            download.cacheEnabled = false;
            download.start();
            assertTrue(TestHost.waitFor(new TestHost.Condition() {
                public boolean holds() {
                    return got.data.size() > 0;
                }
            }, 5000));
            // The Host header the server saw still has the hyphen.
            assertEquals("[cdn-1.example]", hosts.toString());
            assertEquals("[7]", got.data.toString());
        } finally {
            // Clears the proxy settings so later HTTP calls in this JVM go direct.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
        }
    }
}
