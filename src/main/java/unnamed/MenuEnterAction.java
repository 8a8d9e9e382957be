package unnamed;

final class MenuEnterAction implements Event {

	private final Vec3 camera;

	private final Quaternion cameraRoute;

	private final MainMenuScreen menu;

	MenuEnterAction(MainMenuScreen menuScreen, Vec3 camera, Quaternion cameraRoute)
	{
		this.menu = menuScreen;

		this.camera = camera;
		this.cameraRoute = cameraRoute;
	}

	public final void execute()
	{
		menu.closeCameraScene.setEnabledInternal(false, false);
		menu.farCameraScene.setEnabledInternal(true, false);
		menu.background.setVisible(true);
		menu.arrowLeft.setVisible(true);
		menu.arrowRight.setVisible(true);
		menu.closeCamera.setPosition(camera);
		menu.closeCamera.setRotation(cameraRoute);
	}
}
