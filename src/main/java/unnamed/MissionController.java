package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public class MissionController extends Component {

	SceneNode playerEntity;

	private boolean hasQuota = false;
	public boolean isTimed = false;
	public boolean isTimerPaused = false;

	private float timeLeft = 180.0f;
	private int quota = 1;

	private int totalCount = 0;
	public int remainingCount = 0;
	public int lockedCount = 0;
	private int bonusCount = 0;

	public int remainingBonus = 0;
	private HudScreen hud;
	ObjectList slots = new ObjectList();

	private ConversationDialog conversation;

	private int refreshInterval = 500;
	long nextTickTime = 0;






	public final void start()
	{
		playerEntity = findComponent(TankController.class).entity;
		hud = (HudScreen) findComponent(HudScreen.class);
		conversation = (ConversationDialog) findEntity("ConversationEnd").getComponent(ConversationDialog.class);

		if (hasQuota) {
			totalCount = remainingCount = quota;
		}

		refreshCounters();
	}

	public final void finishMission()
	{
		setEnabledInternal(false, false);
		if (conversation != null) {
			ConversationDialog dialog = conversation;
			Component[] vehicles = dialog.getComponents(Vehicle.class);
			Tank playerTank = (Tank) dialog.findComponent(
					TankController.class)
					.getEntityComponent(Tank.class);
			playerTank.immortal = true;

			{
				int vehicle_i = vehicles.length;
				while (vehicle_i-- != 0) {
					if (vehicles[vehicle_i] != playerTank) {
						((Vehicle) vehicles[vehicle_i]).stateMachine.changeState(IdleState.getInstance());
					}
				}
			}

			dialog.finished = true;

			dialog.findComponent(HudScreen.class).setEnabledInternal(false, false);
			dialog.findComponent(TankController.class).setEnabledInternal(false, false);
			dialog.findComponent(TargetArrow.class).setEnabledInternal(false, false);
			dialog.findComponent(MissionController.class).setEnabledInternal(false, false);

			Component[] spawners = dialog.getComponents(UnitSpawner.class);
			int spawners_i = spawners.length;
			while (spawners_i-- != 0) {
				spawners[spawners_i].setEnabledInternal(false, false);
			}
			dialog.layoutScreen();
			conversation = null;
		} else {
			getComponent(MissionCompleteScreen.class);
		}
	}

	public final void failMission()
	{
		setEnabledInternal(false, false);
		getComponent(MissionFailedScreen.class);

	}

	public final void onTick(float time, boolean hurried)
	{
		if ((nextTickTime <= CanvasManager.lastFrameTime) && (time != 0.0f)) {
			refreshCounters();
		}

		timeLeft -= time;
	}

	private void refreshCounters()
	{
		nextTickTime = CanvasManager.lastFrameTime + refreshInterval;
		if (!hasQuota) {
			totalCount = 0;
			remainingCount = 0;
			lockedCount = 0;
			bonusCount = 0;
			remainingBonus = 0;

			{
				int slot_i = slots.size;
				while (slot_i-- != 0) {
					MissionSlot slot = (MissionSlot) slots.items[slot_i];

					if (slot.isNormal) {
						totalCount++;
						if (!slot.isCounted) {
							remainingCount++;
						}
					} else if (slot.isBonus) {
						bonusCount++;
						if (!slot.isCounted) {
							remainingBonus++;
						}
					} else if ((slot.entity != playerEntity) && (slot.isLocked)) {
						lockedCount++;
					}
				}
			}
		}

		if ((!hasQuota) && (!isTimed)) {
			hud.targetsIcon.setVisible(totalCount > 0);
			hud.targetCounter.setText((totalCount - remainingCount) + "/" + totalCount);
		} else if ((hasQuota) && (isTimed)) {
			int destroyedCount = (totalCount - remainingCount);
			if (destroyedCount > totalCount) {
				destroyedCount = totalCount;
			}
			hud.targetsIcon.setVisible((totalCount > 0) && (timeLeft > 0));
			hud.targetCounter.setText(destroyedCount + "/" + totalCount + "\n" + M3gUtil.formatTwoDigits((int)((timeLeft % 3600) / 60))
					+ ":" + M3gUtil.formatTwoDigits((int)(timeLeft % 60)));
		} else if (isTimed) {
			hud.targetsIcon.setVisible(timeLeft > 0);
			hud.targetCounter.setText(M3gUtil.formatTwoDigits((int)((timeLeft % 3600) / 60))
					+ ":" + M3gUtil.formatTwoDigits((int)(timeLeft % 60)));
		}

		if ((((isTimed) && (timeLeft <= 0)) && (!hasQuota))
				|| ((totalCount > 0) && (remainingCount == 0) && (!isTimed))) {
			finishMission();
		} else if ((hasQuota) && (isTimed) && (timeLeft <= 0)) {
			if ((totalCount == 0) || (remainingCount <= 0)) {
				finishMission();
			} else {
				failMission();
			}
		}
	}

	public final void writeState(DataOutputStream os) throws IOException
	{
		os.writeBoolean(isTimed);
		if (isTimed) {
			os.writeFloat(timeLeft);
		}
		os.writeBoolean(isTimerPaused);

		os.writeBoolean(hasQuota);
		os.writeInt(quota);
	}

	public final void readState(ContainerReader reader)
	{
		{
			if(reader.isVersionSupported(4)) {
				isTimed = reader.readBool();
				if (isTimed) {
					timeLeft = reader.readFloat();
				}
			}
			if(reader.isVersionSupported(14)) {
				isTimerPaused = reader.readBool();
			}
			if(reader.isVersionSupported(15)) {
				hasQuota = reader.readBool();
				if(reader.isVersionSupported(16)) {
					quota = reader.readInt();
				}
			}
		}
	}
}
