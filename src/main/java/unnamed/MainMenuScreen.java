/*
 * Runs the main menu: start builds the logo, arrow buttons, a status strip and a touch area,
 * onEnable attaches them to the screen and onDisable detaches them. The arrows or left/right keys
 * move a wrapping index through menuItems, and the status label shows the translated entry; fire
 * or the touch area acts on that entry. Two named camera entities hand over through animations:
 * startMissionTransition flies the far camera to the close camera's pose and ends in
 * MenuExitAction, while onEnter flies the close camera to the far pose and ends in
 * MenuEnterAction. While confirmingQuit is set, yes/no buttons replace the arrows and key handling
 * checks that flag before anything else.
 */
package unnamed;

import java.io.DataOutputStream;

public class MainMenuScreen extends Component implements MenuItemListener {

	private Label2 statusLabel;
	/**
	 * Index into menuItems, kept in 0..length-1 by the wrapping in onKeyReleased; it survives
	 * disable/enable, so the label is refreshed from it in onEnable and hideQuitConfirm.
	 */
	private int selectedIndex = 0;

	/**
	 * Looked up by entity name in start; its SceneCamera component is kept in closeCameraScene,
	 * and farCamera's in farCameraScene, so the enter/exit actions can switch which one is
	 * enabled.
	 */
	SceneNode closeCamera;

	SceneNode farCamera;

	MenuItem arrowLeft;

	MenuItem arrowRight;
	private MenuItem selectArea;
	private MenuItem confirmYesButton;
	private MenuItem confirmNoButton;
	public Node2 background;
	private Node2 logo;
	Component closeCameraScene;

	Component farCameraScene;
	/**
	 * Four entries in android mode and five otherwise, so index 4 ("Quit") and case 4 of
	 * onKeyReleased can only be reached off android.
	 */
	private String[] menuItems;

	private boolean confirmingQuit = false;




	/**
	 * Must run before onEnable, onEnter or any key handling, because it creates every node and
	 * camera reference those methods use.
	 */
	public final void start()
	{
		// The track name is "music" plus the number from randomInt(1, 3), with .ogg on android and
		// .mid elsewhere.
		Platform.getInstance().loopMusic(
		"music" + AppCanvas.randomInt(1, 3) + (AppCanvas.androidMode ? ".ogg" : ".mid"));
		Platform.getInstance().setMusicVolume(60.0f);

		if (AppCanvas.androidMode) {
			menuItems = new String[] { "Campaign", "Options", "Help", "About" };
		} else {
			menuItems = new String[] { "Campaign", "Options", "Help", "About", "Quit" };
		}

		// Swaps atlases: the in-game sheets are unloaded before the menu and icon sheets are
		// loaded.
		SpriteFrameCache.getInstance().unloadSpriteSheet("tank_ingame_atlas.xml");
		SpriteFrameCache.getInstance().unloadSpriteSheet("tank_ingame_atlas_touch.xml");

		SpriteFrameCache.getInstance().loadSpriteSheet("tank_menu_atlas.xml");
		SpriteFrameCache.getInstance().loadSpriteSheet("tank_icons_atlas.xml");

		logo = Sprite3.create("logo.png");
		logo.setPosition(AppCanvas.screenWidth / 2, AppCanvas.screenHeight - 10);
		logo.setAnchorPoint(50, 100);

		closeCamera = findEntity("close camera");
		farCamera = findEntity("far camera");

		if (Assets.debugMode) {
			// Debug only: moves the close camera to x = 0 while keeping its y and z.
			closeCamera.setPosition(0, closeCamera.position2.y, closeCamera.position2.z);
		}

		TankSelectScreen
				.loadTankModels(findEntity("tank preview"), findEntity("turret preview"), Assets.selectedTank);

		closeCameraScene = closeCamera
				.getComponent(SceneCamera.class);
		farCameraScene = farCamera
				.getComponent(SceneCamera.class);

		arrowLeft = Assets.loadMenuItem("icon_arrow_left.png", this);
		arrowLeft.setAnchorPoint(0, 0);
		arrowLeft.setPosition(5, 10);
		arrowRight = Assets.loadMenuItem("icon_arrow_right.png", this);
		arrowRight.setAnchorPoint(100, 0);
		arrowRight.setPosition(AppCanvas.screenWidth - 5, 10);

		background = Sprite3.create("background_greebox_infinite.png");
		// When the sprite can't be created, a generated backdrop a sixth of the screen height tall
		// is used instead.
		if (background == null) {
			background = Assets.createBackdrop(AppCanvas.screenHeight / 6);
		}
		// Stretched across the screen width and anchored at its left edge and vertical middle,
		// then centered on the arrow row: the arrows are bottom-anchored at y = 10, so the row's
		// middle is y + height / 2.
		background.setScale(AppCanvas.screenWidth, 1.0f);
		background.setAnchorPoint(0, 50);
		background.setPosition(0, arrowRight.position.y + arrowRight.height / 2);

		statusLabel = Label2.create("", "tank_menu_font.fnt");
		statusLabel.setPosition(background.width / 2, background.height / 2);
		statusLabel.alignment = 1;
		// Added as a child so the label moves and hides with the strip.
		background.addChild(statusLabel);

		// Invisible target half the screen wide and full height, centered; a tap in the middle
		// reports selectArea, which itemActivated turns into a fire key.
		selectArea = TouchArea.create(AppCanvas.screenWidth / 2, AppCanvas.screenHeight, this);
		selectArea.setPosition(AppCanvas.screenWidth / 2, AppCanvas.screenHeight / 2);

		// Drops the logo frame and texture from the caches once the logo sprite exists.
		SpriteFrameCache.getInstance().removeFrame("logo.png");
		TextureCache.getInstance().removeTexture("logo.png");
	}

