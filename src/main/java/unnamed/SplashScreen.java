/*
 * Shows a white screen with a centered logo. Outside Android it installs a cached resource loader
 * and records in `filesMissing` whether `DownloaderScreen` still has files to fetch. `onEnter`
 * schedules a `SplashTimer` for this screen after 2000.
 */
package unnamed;

public final class SplashScreen extends Layer
{
    Sprite3 logoImage;
    boolean filesMissing;
    
    public SplashScreen() {
        this.filesMissing = false;
        // Android builds outside editor mode run with a `NullAudio` platform.
        if (AppCanvas.androidMode && !AppCanvas.editorMode) {
            Platform.setInstance(new NullAudio());
        }
        this.addChild(ColorLayer.create(AppCanvas.screenWidth, AppCanvas.screenHeight, 16777215));
        if (!AppCanvas.androidMode) {
            // The loader is installed before the missing-file check, which opens resources through
            // `AppCanvas`.
            AppCanvas.setResourceLoader(new CachedResourceLoader());
            if (DownloaderScreen.hasMissingFiles()) {
                this.filesMissing = true;
            }
        }
        // The logo is optional; without it the screen stays plain white.
        if ((this.logoImage = Sprite3.create("renrolia_logo.png")) != null) {
            this.logoImage.setPosition(AppCanvas.screenWidth >> 1, AppCanvas.screenHeight >> 1);
            this.addChild(this.logoImage);
        }
    }
    
    public final void onEnter() {
        super.onEnter();
        CanvasManager.getInstance();
        CanvasManager.scheduleEvent(new SplashTimer(this), 2000);
    }
    
    public final void onResize(final int width, final int height) {
        if (this.logoImage != null) {
            // Re-centers using `AppCanvas`'s screen size, not the parameters passed in.
            this.logoImage.setPosition(AppCanvas.screenWidth >> 1, AppCanvas.screenHeight >> 1);
        }
    }
}
