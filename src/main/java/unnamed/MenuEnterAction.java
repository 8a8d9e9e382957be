/*
 * Runs when the onEnter camera flight ends: it makes the far camera the active one, shows the
 * strip and arrows, and puts the close camera back at the pose captured before the flight.
 */
package unnamed;

final class MenuEnterAction implements Event {

	private final Vec3 cameraPosition;

	private final Quaternion cameraRotation;

	private final MainMenuScreen menu;

	/**
	 * Keeps the given objects as they are; onEnter passes copies so the stored pose doesn't follow
	 * the moving camera.
	 */
	MenuEnterAction(MainMenuScreen menuScreen, Vec3 cameraPosition, Quaternion cameraRotation)
	{
		this.menu = menuScreen;

		this.cameraPosition = cameraPosition;
		this.cameraRotation = cameraRotation;
	}

	public final void execute()
	{
		menu.closeCameraScene.setEnabledInternal(false, false);
		menu.farCameraScene.setEnabledInternal(true, false);
		menu.background.setVisible(true);
		menu.arrowLeft.setVisible(true);
		menu.arrowRight.setVisible(true);
		menu.closeCamera.setPosition(cameraPosition);
		menu.closeCamera.setRotation(cameraRotation);
	}
}
