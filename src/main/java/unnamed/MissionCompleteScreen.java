/*
 * Shows the end-of-mission screen. start builds a root node holding a background, a panel with the
 * title and a single next button, then offsets it vertically; onEnable records progress, attaches
 * the root, stops the mission controller, resumes the chase camera and hides any active
 * conversation. The fire key or the next button loads the hangar scene.
 */
package unnamed;

import java.io.DataOutputStream;

public class MissionCompleteScreen extends Component implements MenuItemListener {

	private ImageMenuItem nextButton;
	private Sprite3 background;
	private Panel panel;
	private ButtonGroup buttonGroup;
	private Label2 titleLabel;
	private Node2 root;




	public final void start()
	{
		Platform.getInstance().playMusic("victory.ogg", false);

		root = Node2.create();

		background = Sprite3.create("general.png");
		background.setPosition(AppCanvas.screenWidth / 2, AppCanvas.screenHeight / 2);
		background.setAnchorPoint(50, 0);

		panel = Panel.create("9patch_greenbox_big.png", 0x555555);
		panel.width = (int) (background.width * .8f);
		panel.height = background.height / 2;
		panel.setPosition(AppCanvas.screenWidth / 2, AppCanvas.screenHeight / 2);

		nextButton = Assets.loadMenuItem("icon_arrow_right.png", this);
		nextButton.setPosition(AppCanvas.screenWidth / 2, panel.position.y - panel.height / 2);
		nextButton.setAnchorPoint(50, 65);

		titleLabel = Label2.create(Utils.toUpper(Localizer.translate("MISSION COMPLETE", false)),
				"tank_menu_font.fnt");
		// Caps the title at screen width minus padding on both sides (<< 1 doubles it), then
		// widens the panel if the title plus padding is wider.
		titleLabel.setMaxWidth(AppCanvas.screenWidth - (panel.getPadding() << 1));
		panel.width = Math.max(panel.width, titleLabel.width + (panel.getPadding() << 1));
		titleLabel.setPosition(panel.width / 2, panel.height / 2);
		panel.addChild(titleLabel);
		buttonGroup = ButtonGroup.create(new MenuItem[] { nextButton });
		// Button focus wraps only when there is no pointer input.
		buttonGroup.wrapAround = !AppCanvas.pointerEvents;

		root.setPosition(
				0,
				-((AppCanvas.screenHeight - panel.height - background.height - nextButton.height / 2) / 2));

		root.addChild(background);
		root.addChild(panel);

		root.addChild(buttonGroup);

		// The root is shifted by the span from the background's bottom to the panel's top: it
		// moves by panelBottom minus half of (screen height plus that span).
		int panelBottom = background.position.y + background.height;
		int panelTop = panel.position.y - panel.height / 2;
		int paneYPivot = AppCanvas.screenHeight + (panelBottom - panelTop);

		root.setPosition(root.position.x, root.position.y + (panelBottom - (paneYPivot / 2)));
	}

	public final void onEnable()
	{
		setKeysEnabled(true);
		// Progress advances only when the finished mission is the latest unlocked one or beyond;
		// mission 9 marks the game complete and changes the title, any other sets
		// transitionPending so the main menu jumps straight to tank selection.
		if (Assets.currentMission >= Assets.latestLevel) {
			if (Assets.currentMission == 9) {
				Assets.gameComplete = true;
				titleLabel.setText(Utils.toUpper(Localizer.translate("CONGRATULATIONS", false)));
			} else {
				Assets.transitionPending = true;
			}
			// Both values become the next mission, clamped to the last index, e.g. 3 becomes 4,
			// while the last index stays put.
			Assets.currentMission = Assets.latestLevel = Utils.clampInt(Assets.currentMission + 1, 0,
					Assets.missions.length - 1);

			Utils.saveSettings();
		}

		MainCanvas.screen.addChild(root);
		findComponent(MissionController.class).setEnabledInternal(false, false);
		((ChaseCamera) findComponent(ChaseCamera.class)).resume();
		Component[] dialogueTrees = getComponents(ConversationDialog.class);
		int i = dialogueTrees.length;
		// Walks the dialogs from the end and hides only the active ones.
		while (i-- != 0) {
			ConversationDialog dialogueTree = (ConversationDialog) dialogueTrees[i];
			if (dialogueTree.active) {
				dialogueTree.hideScreen();
			}
		}
	}

	public final void onDisable()
	{
		setKeysEnabled(false);
		root.removeFromParent(true);
	}

	public final boolean onKeyReleased(int code)
	{
		if (code == KeyHandler.keyNum5 || code == KeyHandler.keyFire) {
			itemActivated(nextButton);
			return true;
		}
		// Other keys return false without reaching the base class.
		return false;
	}

	public final void writeState(DataOutputStream os)
	{
	}

	public final void readState(ContainerReader reader)
	{
	}

	public final void itemActivated(Node2 child)
	{
		if (child == nextButton) {
			World2.scheduleSceneLoad("hangar.cc3");
		}
	}
}