	public final void onEnable()
	{
		statusLabel.setText(Utils.toUpper(Localizer.translate(menuItems[selectedIndex], false)));
		MainCanvas.screen.addChild(logo);
		MainCanvas.screen.addChild(background);
		MainCanvas.screen.addChild(arrowLeft);
		MainCanvas.screen.addChild(arrowRight);
		MainCanvas.screen.addChild(selectArea);

		setKeysEnabled(true);

		// A pending transition skips the menu and goes straight to tank selection; the flag is
		// cleared only after startMissionTransition has read it to pick a zero duration.
		if (Assets.transitionPending) {
			startMissionTransition();
			Assets.transitionPending = false;
		}
	}

	public final void onDisable()
	{
		// The logo slides to just above the top edge and then removes itself; it moves instantly
		// when a transition is pending, while the other nodes are detached at once.
		logo.runAction(SequenceEffect.create(new Effect[] {
				PointLerpEffect.create(Point2.of(AppCanvas.screenWidth / 2, AppCanvas.screenHeight
						+ logo.height), (Assets.transitionPending ? 0 : Assets.transitionDuration)),
				new RemoveFromParentEffect() }));
		arrowLeft.removeFromParent(true);
		arrowRight.removeFromParent(true);
		background.removeFromParent(true);
		selectArea.removeFromParent(true);
		setKeysEnabled(false);
	}

	private void showQuitConfirm()
	{
		confirmingQuit = true;
		arrowLeft.setVisible(false);
		arrowRight.setVisible(false);
		selectArea.setVisible(false);

		// Yes/no buttons are created on every call and placed where the arrows were: on android
		// yes takes the left arrow's spot and no the right, elsewhere the other way round.
		confirmYesButton = Assets.loadMenuItem("icon_check.png", this);
		if (AppCanvas.androidMode) {
			confirmYesButton.setAnchorPoint(arrowLeft.anchorPoint);
			confirmYesButton.setPosition(arrowLeft.position);
		} else {
			confirmYesButton.setAnchorPoint(arrowRight.anchorPoint);
			confirmYesButton.setPosition(arrowRight.position);
		}
		arrowRight.parent.addChild(confirmYesButton);
		confirmNoButton = Assets.loadMenuItem("icon_cancel.png", this);
		if (AppCanvas.androidMode) {
			confirmNoButton.setAnchorPoint(arrowRight.anchorPoint);
			confirmNoButton.setPosition(arrowRight.position);
		} else {
			confirmNoButton.setAnchorPoint(arrowLeft.anchorPoint);
			confirmNoButton.setPosition(arrowLeft.position);
		}
		arrowLeft.parent.addChild(confirmNoButton);

		statusLabel
				.setText(Utils.toUpper(Localizer.translate(AppCanvas.androidMode ? "QUIT?"
						: "Are you sure?", false)));
	}

