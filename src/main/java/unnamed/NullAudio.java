/*
 * Implements Platform with audio calls that do nothing and keep no state: every void method
 * returns at once, playEffect returns 0, and every boolean query returns false.
 */
package unnamed;

public final class NullAudio extends Platform {

    public final void setEffectsVolume(float volume) {
    }

    public final int playEffect(String path, boolean loop) {
        // Every call returns the same id 0, and passing it to stopEffect, setEffectLevel or
        // setEffectLooping has no effect.
        return 0;
    }

    public final void playMusic(String path, boolean loop) {
    }

    public final void stopEffect(int id) {
    }

    public final void stopMusic() {
    }

    public final void setEffectLevel(int id, float volume) {
    }

    public final void setMusicVolume(float volume) {
    }

    public final void setEffectLooping(int id, boolean loop) {
    }

    public final void loopMusic(String path) {
    }

    public final void setMuted(boolean muted) {
    }

    public final boolean isMuted() {
        // Still false after setMuted(true), since setMuted stores nothing.
        return false;
    }

    public final boolean isMusicPlaying() {
        return false;
    }

    public final void pauseOnHide() {
    }

    public final void resumeOnShow() {
    }

    public final void stopEffects() {
    }

    public final boolean isMuteLocked() {
        // Still false after lockMute(), which records nothing.
        return false;
    }

    public final void lockMute() {
    }

    public final void release() {
    }
}
