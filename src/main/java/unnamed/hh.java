package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public class hh extends Component {

	SceneNode root;

	private boolean isFinished = false;
	public boolean isTimed = false;
	public boolean isTimerPaused = false;

	private float timeLeft = 180.0f;
	private int initialCount = 1;

	private int totalCount = 0;
	public int killedCount = 0;
	public int openCount = 0;
	private int bonusCount = 0;

	public int remainingBonus = 0;
	private HudScreen hud;
	ObjectList slots = new ObjectList();

	private ConversationDialog conversation;

	private int timeLimit = 500;
	long nextTickTime = 0;






	public final void start()
	{
		root = findComponent(TankController.class).entity;
		hud = (HudScreen) findComponent(HudScreen.class);
		conversation = (ConversationDialog) findEntity("ConversationEnd").getComponent(ConversationDialog.class);

		if (isFinished) {
			totalCount = killedCount = initialCount;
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
						((Vehicle) vehicles[vehicle_i]).fireControl.changeState(IdleState.getInstance());
					}
				}
			}

			dialog.finished = true;

			dialog.findComponent(HudScreen.class).setEnabledInternal(false, false);
			dialog.findComponent(TankController.class).setEnabledInternal(false, false);
			dialog.findComponent(TargetArrow.class).setEnabledInternal(false, false);
			dialog.findComponent(hh.class).setEnabledInternal(false, false);

			Component[] paintables = dialog.getComponents(ProjectileSpawner.class);
			int paintables_i = paintables.length;
			while (paintables_i-- != 0) {
				paintables[paintables_i].setEnabledInternal(false, false);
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
		if ((nextTickTime <= CanvasManager.lastSwitchTime) && (time != 0.0f)) {
			refreshCounters();
		}

		timeLeft -= time;
	}

	private void refreshCounters()
	{
		nextTickTime = CanvasManager.lastSwitchTime + timeLimit;
		if (!isFinished) {
			totalCount = 0;
			killedCount = 0;
			openCount = 0;
			bonusCount = 0;
			remainingBonus = 0;

			{
				int slot_i = slots.size;
				while (slot_i-- != 0) {
					MissionSlot slot = (MissionSlot) slots.items[slot_i];

					if (slot.isNormal) {
						totalCount++;
						if (!slot.isCounted) {
							killedCount++;
						}
					} else if (slot.isBonus) {
						bonusCount++;
						if (!slot.isCounted) {
							remainingBonus++;
						}
					} else if ((slot.entity != root) && (slot.isLocked)) {
						openCount++;
					}
				}
			}
		}

		final HudScreen hud = this.hud;
		final int killed = killedCount;
		final int total = totalCount;
		final float timeLeft = this.timeLeft;

		if ((!isFinished) && (!isTimed)) {
			hud.targetsIcon.setVisible(total > 0);
			hud.targetCounter.setText((total - killed) + "/" + total);
		} else if ((isFinished) && (isTimed)) {
			int remainingTargets = (total - killed);
			if (remainingTargets > total) {
				remainingTargets = total;
			}
			hud.targetsIcon.setVisible((total > 0) && (timeLeft > 0));
			hud.targetCounter.setText(remainingTargets + "/" + total + "\n" + M3gUtil.formatTwoDigits((int)((timeLeft % 3600) / 60))
					+ ":" + M3gUtil.formatTwoDigits((int)(timeLeft % 60)));
		} else if (isTimed) {
			hud.targetsIcon.setVisible(timeLeft > 0);
			hud.targetCounter.setText(M3gUtil.formatTwoDigits((int)((timeLeft % 3600) / 60))
					+ ":" + M3gUtil.formatTwoDigits((int)(timeLeft % 60)));
		}

		if ((((isTimed) && (timeLeft <= 0)) && (!isFinished))
				|| ((totalCount > 0) && (killedCount == 0) && (!isTimed))) {
			finishMission();
		} else if ((isFinished) && (isTimed) && (timeLeft <= 0)) {
			if ((totalCount == 0) || (killedCount <= 0)) {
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

		os.writeBoolean(isFinished);
		os.writeInt(initialCount);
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
				isFinished = reader.readBool();
				if(reader.isVersionSupported(16)) {
					initialCount = reader.readInt();
				}
			}
		}
	}
}