	private void hideQuitConfirm()
	{
		// Requires showQuitConfirm to have run first, since it removes the buttons it created.
		confirmingQuit = false;
		confirmYesButton.removeFromParent(true);
		confirmNoButton.removeFromParent(true);
		arrowLeft.setVisible(true);
		arrowRight.setVisible(true);
		selectArea.setVisible(true);

		statusLabel.setText(Utils.toUpper(Localizer.translate(menuItems[selectedIndex], false)));
	}

	public final boolean onKeyReleased(int key)
	{
		// While confirming, every key is consumed: the right soft key quits, the left soft key
		// cancels.
		if (confirmingQuit) {
			if (key == KeyHandler.softKeyRight) {
				AppCanvas.quit();
			}

			if (key == KeyHandler.softKeyLeft) {
				hideQuitConfirm();
			}

			return true;
		}
		// The android left soft key opens the quit prompt, then falls through to the navigation
		// checks below.
		if (key == KeyHandler.softKeyLeft && AppCanvas.androidMode) {
			showQuitConfirm();
		}
		if (key == KeyHandler.keyLeft || key == KeyHandler.keyNum4) {
			// Wraps around, e.g. with 5 items moving left from 0 gives 4 and moving right from 4
			// gives 0.
			selectedIndex--;
			if (selectedIndex < 0) {
				selectedIndex = menuItems.length - 1;
			}
			statusLabel.setText(Utils.toUpper(Localizer.translate(menuItems[selectedIndex], false)));
			return true;
		} else if (key == KeyHandler.keyRight || key == KeyHandler.keyNum6) {
			selectedIndex++;
			if (selectedIndex == menuItems.length) {
				selectedIndex = 0;
			}

			statusLabel.setText(Utils.toUpper(Localizer.translate(menuItems[selectedIndex], false)));
			return true;
		} else if (key == KeyHandler.keyNum5 || key == KeyHandler.keyFire) {
			// Ignored while the logo or far camera still runs an action, so no second transition
			// can start mid-animation.
			if (logo.numberOfRunningActions() == 0 && farCamera.numberOfRunningActions() == 0) {
				switch (selectedIndex) {
					case 0: {
						startMissionTransition();
						break;
					}
					case 1: {
						addComponent(OptionsScreen2.class);
						// Disables the menu while the options screen is shown.
						setEnabledInternal(false, false);
						break;
					}
					case 2: {
						addComponent(TutorialScreen.class);
						((TutorialScreen) getEntityComponent(TutorialScreen.class)).resetHelp();
						setEnabledInternal(false, false);
						break;
					}
					case 3: {
						addComponent(TutorialScreen.class);
						// "About" reuses the tutorial screen as an info panel: it resets the tap
						// count, sets the title and centered text, sizes the scroll content to the
						// label, resets the scroll offset and removes the arrows.
						TutorialScreen tutorial = (TutorialScreen) getEntityComponent(TutorialScreen.class);
						tutorial.tapCount = 0;
						tutorial.tutorialActive = true;

						// create information panel:
						tutorial.titleLabel.setText(Utils.toUpper(Localizer.translate("About", false)));
						tutorial.helpLabel.setText("Tank Battle 3D\nv." + AppCanvas.version
								+ "\nExample Studios\nAll rights reserved\nCopyright 2015");
						tutorial.helpLabel.alignment = 1;
						tutorial.helpLabel.setAnchorPoint(50, 50);
						tutorial.helpLabel.setPosition(tutorial.helpPanel.width / 2,
								tutorial.helpPanel.height / 2);
						tutorial.helpPanel.contentSize.set(tutorial.helpLabel.width,
								tutorial.helpLabel.height);
						tutorial.helpPanel.scrollOffset.set(0, 0);
						TutorialScreen.removeArrows(tutorial.helpPanel);
						setEnabled(false);
						break;
					}
					case 4: {
						showQuitConfirm();
						break;
					}
				}
			}
			return true;
		} else {
			// Any other key goes to the base class.
			return super.onKeyReleased(key);
		}
	}

