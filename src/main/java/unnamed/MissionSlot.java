package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public class MissionSlot extends Component {

	public boolean isNormal = true;

	public boolean isBonus = false;

	public boolean isLocked = false;

	private String description = "Fill Mission Description";
	private MissionController screen;

	private Vehicle cellA;
	private Vehicle cellB;
	boolean isCounted = false;
	private boolean isSelected = false;





	public final void start()
	{
		screen = (MissionController) findComponent(MissionController.class);

		cellA = (Vehicle) getEntityComponent(Vehicle.class);

		cellB = (Vehicle) findComponent(TankController.class).getEntityComponent(Tank.class);
	}

	public final void onEnable()
	{
		refreshSlot();
		if (!screen.slots.contains(this)) {
			screen.slots.add(this);
		}
	}

	public final void onDisable()
	{
		screen.slots.remove(this);
	}

	private void refreshSlot()
	{
		if ((cellA != null) && (cellB != null)) {
			if (isSelected) {

				if (cellA.squad != null) {
					cellA.squad.remove(cellA);
				}
				cellA.squad = cellB.squad;
				cellA.squad.add(cellA);
			}

			else {
				if (cellA.squad != null) {
					cellA.squad.remove(cellA);
				}
				cellA.squad = cellB.squad.nextGroup;
				cellA.squad.add(cellA);
			}

			UnitHealthBar healthBar = (UnitHealthBar) cellA
					.getEntityComponent(UnitHealthBar.class);
			if (healthBar != null) {
				healthBar.friendly = isSelected;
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
		if (reader.isVersionSupported(3)) {
			if (reader.readBool()) {
				isSelected = false;
				isNormal = true;
				isBonus = false;
				isLocked = false;
				refreshSlot();
			}
			if (reader.readBool()) {
				isSelected = true;
				isLocked = true;
				isNormal = false;
				isBonus = false;
				refreshSlot();
			}
			if (reader.readBool()) {
				isSelected = true;
				isBonus = true;
				isNormal = false;
				isLocked = false;
				refreshSlot();
			}

			description = reader.readString();
		}
	}
}
