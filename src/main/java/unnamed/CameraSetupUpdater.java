/*
 * Runs once the tutorial's camera move ends. It disables the far camera and enables the close one,
 * then returns the far camera to the pose saved before the move.
 */
package unnamed;

final class CameraSetupUpdater implements Event {
	CameraSetupUpdater(TutorialScreen screen, Vec3 camTarget, Quaternion camRotation) {
		this.screen = screen;
		cameraTarget = camTarget;
		cameraRotation = camRotation;
	}

	public final void execute() {
		screen.farCamera.getComponent(SceneCamera.class).setEnabledInternal(
				false, false);
		screen.closeCamera.getComponent(SceneCamera.class).setEnabledInternal(
				true, false);
		screen.farCamera.setPosition(cameraTarget);
		screen.farCamera.setRotation(cameraRotation);
	}
	
	private final Vec3 cameraTarget;
	private final Quaternion cameraRotation;
	private final TutorialScreen screen;
}
