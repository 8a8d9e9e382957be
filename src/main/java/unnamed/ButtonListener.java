package unnamed;

final class ButtonListener extends SceneObject {
	private final TankController controller;

	ButtonListener(TankController controller) {
		this.controller = controller;
	}

	public final void itemActivated(Node2 item) {
		if (controller.enabled) {
			if (item == controller.hud.aimJoystick) {
				controller.tank.fire();
			}

			if (item == controller.hud.fireButton) {
				controller.chaseCamera.toggleChaseMode();
			}

			if (item == controller.hud.pauseButton) {
				controller.getComponent(PauseMenuScreen.class);
			}
		}
	}
}
