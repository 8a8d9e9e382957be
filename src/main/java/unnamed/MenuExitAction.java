package unnamed;

final class MenuExitAction implements Event {

	private final Vec3 camera;

	private final Quaternion cameraRoute;
	private final MainMenuScreen menu;

	MenuExitAction(MainMenuScreen menu, Vec3 camera, Quaternion cameraRoute)
	{
		this.menu = menu;

		this.camera = camera;
		this.cameraRoute = cameraRoute;
	}

	public final void execute()
	{
		menu.farCameraScene.setEnabledInternal(false, false);
		menu.closeCameraScene.setEnabledInternal(true, false);
		menu.farCamera.setPosition(camera);
		menu.farCamera.setRotation(cameraRoute);
	}
}
