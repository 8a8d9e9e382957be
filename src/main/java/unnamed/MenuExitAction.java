/*
 * Runs when startMissionTransition's flight ends: it makes the close camera the active one and
 * returns the far camera to the pose copied before it moved, ready for the next onEnter.
 */
package unnamed;

final class MenuExitAction implements Event {

	private final Vec3 cameraPosition;

	private final Quaternion cameraRotation;
	private final MainMenuScreen menu;

	MenuExitAction(MainMenuScreen menu, Vec3 cameraPosition, Quaternion cameraRotation)
	{
		this.menu = menu;

		this.cameraPosition = cameraPosition;
		this.cameraRotation = cameraRotation;
	}

	public final void execute()
	{
		menu.farCameraScene.setEnabledInternal(false, false);
		menu.closeCameraScene.setEnabledInternal(true, false);
		menu.farCamera.setPosition(cameraPosition);
		menu.farCamera.setRotation(cameraRotation);
	}
}
