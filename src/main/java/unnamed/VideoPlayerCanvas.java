/*
 * A MIDP `GameCanvas` that plays a bundled video through MMAPI. `prepare` must run first: it
 * builds the `Player` from the resource stream, realizes it, fetches the video and volume
 * controls, sizes the display to the screen width and prefetches. `showNotify` starts playback
 * when the canvas appears, and `hideNotify` stops it unless the user already did. The fire key or
 * a pointer release stops the player and sets the static `userStopped` flag. Failures reach the
 * listener as an "error" event with a null player.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

final class VideoPlayerCanvas extends GameCanvas
{
    /**
     * Static, so it is shared by every instance and only set to false by the class initializer.
     */
    static boolean userStopped;
    private Player player;
    final PlayerListener listener;
    private VideoControl videoControl;
    private VolumeControl volumeControl;
    private String mediaUrl;
    
    public VideoPlayerCanvas(final String mediaUrl, final PlayerListener listener) {
        // false keeps key events flowing to `keyPressed`.
        super(false);
        this.listener = listener;
        this.mediaUrl = mediaUrl;
    }
    
    protected final void pointerReleased(final int x, final int y) {
        // Any touch release acts like the fire key.
        this.keyPressed(KeyHandler.keyFire);
    }
    
    final boolean prepare(final PlayerListener listener) {
        try {
            // Names ending in "3gp" are played as video/3gpp; everything else as video/mp4.
            this.player = Manager.createPlayer(AppCanvas.openResource(this.mediaUrl), this.mediaUrl.endsWith("3gp") ? "video/3gpp" : "video/mp4");
            this.player.addPlayerListener(listener);
            this.player.realize();
            this.videoControl = (VideoControl)this.player.getControl("VideoControl");
            this.volumeControl = (VolumeControl)this.player.getControl("VolumeControl");
            // Mode 1 is `USE_DIRECT_VIDEO`, which draws the video onto this canvas.
            this.videoControl.initDisplayMode(1, this);
            try {
                this.videoControl.setDisplayFullScreen(false);
                final int displayWidth = AppCanvas.screenWidth;
                // Scales the height by screen width over the display width, rounded up. For
                // example, 144 * 240 / 176 = 196.4, which becomes 197.
                final int displayHeight = (int)Math.ceil((float)this.videoControl.getSourceHeight() * displayWidth / this.videoControl.getDisplayWidth());
                this.videoControl.setDisplaySize(displayWidth, displayHeight);
                // Centers the video. The x offset is 0 because the width equals the screen width.
                this.videoControl.setDisplayLocation((AppCanvas.screenWidth - displayWidth) / 2, (AppCanvas.screenHeight - displayHeight) / 2);
            }
            catch (Exception ex) {
                this.videoControl.setDisplayFullScreen(true);
            }
            this.player.prefetch();
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            // The listener receives "error" with a null player, and `prepare` returns false.
            listener.playerUpdate(null, "error", null);
            return false;
        }
    }
    
    protected final void keyPressed(final int keyCode) {
        if (keyCode == KeyHandler.keyFire) {
            try {
                VideoPlayerCanvas.userStopped = true;
                this.player.stop();
            }
            catch (Exception ex) {}
        }
    }
    
    protected final void showNotify() {
        // Skips the start when there is no player or it is already started.
        if (this.player != null && this.player.getState() != Player.STARTED) {
            try {
                this.setFullScreenMode(true);
                this.videoControl.setVisible(true);
                // Respects the platform mute setting by zeroing the volume.
                if (Platform.getInstance().isMuted()) {
                    this.volumeControl.setLevel(0);
                }
                this.player.start();
            }
            catch (Exception e) {
                e.printStackTrace();
                this.listener.playerUpdate(null, "error", null);
            }
        }
    }
    
    protected final void hideNotify() {
        // Stops playback when the canvas is hidden, unless the user already stopped it.
        if (!VideoPlayerCanvas.userStopped) {
            try {
                this.player.stop();
            }
            catch (Exception ex) {}
        }
    }
    
    public final void paint(final Graphics graphics) {
        // Fills the screen black behind the video area.
        graphics.setColor(-16777216);
        graphics.fillRect(0, 0, AppCanvas.screenWidth, AppCanvas.screenHeight);
    }
    
    static {
        VideoPlayerCanvas.userStopped = false;
    }
}
