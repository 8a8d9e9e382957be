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
	private hu hud;
	ObjectList slots = new ObjectList();

	private ge conversation;

	private int timeLimit = 500;
	long nextTickTime = 0;

	private static Class cachedHvClass;

	private static Class cachedHuClass;

	private static Class cachedGeClass;

	private static Class cachedHfClass;

	private static Class cachedGoClass;

	public final void start()
	{
		root = findComponent(cachedHvClass != null ? cachedHvClass
				: (cachedHvClass = loadClass("hv"))).entity;
		hud = (hu) findComponent(cachedHuClass != null ? cachedHuClass
				: (cachedHuClass = loadClass("hu")));
		conversation = (ge) findEntity("ConversationEnd").getComponent(cachedGeClass != null ? cachedGeClass
				: (cachedGeClass = loadClass("ge")));

		if (isFinished) {
			totalCount = killedCount = initialCount;
		}

		refreshCounters();
	}

	public final void finishMission()
	{
		setEnabled(false, false);
		if (conversation != null) {
			ge dialog = conversation;
			Component[] vehicles = dialog.getComponents(ge.fzClass != null ? ge.fzClass
					: (ge.fzClass = ge.loadClass("fz")));
			hq playerTank = (hq) dialog.findComponent(
					ge.hvClass != null ? ge.hvClass : (ge.hvClass = ge.loadClass("hv")))
					.getEntityComponent(ge.hqClass != null ? ge.hqClass
							: (ge.hqClass = ge.loadClass("hq")));
			playerTank.selected = true;

			{
				int vehicle_i = vehicles.length;
				while (vehicle_i-- != 0) {
					if (vehicles[vehicle_i] != playerTank) {
						((Vehicle) vehicles[vehicle_i]).fireControl.changeState(IdleState.getInstance());
					}
				}
			}

			dialog.finished = true;

			dialog.findComponent(ge.huClass != null ? ge.huClass : (ge.huClass = ge.loadClass("hu"))).setEnabled(false, false);
			dialog.findComponent(ge.hvClass != null ? ge.hvClass : (ge.hvClass = ge.loadClass("hv"))).setEnabled(false, false);
			dialog.findComponent(ge.icClass != null ? ge.icClass : (ge.icClass = ge.loadClass("ic"))).setEnabled(false, false);
			dialog.findComponent(ge.hhClass != null ? ge.hhClass : (ge.hhClass = ge.loadClass("hh"))).setEnabled(false, false);

			Component[] paintables = dialog.getComponents(ge.hoClass != null ? ge.hoClass
					: (ge.hoClass = ge.loadClass("ho")));
			int paintables_i = paintables.length;
			while (paintables_i-- != 0) {
				paintables[paintables_i].setEnabled(false, false);
			}
			dialog.layoutScreen();
			conversation = null;
		} else {
			enableComponent(cachedHfClass != null ? cachedHfClass
					: (cachedHfClass = loadClass("hf")));
		}
	}

	public final void failMission()
	{
		setEnabled(false, false);
		enableComponent(cachedGoClass != null ? cachedGoClass
				: (cachedGoClass = loadClass("go")));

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
					MissionSlot slot = (MissionSlot) slots.elements[slot_i];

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

		final hu hud = this.hud;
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

	private static Class loadClass(String name)
	{
		try {
			return ClassRegistry.forName(name);
		} catch (ClassNotFoundException exception) {
			throw new NoClassDefFoundError(exception.getMessage());
		}
	}
}
