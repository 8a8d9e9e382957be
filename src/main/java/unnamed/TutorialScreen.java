/*
 * Shows the help screen over the main menu. On enable it flies the far camera to the close
 * camera's pose and slides a panel of scrolling help text in. Cancel hands control back to the
 * main menu and removes this component. start must build the UI before resetHelp or onEnable run.
 * While tutorialActive is set and latestLevel is below 9, a key or corner-tap sequence sets
 * latestLevel to 9 and leaves.
 */
package unnamed;

import java.io.DataOutputStream;

public class TutorialScreen extends Component implements MenuItemListener {

	private Panel backgroundBox;
	private Node2 backgroundImage;

	@Override
	public final void start() {
		closeCamera = findEntity("close camera");
		farCamera = findEntity("far camera");

		uiGroup = Node2.create();

		backgroundBox = Panel.create("9patch_greenbox_big.png", -11972032);
		backgroundBox.setAnchorPoint(50, 0);
		backgroundImage = Sprite3.create("background_greebox_infinite.png");
		// When the image is missing, a backdrop sized from a sixth of the screen height is used
		// instead.
		if (backgroundImage == null)
			backgroundImage = Assets.createBackdrop(AppCanvas.screenHeight / 6);
		backgroundImage.setScale(AppCanvas.screenWidth, 1.0F);
		backgroundImage.setAnchorPoint(0, 50);

		cancelIcon = Assets.loadMenuItem("icon_cancel.png", this);
		cancelIcon.setAnchorPoint(0, 100);
		// In compact layout, the icon's height follows the main menu background rather than the
		// screen bottom.
		if (!Assets.compactLayout)
			cancelIcon.setPosition(5, AppCanvas.screenHeight - 10);
		else {
			int offset = ((MainMenuScreen) getEntityComponent(MainMenuScreen.class)).background.position.y
					+ cancelIcon.height / 2;
			cancelIcon.setPosition(5, offset);
		}

		titleLabel = Label2.create("", "tank_menu_font.fnt");
		titleLabel.setAnchorPoint(50, 50);
		titleLabel.setPosition((int) (AppCanvas.screenWidth * 0.5),
				cancelIcon.position.y - cancelIcon.height
						/ 2);

		backgroundImage.setPosition(0, titleLabel.position.y);
		// In compact layout the box starts 5 below the backdrop and fills the rest less 10. For
		// example, height 320 with backdrop y 40 and height 30 gives 320-(40+15+10) = 255.
		backgroundBox.setPosition(
				AppCanvas.screenWidth / 2,
				(Assets.compactLayout) ? (backgroundImage.position.y
						+ backgroundImage.height / 2 + 5)
						: (int) (AppCanvas.screenHeight * 0.1f));
		backgroundBox.width = (int) (AppCanvas.screenWidth * 0.8);
		backgroundBox.height = (Assets.compactLayout) ? AppCanvas.screenHeight
				- (backgroundImage.position.y + backgroundImage.height / 2 + 10)
				: (int) (AppCanvas.screenHeight * 0.7);

		// Horizontal padding is removed once in compact layout and twice otherwise; vertical
		// padding is always removed twice.
		helpPanel = new InfoPanel(backgroundBox.width
				- (backgroundBox.getPadding() * ((Assets.compactLayout) ? 1 : 2)),
				backgroundBox.height - (backgroundBox.getPadding() << 1));
		helpPanel.setPosition(backgroundBox.width / 2, backgroundBox.height / 2);
		helpPanel.setAnchorPoint(50, 50);
		helpPanel.bounces = false;
		helpPanel.clipContent = true;
		backgroundBox.addChild(helpPanel);

		helpLabel = Label2.create("", "tank_menu_font_small.fnt");
		helpLabel.setMaxWidth(helpPanel.width);
		helpPanel.addChild(helpLabel);

		uiGroup.addChild(backgroundBox);
		uiGroup.addChild(backgroundImage);
		uiGroup.addChild(titleLabel);
		uiGroup.addChild(cancelIcon);

		resetHelp();
	}

	public static void addArrows(InfoPanel box, int xOffset, int yOffset) {
		// The tag check stops repeated calls, such as one from each resetHelp, from adding a
		// second pair of arrows.
		if (box.parent.getChildByTag(M3gUtil.hashString("arrowDown")) == null) {
			Sprite3 down = Sprite3.create("icon_arrow_down.png");
			Sprite3 up = Sprite3.create("icon_arrow_up.png");
			down.setAnchorPoint(75, 25);
			up.setAnchorPoint(75, 75);
			down.setPosition(box.position.x + box.width + xOffset,
					box.position.y + yOffset);
			up.setPosition(box.position.x + box.width + xOffset, box.position.y
					+ box.height + yOffset);
			box.parent.addChild(down, Short.MAX_VALUE, M3gUtil.hashString("arrowDown"));
			box.parent.addChild(up, Short.MAX_VALUE, M3gUtil.hashString("arrowUp"));
			// The repeating trigger re-runs ScrollArrowUpdater so arrow visibility tracks
			// scrolling.
			down.runAction(RepeatForeverEffect.create(SequenceEffect.create(
					new Effect[] { TriggerEffect
							.create(new ScrollArrowUpdater(down, box, up)) })));
		}
	}

