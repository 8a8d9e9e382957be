/*
 * Fetches resource files that cannot yet be opened locally, one at a time, then switches to
 * `SplashScreen`. `pendingFiles` is a static stack read from its end. `hasMissingFiles` pops
 * entries that already open, `downloadNext` starts an `AsyncDownloader` for the top missing entry,
 * and `loadData` stores the bytes, pops the entry and calls `downloadNext` again. The first key
 * press or the 3000 timeout event starts the chain, and the `started` flag makes whichever comes
 * second do nothing. Failures go through `onError`, which retries from one static budget.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class DownloaderScreen extends Layer implements DownloadListener
{
    private static ObjectList pendingFiles;
    private static int downloadedCount;
    private static int totalCount;
    private static int retriesLeft;
    private String baseUrl;
    private ColorLayer progressBar;
    private TextField fileLabel;
    private TextField messageLabel;
    boolean started;
    
    static {
        DownloaderScreen.pendingFiles = new ObjectList((byte)0);
        DownloaderScreen.downloadedCount = 0;
        // The total is captured once at class load from the list's size at that moment.
        DownloaderScreen.totalCount = DownloaderScreen.pendingFiles.size;
        // The retry budget is static, so it is shared by every file and every screen instance.
        DownloaderScreen.retriesLeft = 5;
    }
    
    // returns true when a resource is still missing and has to be downloaded
    public static boolean hasMissingFiles() {
        // Entries that already open are counted as downloaded and popped. The first one that does
        // not open is left on top for `downloadNext`.
        while (!DownloaderScreen.pendingFiles.isEmpty()) {
            InputStream openResource;
            if ((openResource = AppCanvas.openResource((String)DownloaderScreen.pendingFiles.lastElement())) == null) {
                return true;
            }
            ++DownloaderScreen.downloadedCount;
            DownloaderScreen.pendingFiles.removeLast();
            try {
                openResource.close();
            }
            catch (IOException ex) {}
        }
        return false;
    }
    
    public DownloaderScreen() {
        this.baseUrl = "http://downloads.example/j2me_downloader/tank_battle/v2/s40dp2long/";
        this.progressBar = ColorLayer.create(0, 0, 255);
        this.fileLabel = TextField.create("");
        this.started = false;
        // Both caches are emptied before this screen builds its own nodes.
        TextureCache.getInstance();
        TextureCache.clearTextures();
        SpriteFrameCache.getInstance();
        SpriteFrameCache.clearAll();
        this.addChild(ColorLayer.create(AppCanvas.screenWidth, AppCanvas.screenHeight, 16777215));
        (this.messageLabel = TextField.create(Localizer.translate("downloaderMsg", false))).setAnchorPoint(50, 50);
        this.messageLabel.setWordWrap(true);
        this.messageLabel.color = 0;
        this.messageLabel.setPosition(AppCanvas.screenWidth / 2, AppCanvas.screenHeight / 2);
        this.addChild(this.messageLabel);
        // The progress bar goes on layer 1, above the background and message. The file label rides
        // inside the bar.
        this.addChild(this.progressBar, 1);
        this.fileLabel.maxLines = 1;
        this.fileLabel.setWordWrap(true);
        this.fileLabel.color = 16777215;
        this.fileLabel.setAnchorPoint(50, 0);
        this.fileLabel.setPosition(AppCanvas.screenWidth / 2, 0);
        this.progressBar.addChild(this.fileLabel);
        CanvasManager.getInstance();
        CanvasManager.scheduleEvent(new DownloadTimeoutListener(this), 3000);
    }
    
    public final boolean keyDown(final int value) {
        // The `started` check stops a second press from launching a parallel download.
        if (!this.started) {
            this.downloadNext();
        }
        // Every key is reported as handled.
        return true;
    }
    
    private void downloadNext() {
        // Set first, so the pending timeout event and later key presses do nothing.
        this.started = true;
        if (hasMissingFiles()) {
            final String str = (String)DownloaderScreen.pendingFiles.lastElement();
            // Shows the position and name, for example "(3/10)" followed by the file name on the
            // next line.
            this.fileLabel.setText(new StringBuffer("(").append(DownloaderScreen.downloadedCount + 1).append("/").append(DownloaderScreen.totalCount).append(")\n").append(str).toString());
            // The bar restarts at zero width and takes the label's height so the label sits on it.
            this.progressBar.width = 0;
            this.progressBar.height = this.fileLabel.height;
            final AsyncDownloader asyncDownloader;
            (asyncDownloader = new AsyncDownloader(this.baseUrl.concat(str), this)).cacheEnabled = false;
            asyncDownloader.start();
            return;
        }
        // When nothing is missing the chain ends here and hands over to the splash screen.
        System.gc();
        CanvasManager.getInstance().setScreen(new SplashScreen());
    }
    
    public final void loadData(final AsyncDownloader asyncDownloader, final byte[] array) {
        // Bytes are stored under "/" plus the top name. A failed store is handled like a download
        // error and uses up a retry.
        if (!CacheStore.store(new StringBuffer("/").append(DownloaderScreen.pendingFiles.lastElement()).toString(), array)) {
            this.onError(asyncDownloader);
            return;
        }
        // The entry is popped only after a successful store, so a retry fetches the same file
        // again.
        DownloaderScreen.pendingFiles.removeLast();
        ++DownloaderScreen.downloadedCount;
        this.downloadNext();
    }
    
    public final void onError(final AsyncDownloader asyncDownloader) {
        // The value is read before the decrement. Starting from 5, the first five errors retry and
        // the sixth shows the error text.
        if (DownloaderScreen.retriesLeft-- != 0) {
            this.downloadNext();
            return;
        }
        this.messageLabel.color = 16711680;
        this.messageLabel.setText(Localizer.translate("downloaderError", false));
    }
    
    public final void onProgress(final int percent) {
        if (percent > 0) {
            this.messageLabel.setText(Localizer.translate("downloaderWaitMsg", false));
        }
        // The width is a share of the screen. For example, 50 percent on a 240-pixel screen gives
        // 120.
        this.progressBar.width = AppCanvas.screenWidth * percent / 100;
    }
    
    static void triggerDownload(final DownloaderScreen screen) {
        screen.downloadNext();
    }
}
