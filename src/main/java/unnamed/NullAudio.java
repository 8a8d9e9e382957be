package unnamed;

public final class NullAudio extends Platform {

    public final void setEffectsVolume(float c) {
    }

    public final int playEffect(String name, boolean loop) {
        return 0;
    }

    public final void playMusic(String name, boolean b) {
    }

    public final void stopEffect(int mode) {
    }

    public final void stopMusic() {
    }

    public final void setEffectLevel(int id, float c) {
    }

    public final void setMusicVolume(float v) {
    }

    public final void setEffectLooping(int id, boolean b) {
    }

    public final void loopMusic(String name) {
    }

    public final void setMuted(boolean b) {
    }

    public final boolean isMuted() {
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
        return false;
    }

    public final void lockMute() {
    }

    public final void release() {
    }
}
