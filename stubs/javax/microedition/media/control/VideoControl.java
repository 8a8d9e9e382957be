/*
 * Stand-in for javax.microedition.media.control.VideoControl (MMAPI, JSR-135), which MicroEmulator 2.0.4
 * lacks: an interface with only the members the game calls (initDisplayMode comes from GUIControl,
 * which MicroEmulator also lacks).
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control
{
	Object initDisplayMode(int mode, Object arg);

	void setDisplayLocation(int x, int y);

	void setDisplaySize(int width, int height) throws MediaException;

	void setDisplayFullScreen(boolean fullScreenMode) throws MediaException;

	int getSourceHeight();

	int getDisplayWidth();

	void setVisible(boolean visible);
}
