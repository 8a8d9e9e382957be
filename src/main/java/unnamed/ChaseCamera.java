package unnamed;

import java.io.DataOutputStream;

public class ChaseCamera extends Component
{
	private float scopeFieldOfView;
	private float chaseFieldOfView;
	private float heightOffset;
	private float chaseHeight;
	private float aimHeight;
	private float aimBackOffset;
	public boolean chaseMode;
	private Vec3 cameraOffset;
	private Tank tank;
	private HudScreen hud;

	private TargetArrow targetArrow;

	public ChaseCamera()
	{
		scopeFieldOfView = 60;
		chaseFieldOfView = 60;
		heightOffset = 2.2f;
		chaseHeight = 4;
		aimHeight = 2.5f;
		aimBackOffset = 7;
		chaseMode = true;
		cameraOffset = new Vec3();
	}

	public final void start()
	{
		this.tank = (Tank) getEntityComponent(Tank.class);
		this.hud = (HudScreen) getEntityComponent(HudScreen.class);
		this.targetArrow = (TargetArrow) findComponent(TargetArrow.class);
		this.hud.refreshInputMode();
		if (!Assets.skyEnabled)
		{
			Component sky;
			if ((sky = findComponent(SkyDome.class)) != null)
			{
				sky.entity.removeComponent(sky);
			}
		}
		Platform.getInstance().setMusicVolume(20);
		Platform.getInstance().loopMusic("music" + AppCanvas.randomInt(1, 3) + (AppCanvas.androidMode ? ".ogg" : ".mid"));
	}

	public final void resume()
	{
		if(!this.chaseMode){
			this.toggleChaseMode();
		}
	}

	public final void toggleChaseMode()
	{
		this.chaseMode = !this.chaseMode;
		this.tank.controlEnabled = this.chaseMode;
		this.tank.barrelPitch = 0;
		this.hud.refreshInputMode();
		
		this.tank.bodyNode.setVisible(this.chaseMode);
		
		if (this.chaseMode)
		{
			this.targetArrow.resetScreenPoint();
		}
		else
		{
			this.targetArrow.setScreenPoint((int) (AppCanvas.screenWidth * 0.5f), (int) (AppCanvas.screenHeight * 0.7f));
		}
	}

	public final void onTick(float dt, boolean visible)
	{
		if (this.tank == null)
		{
			this.tank = (Tank) getEntityComponent(Tank.class);
		}

		if (dt != 0)
		{
			if (this.chaseMode)
			{
				// Follow behind the hull, easing yaw and height.
				getGame().fieldOfView = this.chaseFieldOfView;
				float targetYaw = this.tank.entity.rotation.getYaw() + 180;
				float targetHeight = this.tank.entity.getWorldPosition().y + this.chaseHeight;
				float currentYaw = getGame().entity.rotation.getYaw();
				float currentHeight = getGame().entity.getWorldPosition().y;
				float yaw = Utils.lerpAngle(currentYaw, targetYaw, 3.0f * dt);
				float height = Utils.lerpFloat(currentHeight, targetHeight, dt * 2.0f);
				getGame().entity.setEulerAngles(0, yaw, 0);
				getGame().setOffset(this.tank.entity.getWorldPosition().x, height, this.tank.entity.getWorldPosition().z);
				getGame().entity.scaleBy(0, 0, this.aimBackOffset);
				getGame().entity.aimAt(this.tank.entity.getWorldPosition().x, this.tank.entity.getWorldPosition().y + this.aimHeight, this.tank.entity.getWorldPosition().z);
				return;
			}

			getGame().fieldOfView = this.scopeFieldOfView;
			getGame().setOffset(this.tank.turretGroup.getWorldPosition().x, this.tank.turretGroup.getWorldPosition().y + this.heightOffset, this.tank.turretGroup.getWorldPosition().z);
			this.cameraOffset.copyFrom(this.tank.entity.getAxisZ());
			this.cameraOffset.x = -this.cameraOffset.x;
			this.cameraOffset.y = -this.cameraOffset.y;
			this.cameraOffset.z = -this.cameraOffset.z;
			getGame().entity.setLookDirection(this.cameraOffset);
			getGame().shift(this.tank.turretYaw, 0, 1);
			getGame().shift(-this.tank.barrelPitch, 1, 0);
		}
	}

	public final void writeState(DataOutputStream state)
	{
	}

	public final void readState(ContainerReader state)
	{
	}
}
