/*
 * Scheduled event that starts the downloader's first file, unless a key press has already started
 * it.
 */
package unnamed;

final class DownloadTimeoutListener implements Event
{
    private final DownloaderScreen loader;
    
    DownloadTimeoutListener(final DownloaderScreen loader) {
        this.loader = loader;
    }
    
    public final void execute() {
        if (!this.loader.started) {
            DownloaderScreen.triggerDownload(this.loader);
        }
    }
}
