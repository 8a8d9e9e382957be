package unnamed;

/**
 * The audio engine: music, sound effects and mute. SimpleAudioEngine plays
 * through MMAPI, NullAudio plays nothing.
 */
public abstract class Platform {

    /**
     * Created lazily by getInstance unless setInstance was called first.
     */
    private static Platform instance = null;

    /**
     * Returns the engine set by setInstance, else a SimpleAudioEngine.
     */
    public static Platform getInstance() {
        // Until setInstance is called, the first call picks SimpleAudioEngine.
        if (instance == null) {
            instance = new SimpleAudioEngine();
        }
        return instance;
    }

    /**
     * Only the reference is swapped. Closing the previous engine's players is left to its release.
     * Passing null makes the next getInstance create a new SimpleAudioEngine.
     */
    public static void setInstance(Platform platform) {
        instance = platform;
    }

    /** Sets the volume of the next sound effect. */
    public abstract void setEffectsVolume(float volume);

    /** Plays a sound effect; returns its id, or -1. */
    public abstract int playEffect(String path, boolean loop);

    /** Plays music. */
    public abstract void playMusic(String path, boolean loop);

    /** Stops the sound effect with this id. */
    public abstract void stopEffect(int id);

    /** Stops and closes the music. */
    public abstract void stopMusic();

    /** Sets the volume of the sound effect with this id. */
    public abstract void setEffectLevel(int id, float volume);

    /** Sets the music volume. */
    public abstract void setMusicVolume(float volume);

    /** Sets whether the sound effect with this id loops. */
    public abstract void setEffectLooping(int id, boolean loop);

    /** Plays music in a loop. */
    public abstract void loopMusic(String path);

    /** Mutes (true) or unmutes; the music resumes on unmute. */
    public abstract void setMuted(boolean muted);

    /** True while muted. */
    public abstract boolean isMuted();

    /** True while music plays. */
    public abstract boolean isMusicPlaying();

    /** Pauses the music when the canvas is hidden. */
    protected abstract void pauseOnHide();

    /** Resumes the music paused by pauseOnHide. */
    protected abstract void resumeOnShow();

    /** Stops all sound effects. */
    public abstract void stopEffects();

    /** True when mute is locked. */
    public abstract boolean isMuteLocked();

    /** Locks mute. */
    public abstract void lockMute();

    /** Closes all players. */
    public abstract void release();
}
