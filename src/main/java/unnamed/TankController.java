package unnamed;

import java.io.DataOutputStream;

public class TankController extends Component {

	SceneObject listener = new ButtonListener(this);

	private long lastFireTime = -1;
	Tank tank;
	ChaseCamera chaseCamera;
	HudScreen hud;

	public final void onReset() {
		if (World2.timeScale != 0.0f) {
			getComponent(PauseMenuScreen.class);
		}
	}

	public final void start() {
		this.tank = (Tank) getEntityComponent(Tank.class);
		this.hud = (HudScreen) getEntityComponent(HudScreen.class);
		this.chaseCamera = (ChaseCamera) getEntityComponent(ChaseCamera.class);
	}

	public final void onEnable() {
		setRender(true);
		setUpdate(true);
	}

	public final void onDisable() {
		setRender(false);
		setUpdate(false);

		lastFireTime = -1;

		tank.updateMachinegun(false, 0.1f);
	}

	public final boolean handleInput(Cursor cursor) {
		if (cursor.position.x > AppCanvas.screenWidth / 2) {
			lastFireTime = CanvasManager.lastFrameTime;

			return true;
		}

		return false;
	}

	public final void onDetach() {
		// a short tap fires the main gun
		if (CanvasManager.lastFrameTime - lastFireTime < 500) {
			tank.fire();
		}

		lastFireTime = -1;
	}

	public final boolean onKeyReleased(int keyCode) {
		if (keyCode == KeyHandler.keyFire || keyCode == KeyHandler.keyNum5) {
			tank.fire();
		}

		if (keyCode == KeyHandler.keyNum0) {
			chaseCamera.toggleChaseMode();
		}

		if (keyCode == KeyHandler.softKeyLeft) {
			if (World2.timeScale != 0.0f) {
				getComponent(PauseMenuScreen.class);
			}
		}

		return false;
	}

	public final void onDraw(float deltaSec, GameView view, boolean visible) {
		if (AppCanvas.pointerEvents) {
			tank.turnInput = hud.moveJoystick.y;
			tank.drive(-hud.moveJoystick.x, deltaSec);

			if (!chaseCamera.chaseMode) {
				if (hud.aimJoystick.y != 0) {
					tank.turnTurret(hud.aimJoystick.y * 0.5f, deltaSec);
				}

				if (hud.aimJoystick.x != 0) {
					tank.elevateBarrel(hud.aimJoystick.x * 0.5f, deltaSec);
				}
			}
		}

		if (chaseCamera.chaseMode) {
			if (KeyHandler.getInstance().isKeyPressed(KeyHandler.keyLeft)
					|| KeyHandler.getInstance().isKeyPressed(
							KeyHandler.keyNum4)) {
				tank.turnInput = 100.0f;
			}

			if (KeyHandler.getInstance().isKeyPressed(KeyHandler.keyRight)
					|| KeyHandler.getInstance().isKeyPressed(
							KeyHandler.keyNum6)) {
				tank.turnInput = -100.0f;
			}

			if (KeyHandler.getInstance().isKeyPressed(KeyHandler.keyUp)
					|| KeyHandler.getInstance().isKeyPressed(KeyHandler.keyNum2)) {
				tank.drive(-100.0f, deltaSec);
			}

			if (KeyHandler.getInstance().isKeyPressed(KeyHandler.keyDown)
					|| KeyHandler.getInstance().isKeyPressed(KeyHandler.keyNum8)) {
				tank.drive(100.0f, deltaSec);
			}
		} else {
			if (KeyHandler.getInstance().isKeyPressed(KeyHandler.keyNum4)) {
				tank.turnTurret(70.0f, deltaSec);
			}

			if (KeyHandler.getInstance().isKeyPressed(KeyHandler.keyNum6)) {
				tank.turnTurret(-70.0f, deltaSec);
			}

			if (KeyHandler.getInstance().isKeyPressed(KeyHandler.keyNum2)) {
				tank.elevateBarrel(30.0f, deltaSec);
			}

			if (KeyHandler.getInstance().isKeyPressed(KeyHandler.keyNum8)) {
				tank.elevateBarrel(-30.0f, deltaSec);
			}

			if (KeyHandler.getInstance().isKeyPressed(KeyHandler.keyLeft)) {
				tank.turnInput = 100.0f;
			}

			if (KeyHandler.getInstance().isKeyPressed(KeyHandler.keyRight)) {
				tank.turnInput = -100.0f;
			}

			if (KeyHandler.getInstance().isKeyPressed(KeyHandler.keyUp)) {
				tank.drive(-100.0f, deltaSec);
			}

			if (KeyHandler.getInstance().isKeyPressed(KeyHandler.keyDown)) {
				tank.drive(100.0f, deltaSec);
			}
		}

		if (KeyHandler.getInstance().isKeyPressed(KeyHandler.keyNum5)
				|| KeyHandler.getInstance().isKeyPressed(KeyHandler.keyFire)) {
			tank.fire();
		}

		this.tank.updateMachinegun(lastFireTime != -1
				|| KeyHandler.getInstance().isKeyPressed(KeyHandler.keyNum1),
				deltaSec);
	}

	public final void writeState(DataOutputStream stream) {
	}

	public final void readState(ContainerReader reader) {
	}
}
