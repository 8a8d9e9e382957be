package unnamed;

/**
 * Ends the splash: opens the downloader when a listed file is missing,
 * else restores the saved settings and loads the hangar, or the language
 * picker when no settings were saved yet.
 */
final class SplashTimer implements Event {

    private final SplashScreen splash;

    SplashTimer(SplashScreen splash) {
        this.splash = splash;
    }

    public final void execute() {
        if (splash.filesMissing) {
            CanvasManager.getInstance().setScreen(new DownloaderScreen());
            return;
        }
        // the settings Utils.saveSettings keeps
        String lang = CacheStore.get("lang");
        if ("es".equals(lang)) {
            Localizer.loadSpanish();
        } else if ("br".equals(lang)) {
            Localizer.loadPortuguese();
        } else if ("ru".equals(lang)) {
            Localizer.loadRussian();
        } else if ("be".equals(lang)) {
            Localizer.loadBengali();
        } else if ("ar".equals(lang)) {
            Localizer.loadArabic();
        }
        Assets.load();
        Platform.getInstance().setMuted("true".equals(CacheStore.get("audioMuted")));
        World2.postMessage(lang == null ? "language.cc3" : "hangar.cc3");
    }
}