	private void startMissionTransition()
	{
		addComponent(TankSelectScreen.class);
		setEnabledInternal(false, false);
		// Zero duration makes the fly-in instant when the mission-complete flow has set
		// transitionPending.
		int transitionTime = (Assets.transitionPending ? 0 : Assets.transitionDuration);
		// The far camera's resting pose is copied before it moves so MenuExitAction can put it
		// back after the hand-over.
		final Vec3 cameraPos = farCamera.getWorldPosition().copy();
		final Quaternion cameraRot = farCamera.rotation.copy();
		farCamera.runAction(SequenceEffect.create(new Effect[] {
				ParallelEffect.create(new Effect[] {
						OneWayPath.create(closeCamera.position2, transitionTime),
						RotationLerpEffect.create(closeCamera.rotation.toEulerAngles(), transitionTime), }),
				TriggerEffect.create(new MenuExitAction(this, cameraPos, cameraRot)) }));
	}

	/**
	 * Reverse of startMissionTransition: the logo slides back to its spot and the menu is enabled,
	 * but the strip and arrows stay hidden until MenuEnterAction shows them.
	 */
	public final void onEnter()
	{
		MainCanvas.screen.addChild(logo);
		logo.runAction(PointLerpEffect.create(Point2.of(AppCanvas.screenWidth / 2,
				AppCanvas.screenHeight - 10), Assets.transitionDuration));
		setEnabledInternal(true, false);
		background.setVisible(false);
		arrowLeft.setVisible(false);
		arrowRight.setVisible(false);
		// Saves the current camera entity's pose so MenuEnterAction can restore the close camera
		// after it flies out.
		final Vec3 cameraPos = getCamera().entity.getWorldPosition().copy();
		final Quaternion cameraRot = getCamera().entity.rotation.copy();

		// Rotates this entity back to zero in the same time as the camera flight.
		entity.runAction(RotationLerpEffect.create(Vec3.zero(), Assets.transitionDuration));
		closeCamera.runAction(SequenceEffect.create(new Effect[] {
				ParallelEffect.create(new Effect[] {
						OneWayPath.create(farCamera.position2, Assets.transitionDuration),
						RotationLerpEffect.create(farCamera.rotation.toEulerAngles(),
								Assets.transitionDuration), }),
				TriggerEffect.create(new MenuEnterAction(this, cameraPos, cameraRot)) }));
	}

	/**
	 * Maps touch items onto the same key codes, so touch and keys share one path; the confirm
	 * buttons act directly.
	 */
	public final void itemActivated(Node2 child)
	{
		if (child == arrowLeft) {
			onKeyReleased(KeyHandler.keyLeft);
		} else if (child == arrowRight) {
			onKeyReleased(KeyHandler.keyRight);
		} else if (child == selectArea) {
			onKeyReleased(KeyHandler.keyFire);
		} else if (child == confirmYesButton) {
			AppCanvas.quit();
		} else if (child == confirmNoButton) {
			hideQuitConfirm();
		}
	}

	/**
	 * Keeps no saved state, so writeState and readState do nothing.
	 */
	public final void writeState(DataOutputStream os)
	{
	}

	public final void readState(ContainerReader reader)
	{
	}
}
