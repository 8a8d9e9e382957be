/*
 * Runnable that carries an effect path and loop flag onto a new thread, where it calls the
 * engine's startEffect.
 */
package unnamed;

final class PlayEffectTask implements Runnable {
    private final String path;
    private final boolean loop;
    private final SimpleAudioEngine engine;
    PlayEffectTask(SimpleAudioEngine engine, String path, boolean loop) {
        this.engine = engine;
        this.path = path;
        this.loop = loop;
    }

    public final void run() {
        this.engine.startEffect(this.path, this.loop);
    }
}
