/*
 * Runnable that carries a music path and loop flag onto a new thread, where it calls the engine's
 * startMusic.
 */
package unnamed;

final class PlayMusicTask implements Runnable {
    private final String path;
    private final boolean loop;
    private final SimpleAudioEngine engine;

    PlayMusicTask(SimpleAudioEngine engine, String path, boolean loop) {
        this.engine = engine;
        this.path = path;
        this.loop = loop;
    }

    public final void run() {
        this.engine.startMusic(this.path, this.loop);
    }
}
