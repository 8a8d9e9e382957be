/*
 * Marks an entity's unit as a mission target. While enabled it is listed in the
 * MissionController's slots, where its flags decide whether it counts as a normal, bonus or locked
 * target. The flags come from readState, and refreshSlot puts the unit into the player's squad or
 * the opposing one and sets the health bar's friendly flag to match.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public class MissionSlot extends Component {

	public boolean isNormal = true;

	public boolean isBonus = false;

	public boolean isLocked = false;

	private String description = "Fill Mission Description";
	private MissionController mission;

	private Vehicle unit;
	private Vehicle playerTank;
	boolean isCounted = false;
	private boolean isFriendly = false;





	public final void start()
	{
		mission = (MissionController) findComponent(MissionController.class);

		unit = (Vehicle) getEntityComponent(Vehicle.class);

		playerTank = (Vehicle) findComponent(TankController.class).getEntityComponent(Tank.class);
	}

	public final void onEnable()
	{
		refreshSlot();
		// The contains check keeps a slot from being listed twice across repeated enables.
		if (!mission.slots.contains(this)) {
			mission.slots.add(this);
		}
	}

	public final void onDisable()
	{
		mission.slots.remove(this);
	}

	private void refreshSlot()
	{
		// Does nothing until start has set unit and playerTank, so calls from readState before
		// start change only the flags.
		if ((unit != null) && (playerTank != null)) {
			if (isFriendly) {

				if (unit.squad != null) {
					// The unit leaves its previous squad before joining the new one, so it sits in
					// one squad at a time.
					unit.squad.remove(unit);
				}
				unit.squad = playerTank.squad;
				unit.squad.add(unit);
			}

			else {
				if (unit.squad != null) {
					unit.squad.remove(unit);
				}
				unit.squad = playerTank.squad.otherSide;
				unit.squad.add(unit);
			}

			UnitHealthBar healthBar = (UnitHealthBar) unit
					.getEntityComponent(UnitHealthBar.class);
			if (healthBar != null) {
				healthBar.friendly = isFriendly;
			}
		}
	}

	public final void writeState(DataOutputStream os) throws IOException
	{
		os.writeBoolean(isNormal);
		os.writeBoolean(isLocked);
		os.writeBoolean(isBonus);

		os.writeUTF(description);
	}

	public final void readState(ContainerReader reader)
	{
		// Three booleans, read in the order normal, locked, bonus, each overwriting all flags when
		// true, so the last true one wins: normal plus bonus ends as a friendly bonus slot.
		if (reader.isVersionSupported(3)) {
			if (reader.readBool()) {
				isFriendly = false;
				isNormal = true;
				isBonus = false;
				isLocked = false;
				refreshSlot();
			}
			if (reader.readBool()) {
				isFriendly = true;
				isLocked = true;
				isNormal = false;
				isBonus = false;
				refreshSlot();
			}
			if (reader.readBool()) {
				isFriendly = true;
				isBonus = true;
				isNormal = false;
				isLocked = false;
				refreshSlot();
			}

			description = reader.readString();
		}
	}
}