	public static void removeArrows(Node2 node) {
		node.parent.removeChildByTag(M3gUtil.hashString("arrowDown"));
		node.parent.removeChildByTag(M3gUtil.hashString("arrowUp"));
	}

	/**
	 * The touch or key variant of the help text is chosen from pointer support. contentSize is set
	 * to the label's size, so the scroll range matches the text, and the scroll offset returns to
	 * the top.
	 */
	public final void resetHelp() {
		tutorialActive = false;
		titleLabel.setText(Utils.toUpper(Localizer.translate("Help", false)));
		helpLabel.alignment = 0xFFFFFFFF;
		helpLabel.setAnchorPoint(0, 100);
		helpLabel.setPosition(0, helpPanel.height);
		helpLabel.setText(Localizer.translate(
				AppCanvas.pointerEvents ? "helpTextTouch" : "helpText", false));
		helpPanel.contentSize.set(helpLabel.width, helpLabel.height);
		helpPanel.scrollOffset.set(0, 0);
		// The offsets of minus half the width and height allow for the panel's centre anchor, so
		// the arrows land on its right edge.
		TutorialScreen.addArrows(helpPanel, -helpPanel.width / 2, -helpPanel.height / 2);
	}

	@Override
	public final void onEnable() {
		setTouchEnabled(true);
		setKeysEnabled(true);
		// The camera pose is copied before the move so CameraSetupUpdater can restore it after
		// switching cameras.
		Vec3 camTarget = getCamera().entity.getWorldPosition().copy();
		Quaternion camRotation = getCamera().entity.rotation.copy();
		farCamera
				.runAction(SequenceEffect.create(new Effect[] {
						ParallelEffect.create(new Effect[] {
								OneWayPath.create(closeCamera.position2,
										Assets.defaultDuration),
								RotationLerpEffect.create(closeCamera.rotation
										.toEulerAngles(),
										Assets.defaultDuration) }),
						TriggerEffect.create(new CameraSetupUpdater(this,
								camTarget, camRotation)) }));

		MainCanvas.screen.addChild(uiGroup);
		// The UI starts displaced by the gap between the menu background and the backdrop, then
		// slides to 0.
		uiGroup.setPosition(0, ((MainMenuScreen) getEntityComponent(MainMenuScreen.class)).background.position.y - backgroundImage.position.y);
		uiGroup.runAction(PointLerpEffect.create(Point2.of(0, 0),
				Assets.defaultDuration));
	}

	// Five presses of one key, then five of another, complete the tutorial.
	@Override
	public final boolean onKeyPressed(int key) {
		// After ten counted presses, tapCount stays at 10, and the next press of any key completes
		// the tutorial.
		if ((Assets.latestLevel < 9) && (this.tutorialActive)) {
			if (this.tapCount < 5) {
				if (key == KeyHandler.keyStar)
					this.tapCount += 1;
			} else if (this.tapCount < 10) {
				if (key == KeyHandler.keyHash)
					this.tapCount += 1;
			} else {
				Assets.latestLevel = 9;
				itemActivated(cancelIcon);
			}
		}
		return super.onKeyPressed(key);
	}

	// Five taps in the top-left corner, then five in the bottom-right, complete the tutorial.
	@Override
	public final boolean handleInput(Cursor event) {
		if ((Assets.latestLevel < 9) && (this.tutorialActive)) {
			if (this.tapCount < 5) {
				// A corner here is a fifth of each dimension; on 240x320 the top-left zone is
				// x<48, y<64.
				if ((event.position.x < AppCanvas.screenWidth / 5)
						&& (event.position.y < AppCanvas.screenHeight / 5))
					this.tapCount += 1;
			} else if (this.tapCount < 10) {
				if ((event.position.x > AppCanvas.screenWidth - AppCanvas.screenWidth / 5)
						&& (event.position.y > AppCanvas.screenHeight
								- AppCanvas.screenHeight / 5)) {
					this.tapCount += 1;
				}
			} else {
				Assets.latestLevel = 9;
				itemActivated(cancelIcon);
			}
		}
		// Returning true consumes every touch event while this screen is active.
		return true;
	}

	@Override
	public final void onDisable() {
		setTouchEnabled(false);
		setKeysEnabled(false);

		// The UI slides back to its starting offset and is then detached.
		uiGroup.runAction(SequenceEffect
				.create(new Effect[] {
						PointLerpEffect
								.create(Point2.of(
										0,
										((MainMenuScreen) getEntityComponent(MainMenuScreen.class)).background.position.y
												- backgroundImage.position.y),
										Assets.defaultDuration),
						new RemoveFromParentEffect() }));
	}

	public final boolean onKeyReleased(int key) {
		if (key == KeyHandler.softKeyLeft)
			itemActivated(cancelIcon);
		return super.onKeyReleased(key);
	}

	public final void itemActivated(Node2 item) {
		if (item == cancelIcon) {
			((MainMenuScreen) getEntityComponent(MainMenuScreen.class)).onEnter();
			removeComponent(this);
		} 
	}
	public final void writeState(DataOutputStream out) {
	}

	public final void readState(ContainerReader in) {
	}
	
	SceneNode closeCamera;
	SceneNode farCamera;
	private ImageMenuItem cancelIcon;
	Label2 titleLabel;
	private Node2 uiGroup;
	Label2 helpLabel;
	InfoPanel helpPanel;
	boolean tutorialActive = false;
	int tapCount = 0;
}
