/*
 * Hosts the game view plus a black loading overlay that holds status text and a spinner, and loads
 * a scene file on a background thread. The constructor builds the view with an empty World2 root
 * and puts the overlay above everything. The first onEnter resets camera, input and cache state,
 * then starts run. run loads the scene, hides the overlay and enables the view, or leaves the
 * overlay up with the error text. activate pauses the world's components and resets the enabled
 * ones; onEnterFinished resumes them.
 */
package unnamed;

public final class MainCanvas extends Layer implements Runnable {

    /**
     * Path of the file to be loaded
     */
    private String path = null;
    /**
     * Set once the loading has been started, so that it runs only once.
     */
    private boolean started = false;

    /**
     * Main renderer */
    public static GameView screen;

    // overlay showing the loading status
    private ColorLayer loadingOverlay = ColorLayer.create(AppCanvas.screenWidth, AppCanvas.screenHeight, 0xFF000000);
    /**
     * Text field used to display errors encountered during loading */
    private TextField statusText;
    /**
     * Progress bar displayed during loading */
    private LoadingSpinner progressBar = new LoadingSpinner(Math.min(AppCanvas.screenWidth/3, AppCanvas.screenHeight/3), Math.min(AppCanvas.screenWidth/3, AppCanvas.screenHeight/3));

    public MainCanvas() {
        // The static screen field is how other classes, such as SceneNode.getRenderer, reach this
        // view.
        GameView renderer = screen = GameView.create(AppCanvas.screenWidth, AppCanvas.screenHeight);
        // assign an empty default root
        try {
            Class rootClass = World2.class;
            renderer.setRoot((SceneRoot) rootClass.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (AppCanvas.androidMode) {
            screen.enableColorClear();
        } else {
            screen.disableColorClear();
        }
        // The view stays disabled until run has finished loading.
        screen.enabled = false;
        // show the renderer on viewport
        addChild(screen);
        statusText = TextField.create("");
        statusText.color = 0xFFFFFF;
        statusText.setPosition(AppCanvas.screenWidth / 2, AppCanvas.screenHeight / 2);
        loadingOverlay.addChild(statusText);
        // show the loading spinner
        progressBar.setAnchorPoint(50, 50);
        progressBar.setPosition(AppCanvas.screenWidth / 2, AppCanvas.screenHeight / 2);
        loadingOverlay.addChild(progressBar);
        // add the overlay on top of everything else
        addChild(loadingOverlay, Integer.MAX_VALUE);
    }

    public final void onEnter() {

        super.onEnter();

        // onEnter can run more than once, so this flag makes sure the resets and the loading
        // thread happen only the first time.
        if (!started) {
            started = true;
            if ((AppCanvas.flags & 0x80L) == 0L && (AppCanvas.flags & 0x100L) == 0L
                    && AppCanvas.pointerEvents && !AppCanvas.androidMode
                    && CanvasManager.getInstance().getPlatformName().indexOf("emulator") == -1
                    && CanvasManager.getInstance().getPlatformName().indexOf("JAVASDK") == -1) {
                AppCanvas.updateViewport();
            }
            // reset static state left over from previous runs
            SceneCamera.instance = null;
            AssetCache.clearCache();
            KeyHandler.getInstance();
            KeyHandler.clearListeners();
            TouchDispatcher.getInstance().handlers.clear();
            TouchDispatcher.getInstance().reset();
            KeyHandler.getInstance().eventQueue.drain();
            TextureCache.getInstance();
            TextureCache.clearTextures();
            SpriteFrameCache.getInstance();
            SpriteFrameCache.clearAll();
            BitmapFont.clearCache();
            // The collection runs after the caches are emptied, so the load starts with as much
            // free memory as possible.
            System.gc();

            // Loading runs on its own thread so that onEnter returns and the overlay keeps
            // drawing.
            new Thread(this).start();
        }
    }

    public MainCanvas(final String path) {
        this();
        // this() runs first, so the view and overlay already exist; the extension is added only
        // when missing, for example "level" becomes "level.cc3".
        this.path  = path.endsWith(".cc3") ? path : path.concat(".cc3");
    }

    public final void activate() {
        // Component updates stop first, then every enabled component is reset, walking the list
        // from its end.
        if (screen.root instanceof World2) {
            World2 world;
            (world = (World2) screen.root).componentsRunning = false;
            for (int i = world.allComponents.size; i-- != 0; ) {
                Component comp;
                if ((comp = world.allComponents.items[i]).enabled) {
                    comp.onReset();
                }
            }
        }
    }

    public final void onEnterFinished() {
        if (screen.root instanceof World2) {
            ((World2) screen.root).componentsRunning = true;
        }
    }

    public final void onResize(int w, int h) {
        // Only the game view is resized; the overlay keeps its constructed size.
        screen.width = w;
        screen.height = h;
    }

    // load the scene in the background and report failures on screen
    public final void run() {
        try {
            // start the loading
            if (path != null) {
                // With no path, the empty World2 root stays in place, but the overlay is still
                // hidden and the view enabled.
                screen.setRoot((SceneRoot) World2.loadScene(path));
            }
            // Touches and keys that arrived during loading are dropped so they do not reach the
            // new scene.
            TouchDispatcher.getInstance().reset();
            KeyHandler.getInstance().eventQueue.drain();
            loadingOverlay.setVisible(false);
            screen.enabled = true;
        } catch (OutOfMemoryError th) {
            // Free memory is recorded before the cache is cleared and collected, so the message
            // shows it both before and after.
            long freeMem = Runtime.getRuntime().freeMemory();
            AssetCache.clearCache();
            System.gc();
            // The hide step was skipped, so the overlay stays up and shows this text together with
            // the spinner.
            progressBar.setVisible(true);
            statusText.setText("OutOfMemory\nTotal mem: " + Runtime.getRuntime().totalMemory() + "\nFree mem: " + freeMem + "\nFree mem gc: " + Runtime.getRuntime().freeMemory());
        } catch (Throwable th) {
            progressBar.setVisible(true);
            statusText.setText(th.toString());
            th.printStackTrace();
        } finally {
            // reset the flag that was set while loading
            BoundingVolume.disabled = false;
            System.gc();
        }
    }

}
