/*
 * Plays sound effects and one music track through MIDP media players. Effect players and their end
 * listeners are cached by path in static tables and mirrored in an 8-slot array, and the slot
 * index is the id returned to callers and taken by the per-effect setters. Music uses its own
 * static player, built for each track and closed when stopped. The static currentPlayer and
 * currentListener track the last started sound, so that without mixing support a new sound can
 * shut down the running one. Muting stops all sound and records the music path and position so
 * that unmuting can restart the track.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SimpleAudioEngine extends Platform {
    /**
     * Decided once in the constructor; when false, starting a sound first stops or closes the one
     * that is running.
     */
    private final boolean mixingSupported;
    /**
     * Maps the id returned to callers onto a player; playerPaths holds the matching path at the
     * same index.
     */
    private final Player[] players;
    private final String[] playerPaths;
    private int musicVolume;
    private int effectVolume;
    /**
     * Static cache of effect players keyed by path and shared by every engine instance; listeners
     * holds their end listeners under the same keys.
     */
    private static final Hashtable loadedPlayers = new Hashtable(3);
    /**
     * Media time saved when muting, applied on the next music start and then reset to 0.
     */
    private long musicPosition;
    private static final Hashtable listeners;
    private static Player musicPlayer;
    private static PlayerEndListener musicListener;
    /**
     * Player most recently started by startEffect or startMusic, or null once it is stopped or
     * released.
     */
    private static Player currentPlayer;
    private static PlayerEndListener currentListener;
    private boolean muted;
    /**
     * Music to restart on unmute, set when muting while music plays or when startMusic is called
     * while muted.
     */
    private String pendingMusic;
    private boolean pendingLoop;
    /**
     * Set only when pauseOnHide did the muting, so that resumeOnShow undoes only that mute.
     */
    private boolean mutedOnHide;
    /**
     * Set by lockMute and never cleared in this class; while set, setMuted turns every request
     * into a mute.
     */
    private boolean muteLocked;
    public SimpleAudioEngine() {
        boolean mixing = true;
        this.players = new Player[8];
        this.playerPaths = new String[8];
        this.musicVolume = 90;
        this.effectVolume = 100;
        this.musicPosition = 0L;
        this.muted = false;
        this.pendingMusic = null;
        this.pendingLoop = false;
        this.mutedOnHide = false;
        this.muteLocked = false;
        // Mixing is off when bit 64 of AppCanvas.flags is set, or outside androidMode unless the
        // system property supports.mixing equals true, ignoring case.
        if ((AppCanvas.flags & 64L) != 0L || !AppCanvas.androidMode && !"true".equalsIgnoreCase(System.getProperty("supports.mixing"))) {
            mixing = false;
        }
        this.mixingSupported = mixing;
        new StringBuffer()
                .append("SimpleAudioEngine mixingSupport: ")
                .append(this.mixingSupported);

    }

    public final void lockMute() {
        this.muteLocked = true;
        this.setMuted(true);
    }

    public final boolean isMuteLocked() {
        return this.muteLocked;
    }

    /**
     * Returns early when the state is unchanged. Muting saves the music path, loop flag and media
     * time, then stops the music and all effects; unmuting replays any pending music through
     * playMusic and clears it.
     */
    public final void setMuted(boolean muted) {
        if (this.muted == muted) {
            return;
        }

        // The early return compared the requested value, so setMuted(false) while locked and muted
        // gets past it, is forced to true and runs the mute branch again; with no music playing,
        // that branch sets pendingMusic to null.
        if (this.muteLocked) {
            muted = true;
        }

        this.muted = muted;
        if (muted) {
            // remember the music and its position so it can resume later
            if (this.isMusicPlaying()) {
                this.pendingMusic = musicListener.path;
                this.pendingLoop = musicListener.looping;

                try {
                    this.musicPosition = musicPlayer.getMediaTime();
                    // getMediaTime gives -1 when the time is unknown, and a failure here also
                    // leads to resuming from 0.
                    if (this.musicPosition == -1L) {
                        this.musicPosition = 0L;
                    }
                } catch (Exception e) {
                    this.musicPosition = 0L;
                }

                this.stopMusic();
            } else {
                this.pendingMusic = null;
            }

            this.stopEffects();
        } else if (this.pendingMusic != null) {
            this.playMusic(this.pendingMusic, this.pendingLoop);
            this.pendingMusic = null;
        }

    }

    public final boolean isMuted() {
        return this.muted;
    }

    /**
     * Puts the player into the first slot that is empty or whose player is no longer a value in
     * loadedPlayers, overwriting that stale entry. Returns false when the player already has a
     * slot or when all 8 slots hold cached players.
     */
    private boolean addPlayer(Player player, String path) {
        if (this.indexOfPlayer(player) == -1) {
            for(int i = 0; i < 8; ++i) {
                if (this.players[i] == null || !loadedPlayers.contains(this.players[i])) {
                    this.players[i] = player;
                    this.playerPaths[i] = path;
                    return true;
                }
            }
        }

        return false;
    }

    private int indexOfPlayer(Player player) {
        for(int i = 0; i < 8; ++i) {
            if (player == this.players[i]) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Matches by equals, or a null path against an empty slot, and returns the first match or -1.
     */
    private int indexOfPath(String path) {
        for(int i = 0; i < 8; ++i) {
            if (path == null ? this.playerPaths[i] == null : path.equals(this.playerPaths[i])) {
                return i;
            }
        }

        return -1;
    }

    /**
     * An id of -1 yields null, so the id-based setters do nothing for it.
     */
    private Player getPlayer(int id) {
        if (id != -1) {
            return this.players[id];
        } else {
            return null;
        }
    }

    /**
     * Does the work of playEffect, on the caller's thread or on a worker thread. When muted it
     * starts nothing and returns currentPlayer's slot. Otherwise it frees the running sound if
     * mixing is off, then fetches or registers the effect player, rewinds it, applies effectVolume
     * and the loop count, starts it and makes it current. The result is currentPlayer's slot, or
     * -1.
     */
    int startEffect(String path, boolean loop) {
        if (!this.muted) {
            try {
                // without mixing support the sound that is playing has to be stopped first
                if (!this.mixingSupported && currentPlayer != null && currentPlayer.getState() == Player.STARTED) {
                    // Replaying the effect that is already running only rewinds its player, and
                    // that player is closed and uncached only if the rewind fails; a different
                    // effect's player is always closed and removed from both caches.
                    boolean otherSound = !path.equals(currentListener.path);
                    if (currentPlayer != musicPlayer) {
                        if (otherSound) {
                            try {
                                currentPlayer.removePlayerListener(currentListener);
                                currentPlayer.stop();
                                currentPlayer.close();
                            } catch (MediaException e) {
                            }

                            loadedPlayers.remove(currentListener.path);
                            listeners.remove(currentListener.path);
                        } else {
                            try {
                                currentPlayer.stop();
                                currentPlayer.setMediaTime(0L);
                            } catch (MediaException e) {
                                currentPlayer.removePlayerListener(currentListener);
                                currentPlayer.close();
                                loadedPlayers.remove(currentListener.path);
                                listeners.remove(currentListener.path);
                            }
                        }
                    } else {
                        // The running sound is the music. It is closed outright and its statics
                        // are cleared without recording a pending track.
                        currentPlayer.removePlayerListener(currentListener);
                        currentPlayer.stop();
                        currentPlayer.close();
                        musicPlayer = null;
                        musicListener = null;
                    }

                    currentListener = null;
                    currentPlayer = null;
                }

                Player player;
                // On a cache miss, registerEffect loads the player and gives it a slot; when
                // loading fails or no slot is free, the slot lookup yields no player and -1 is
                // returned.
                if ((player = (Player)loadedPlayers.get(path)) == null) {
                    player = this.getPlayer(this.registerEffect(path));
                }

                if (player == null) {
                    return -1;
                }

                PlayerEndListener listener;
                (listener = (PlayerEndListener)listeners.get(path)).looping = loop;

                try {
                    if (player.getState() != Player.PREFETCHED) {
                        player.prefetch();
                    }

                    // Rewinding to 0 makes each start play from the beginning; prefetch or seek
                    // failures are ignored and the start is still tried.
                    player.setMediaTime(0L);
                } catch (MediaException e) {
                }

                try {
                    ((VolumeControl)player.getControl("VolumeControl")).setLevel(this.effectVolume);
                } catch (Exception e) {
                } catch (Error e) {
                }

                // In MIDP media a loop count of -1 repeats without end and 1 plays once.
                player.setLoopCount(loop ? -1 : 1);
                player.start();
                currentPlayer = player;
                currentListener = listener;
            } catch (Exception e) {
                (new StringBuffer("SAE:Exception: ")).append(e.toString());
            }
        }

        return this.indexOfPlayer(currentPlayer);
    }

    /**
     * Returns -1 without playing when bit 2048 of AppCanvas.flags is set. Outside androidMode with
     * bit 1024 set, it registers the effect on the calling thread so that a slot id can be
     * returned at once, then starts playback on a new thread. Otherwise it plays synchronously.
     */
    public final int playEffect(String path, boolean loop) {
        if ((AppCanvas.flags & 2048L) != 0L) {
            return -1;
        } else if (!AppCanvas.androidMode && (AppCanvas.flags & 1024L) != 0L) {
            this.registerEffect(path);
            Thread thread = new Thread(new PlayEffectTask(this, path, loop));
            thread.start();
            return this.indexOfPath(path);
        } else {
            return this.startEffect(path, loop);
        }
    }

    /**
     * Stops every cached effect player but keeps it cached. A NullPointerException from a lookup
     * drops that path from both tables, and other failures are skipped so that the loop reaches
     * every key.
     */
    public final void stopEffects() {
        Enumeration keys = loadedPlayers.keys();

        while(keys.hasMoreElements()) {
            try {
                String path = keys.nextElement().toString();
                if (loadedPlayers.containsKey(path)) {
                    try {
                        ((Player)loadedPlayers.get(path)).stop();
                    } catch (MediaException e) {
                    } catch (NullPointerException e) {
                        loadedPlayers.remove(path);
                        listeners.remove(path);
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Loads an effect only when not muted and not yet cached. It chooses a content type from the
     * path suffix, realizes the player, attaches a PlayerEndListener that carries the path, and
     * stores both under the path. Load errors leave the caches unchanged. Afterwards it gives the
     * cached player a slot and returns the slot found for it.
     */
    private int registerEffect(String path) {
        if (!this.muted && !loadedPlayers.containsKey(path)) {
            try {
                String contentType = "audio/x-wav";
                // Suffix test on the path: hit.mp3 gets audio/mpeg, and any suffix not listed is
                // treated as audio/x-wav.
                if (path.endsWith("mid")) {
                    contentType = "audio/midi";
                } else if (path.endsWith("amr")) {
                    contentType = "audio/amr";
                } else if (path.endsWith("ogg")) {
                    contentType = "audio/ogg";
                } else if (path.endsWith("mp3")) {
                    contentType = "audio/mpeg";
                }

                Player player;
                (player = Manager.createPlayer(AppCanvas.openResource(path), contentType)).realize();
                PlayerEndListener listener;
                (listener = new PlayerEndListener()).path = path;
                player.addPlayerListener(listener);
                loadedPlayers.put(path, player);
                listeners.put(path, listener);
            } catch (IOException e) {
                (new StringBuffer("SAE:IOException ")).append(path).append(": ").append(e.toString());
            } catch (MediaException e) {
                (new StringBuffer("SAE:MediaException ")).append(path).append(": ").append(e.toString());
            } catch (Exception e) {
                (new StringBuffer("SAE:Exception  ")).append(path).append(": ").append(e.toString());
            }
        }

        this.addPlayer((Player)loadedPlayers.get(path), path);
        (new StringBuffer("register player ")).append(path).append(" as ").append(this.indexOfPlayer((Player)loadedPlayers.get(path)));
        return this.indexOfPlayer((Player)loadedPlayers.get(path));
    }

    /**
     * Starts music, on the caller's thread or on a worker thread. While muted it only records the
     * track as pending. Replaying the track that is playing does nothing; otherwise the old music
     * is closed and a new player is built, seeked to musicPosition, set to musicVolume and
     * started.
     */
    void startMusic(String path, boolean loop) {
        if (!this.muted) {
            // isMusicPlaying also requires musicVolume above 0, so at volume 0 the same track is
            // torn down and rebuilt.
            if (this.isMusicPlaying() && musicListener.path.equals(path)) {
                return;
            }

            this.stopMusic();
            // Without mixing, the current effect player is closed and removed from both caches, so
            // it is recreated the next time it plays.
            if (currentPlayer != null && currentPlayer != musicPlayer && !this.mixingSupported) {
                currentPlayer.removePlayerListener(currentListener);
                currentPlayer.close();
                loadedPlayers.remove(currentListener.path);
                listeners.remove(currentListener.path);
                currentListener = null;
                currentPlayer = null;
            }

            try {
                if (musicListener == null) {
                    try {
                        String contentType = "audio/x-wav";
                        if (path.endsWith("mid")) {
                            contentType = "audio/midi";
                        } else if (path.endsWith("amr")) {
                            contentType = "audio/amr";
                        } else if (path.endsWith("ogg")) {
                            contentType = "audio/ogg";
                        } else if (path.endsWith("mp3")) {
                            contentType = "audio/mpeg";
                        }

                        (musicPlayer = Manager.createPlayer(AppCanvas.openResource(path), contentType)).realize();
                        (musicListener = new PlayerEndListener()).path = path;
                        musicPlayer.addPlayerListener(musicListener);
                    } catch (IOException e) {
                        (new StringBuffer("SAE:IOException ")).append(path).append(": ").append(e.toString());
                    } catch (MediaException e) {
                        (new StringBuffer("SAE:MediaException ")).append(path).append(": ").append(e.toString());
                    } catch (Exception e) {
                        (new StringBuffer("SAE:Exception  ")).append(path).append(": ").append(e.toString());
                    }
                }

                // A failed load leaves musicListener null; stopMusic then closes any player that
                // was created but failed to realize.
                if (musicListener == null) {
                    this.stopMusic();
                    return;
                }

                musicListener.looping = loop;

                try {
                    if (musicPlayer.getState() != Player.PREFETCHED) {
                        musicPlayer.prefetch();
                    }
                } catch (Exception e) {
                }

                try {
                    musicPlayer.setMediaTime(this.musicPosition);
                } catch (MediaException e) {
                }

                // The saved position is used once, and later starts begin at 0.
                this.musicPosition = 0L;

                try {
                    ((VolumeControl)musicPlayer.getControl("VolumeControl")).setLevel(this.musicVolume);
                } catch (Exception e) {
                } catch (Error e) {
                }

                musicPlayer.setLoopCount(loop ? -1 : 1);
                musicPlayer.start();
                currentPlayer = musicPlayer;
                currentListener = musicListener;
                return;
            } catch (Exception e) {
                (new StringBuffer("SAE:")).append(e.getMessage());
                return;
            }
        }

        // Reached only when muted, so the track plays when setMuted(false) is called.
        this.pendingMusic = path;
        this.pendingLoop = loop;
    }

    /**
     * Plays synchronously unless bit 1024 of AppCanvas.flags is set, in which case a new thread
     * runs startMusic; unlike playEffect, this does not check androidMode.
     */
    public final void playMusic(String path, boolean loop) {
        if ((AppCanvas.flags & 1024L) == 0L) {
            this.startMusic(path, loop);
        } else {
            Thread thread = new Thread(new PlayMusicTask(this, path, loop));
            thread.start();
        }
    }

    public final void loopMusic(String path) {
        this.playMusic(path, true);
    }

    /**
     * Does nothing when there is no music player. Otherwise it detaches the listener, closes the
     * player, clears the current-sound statics if they point at it, drops the music statics and
     * requests a garbage collection.
     */
    public final void stopMusic() {
        if (musicPlayer != null) {
            try {
                musicPlayer.removePlayerListener(musicListener);
                musicPlayer.close();
            } catch (Exception e) {
            }

            if (currentPlayer == musicPlayer) {
                currentPlayer = null;
                currentListener = null;
            }

            musicPlayer = null;
            musicListener = null;
            System.gc();
        }

    }

    /**
     * Reports only that a music player exists and the volume is above 0; that player may be
     * stopped or finished.
     */
    public final boolean isMusicPlaying() {
        if (musicPlayer != null && this.musicVolume > 0) {
            return true;
        }

        return false;
    }

    /**
     * Mutes only when music is playing, and records that in mutedOnHide.
     */
    protected final void pauseOnHide() {
        if (this.isMusicPlaying()) {
            this.mutedOnHide = true;
            this.setMuted(true);
        }

    }

    protected final void resumeOnShow() {
        if (this.mutedOnHide) {
            this.mutedOnHide = false;

            try {
                // Waits 500 ms before unmuting; an interrupt just ends the wait early.
                Thread.sleep(500L);
            } catch (Exception e) {
            }

            this.setMuted(false);
        }

    }

    /**
     * Closes the music and every cached effect player, empties both static tables and clears the
     * current-sound statics. The slots still refer to the closed players, but addPlayer treats
     * them as free because they are no longer in loadedPlayers.
     */
    public final void release() {
        this.stopMusic();
        Enumeration keys = loadedPlayers.keys();

        while(keys.hasMoreElements()) {
            String path = keys.nextElement().toString();

            try {
                Player player;
                (player = (Player)loadedPlayers.get(path)).removePlayerListener((PlayerListener)listeners.get(path));
                player.close();
            } catch (Exception e) {
            }

            loadedPlayers.remove(path);
            listeners.remove(path);
        }

        System.gc();
        currentPlayer = null;
        currentListener = null;
        System.gc();
    }

    /**
     * Sets the volume of the player in slot id at once, truncating the float; the level used for
     * later starts is not changed. An id of -1 does nothing.
     */
    public final void setEffectLevel(int id, float volume) {
        Player player;
        VolumeControl control;
        if ((player = this.getPlayer(id)) != null && (control = (VolumeControl)player.getControl("VolumeControl")) != null) {
            control.setLevel((int)volume);
        }

    }

    /**
     * Used from the next startEffect on; players that are already running keep their level.
     */
    public final void setEffectsVolume(float volume) {
        this.effectVolume = (int)volume;
    }

    /**
     * The player stays cached, so the next playEffect rewinds and restarts it.
     */
    public final void stopEffect(int id) {
        Player player;
        if ((player = this.getPlayer(id)) != null) {
            try {
                player.stop();
            } catch (MediaException e) {
            }
        }

    }

    /**
     * A started player is stopped, given the new loop count and restarted in finally, so it
     * resumes even if stopping or setting the count fails. The listener's looping flag is updated
     * as well, so that its end-of-media handling matches.
     */
    public final void setEffectLooping(int id, boolean loop) {
        Player player;
        if ((player = this.getPlayer(id)) != null) {
            if (player.getState() == Player.STARTED) {
                try {
                    player.stop();
                    player.setLoopCount(loop ? -1 : 1);
                } catch (MediaException e) {
                } finally {
                    try {
                        player.start();
                    } catch (MediaException e) {
                    }

                }
            } else {
                player.setLoopCount(loop ? -1 : 1);
            }
        }

        // An id of -1 looks up the empty path instead of indexing the array.
        String path = id != -1 ? this.playerPaths[id] : "";
        PlayerEndListener listener;
        if (path != null && (listener = (PlayerEndListener)listeners.get(path)) != null) {
            listener.looping = loop;
        }

    }

    /**
     * Stores the level for later music starts and applies it to the current music player at once;
     * a level of 0 also makes isMusicPlaying return false.
     */
    public final void setMusicVolume(float volume) {
        this.musicVolume = (int)volume;
        VolumeControl control;
        if (musicPlayer != null && (control = (VolumeControl)musicPlayer.getControl("VolumeControl")) != null) {
            control.setLevel((int)volume);
        }

    }

    static {
        listeners = new Hashtable(3);
        musicPlayer = null;
        musicListener = null;
        currentPlayer = null;
        currentListener = null;
    }
}
