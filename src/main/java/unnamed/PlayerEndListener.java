/*
 * Reacts to player events while the player is open: after endOfMedia it stops a non-looping
 * player, and after a stopped event it realizes the player again, ignoring media errors from
 * either call.
 */
package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final class PlayerEndListener implements PlayerListener {
    public String path = "";
    public boolean looping;

    public PlayerEndListener() {
        this.looping = false;
    }

    public final void playerUpdate(Player player, String event, Object eventData) {
        // The looping flag only suppresses the endOfMedia case; a stopped event passes this test
        // whatever looping says.
        if (!event.equals("closed") && player.getState() != Player.CLOSED && (event.equals("endOfMedia") || event.equals("stopped")) && (!this.looping || event.equals("stopped"))) {
            try {
                if (!event.equals("stopped")) {
                    player.stop();
                } else {
                    player.realize();
                }
            } catch (MediaException e) {
            }

        }
    }
}
