/*
 * Builds and runs the mission picker: a framed map with one icon per mission, the selected
 * mission's name, a scrollable description, arrow buttons, and start and cancel controls. The
 * layout has two variants chosen by Assets.isTouchDevice. The selection lives in the shared
 * Assets.currentMission; icon clicks, buttons and keys all change it through itemActivated. start
 * builds the nodes, which onEnable then uses. onEnable slides the frame up, after which
 * OpenScreenCallback disables the tank select screen. Cancel re-enables that screen, slides the
 * frame down and lets CloseScreenCallback remove this component.
 */
package unnamed;

import java.io.DataOutputStream;

/**
 * Displays the mission select screen.
 */
public class MissionSelectScreen extends Component implements MenuItemListener {
  /** The main frame */
  private Frame frame;
  /** The mission name label */
  private Label2 missionName;
  /** The mission description label */
  private Label2 missionDesc;
  /** The mission info scroller */
  private InfoPanel infoPanel;
  /** The mission map */
  private MapView mapView;
  /** Holds the mission icons */
  private MissionSelectListener missionRow;
  /** A marker indicating the currently selected mission */
  private Sprite3 selectMarker;
  /** The button for canceling the dialog */
  private ImageMenuItem cancelButton;
  /** The previous mission button */
  private ImageMenuItem prevButton;
  /** The next mission button */
  private ImageMenuItem nextButton;
  /** The start button */
  private MenuItem startButton;

  public final void start() {
    // The atlases load before any sprite is created from them. The start button unloads the menu
    // atlas again before loading a level.
    SpriteFrameCache.getInstance().loadSpriteSheet("tank_menu_atlas.xml");
    SpriteFrameCache.getInstance().loadSpriteSheet("tank_icons_atlas.xml");

    // The cancel button
    cancelButton = Assets.createButton("icon_cancel.png", this);

    // The main frame
    frame = Frame.create(AppCanvas.screenWidth, AppCanvas.screenHeight,
        0xFF1B1A0D, 0xFF0B0C08, 20);
    frame.setAnchorPoint(50, 50);

    // Mission map
    mapView = new MapView("map.map",
        Assets.isTouchDevice ? AppCanvas.screenWidth - (cancelButton.width << 1) - 10 : AppCanvas.screenWidth / 2,
        Assets.isTouchDevice ?
        (int)(AppCanvas.screenHeight * 0.35f) : (int) (AppCanvas.screenHeight * 0.65f));
    // On touch devices the map is a strip 35% of the screen high, anchored (50,100) at the bottom
    // centre, and as wide as the screen less two cancel-button widths and 10. That is why
    // cancelButton is created first. Otherwise the map is half the screen wide and 65% high,
    // anchored (0,50) at the left edge, 45% down.
    mapView.setAnchorPoint(Assets.isTouchDevice ? 50 : 0, Assets.isTouchDevice ? 100 : 50);
    mapView.setPosition(
        Assets.isTouchDevice ? AppCanvas.screenWidth / 2 : 0,
        Assets.isTouchDevice ? AppCanvas.screenHeight : (int) (AppCanvas.screenHeight * 0.45f));
    frame.addChild(mapView, 2);

    // Install the row
    missionRow = new MissionSelectListener();
    missionRow.setAnchorPoint(0, 0);
    // The row matches the map's size, so icon coordinates are in the map's space.
    missionRow.width = mapView.width;
    missionRow.height = mapView.height;
    mapView.addChild(missionRow);
    for (int i = 0; i < Assets.missions.length; i++) {
      // Later code treats each icon's tag as its mission index: getChildByTag looks up the current
      // mission's icon, and itemActivated reads node.tag.
      MissionIcon icon = new MissionIcon(mapView.contentWidth, mapView.contentHeight, this, i);
      missionRow.addChild(icon);
      PointF position = Assets.missions[i].mapPosition;
      // mapPosition holds percentages of the icon's base size. With baseWidth 200 and scaleX 25, x
      // becomes 50. The next two lines add half the gap between map size and content size: with a
      // map 300 wide and content 200 wide, x becomes 100.
      icon.setPosition((int) (icon.baseWidth * position.scaleX / 100.0f), (int) (icon.baseHeight * position.scaleY / 100.0f));
      icon.position.x = (int) (icon.position.x + (mapView.width - mapView.contentWidth) * 0.5);
      icon.position.y = (int) (icon.position.y + (mapView.height - mapView.contentHeight) * 0.5);

      // Pick the marker for the mission state
      boolean unlocked = Assets.isUnlocked(i);
      icon.unlocked = unlocked;
      // Only the latest level is highlighted, and only while the game is not complete.
      icon.highlighted = Assets.latestLevel == icon.tag && !Assets.gameComplete;
      // Any existing marker is dropped, so each icon ends with exactly one.
      if (icon.marker != null) {
        icon.marker.removeFromParent(true);
      }
      // A locked mission gets the blocked marker. An unlocked mission gets the latest marker when
      // highlighted, otherwise the completed marker.
      icon.marker = Sprite3.create(unlocked ? icon.highlighted ? "marker_mission_latest.png" : "marker_mission_completed.png"
          : "marker_mission_blocked.png");
      // Layer -1 draws the marker behind the icon's own content.
      icon.addChild(icon.marker, -1, icon.tag);
    }

    Node2 backdrop = Sprite3.create("background_greebox_infinite.png");
    // Same fallback as the other menus: a generated strip one sixth of the screen high.
    if (backdrop == null) {
      backdrop = Assets.createBackdrop(AppCanvas.screenHeight / 6);
    }
    backdrop.setScale(AppCanvas.screenWidth, 1.0f);
    backdrop.setAnchorPoint(0, 50);
    frame.addChild(backdrop, 1);

    cancelButton.setAnchorPoint(0, 100);
    // On keyboard devices cancel sits in the bottom-left corner. On touch it is placed on the
    // MainMenuScreen background line, like the icons in the key binding screen.
    if (!Assets.isTouchDevice) {
      cancelButton.setPosition(5, AppCanvas.screenHeight - 10);
    } else {
      cancelButton.setPosition(5, ((MainMenuScreen) getEntityComponent(MainMenuScreen.class)).background.position.y + cancelButton.height / 2);
    }
    frame.addChild(cancelButton, 10);

    // Mission name
    missionName = Label2.create(
        (Assets.isTouchDevice ? "" : ((Assets.currentMission + 1) + ". "))
        + Assets.missions[Assets.currentMission].getName(),
        "tank_menu_font.fnt");
    // On touch the name is centred with no number. Otherwise it is right-aligned at 90% of the
    // width, with a 1-based number such as "3. " for index 2.
    missionName.setAnchorPoint(Assets.isTouchDevice ? 50 : 100, 50);
    missionName.setPosition(Assets.isTouchDevice ? (AppCanvas.screenWidth / 2) : ((int) (AppCanvas.screenWidth * 0.9)),
        cancelButton.position.y - cancelButton.height / 2);
    // Leaves room for two button widths so the name does not run under the side buttons.
    missionName.setMaxWidth(AppCanvas.screenWidth - (cancelButton.width << 1) - 4);
    missionName.alignment = 1;
    missionName.setLineSpacing(-8);
    frame.addChild(missionName, 2);
    // The title strip is centred vertically on the name label.
    backdrop.setPosition(0, missionName.position.y);

    // Mission description
    infoPanel = new InfoPanel(
        Assets.isTouchDevice ? AppCanvas.screenWidth - 10 : ((int) (AppCanvas.screenWidth * 0.3)),
        Assets.isTouchDevice ? mapView.position.y - mapView.height - (backdrop.position.y + backdrop.height / 2) - 5 : AppCanvas.screenHeight / 2);
    infoPanel.bounces = false;
    infoPanel.clipContent = true;
    // With anchor (100,100), the touch panel sits right below the map's top edge. Its height
    // covers the space between the map top and the strip's lower edge, less 5. On keyboard devices
    // it sits at the name's x, 77% down.
    infoPanel.setAnchorPoint(100, 100);
    infoPanel.setPosition(
        Assets.isTouchDevice ? AppCanvas.screenWidth - 5 : (missionName.position.x),
        Assets.isTouchDevice ? mapView.position.y - mapView.height : ((int) (AppCanvas.screenHeight * 0.77f)));
    frame.addChild(infoPanel, 1);

    missionDesc = Label2.create(Assets.missions[Assets.currentMission].getDescription(), "tank_menu_font_small.fnt");
    missionDesc.setMaxWidth(infoPanel.width);
    missionDesc.setAnchorPoint(0, 100);
    missionDesc.setPosition(0, infoPanel.height);
    // On keyboard devices a description taller than the panel gets a wider panel instead. The new
    // width is 42% of the screen, or the space between the map content's right edge and the
    // panel's x less 5, whichever is smaller. With a screen 320 wide, panel x 288, map x 0 and
    // content 160: min(134, 123) = 123.
    if (infoPanel.height < missionDesc.height && !Assets.isTouchDevice) {
      // Make the info panel wider
      infoPanel.width =
          Math.min((int) (AppCanvas.screenWidth * 0.42), infoPanel.position.x - mapView.position.x - mapView.contentWidth - 5);
      missionDesc.setMaxWidth(infoPanel.width);
    }
    // The content size comes from the label, so the panel knows how far it can scroll.
    infoPanel.setContentSize(missionDesc.width, missionDesc.height);
    infoPanel.addChild(missionDesc);

    // Folder background
    Sprite3 folders = Sprite3.create("background_folders.png");
    // The folder art is optional; the screen is built without it when the sprite is missing.
    if (folders != null) {
      folders.setAnchorPoint(100, 100);
      folders.setPosition(AppCanvas.screenWidth, AppCanvas.screenHeight);
      frame.addChild(folders, -2);
    }

    Sprite3 star = Sprite3.create("star_little.png");
    // Three stars run right to left, each one star-width left of the one before, level with the
    // strip's half-height below its centre.
    star.setAnchorPoint(100, 50);
    star.setPosition(AppCanvas.screenWidth - star.width, backdrop.position.y + backdrop.height / 2);
    frame.addChild(star, 2);
    Sprite3 star2 = (Sprite3) star.copy();
    star2.setPosition(star.position.x - star.width, backdrop.position.y + backdrop.height / 2);
    frame.addChild(star2, 2);
    Sprite3 star3 = (Sprite3) star.copy();
    star3.setPosition(star2.position.x - star2.width, backdrop.position.y + backdrop.height / 2);
    frame.addChild(star3, 2);
    // On touch the stars are regrouped around the screen centre: the middle star is centred, star2
    // is anchored on its left edge to the right, and star3 is anchored on its right edge to the
    // left.
    if (Assets.isTouchDevice) {
      star.position.x = AppCanvas.screenWidth / 2;
      star.anchorPoint.x = 50;
      star2.position.x = star.position.x + star.width / 2;
      star2.anchorPoint.x = 0;
      star3.position.x = star.position.x - star.width / 2;
      star3.anchorPoint.x = 100;
    }

    // Navigation buttons
    prevButton = Assets.createButton("icon_arrow_left.png", this);
    prevButton.setAnchorPoint(0, Assets.isTouchDevice ? 100 : 0);
    prevButton.setPosition(5, Assets.isTouchDevice ? AppCanvas.screenHeight - 10 : 10);
    // The arrows appear only when mission 1 is unlocked. The key handlers in onKeyReleased still
    // route to them either way.
    if (Assets.isUnlocked(1)) {
      frame.addChild(prevButton, 10);
    }

    nextButton = Assets.createButton("icon_arrow_right.png", this);
    nextButton.setAnchorPoint(100, Assets.isTouchDevice ? 100 : 0);
    nextButton.setPosition(AppCanvas.screenWidth - 5, prevButton.position.y);
    if (Assets.isUnlocked(1)) {
      frame.addChild(nextButton, 10);
    }

    if (!Assets.isTouchDevice) {
      // Keyboard start button: a touch area twice an arrow's width and 80% of its height, holding
      // a panel and a "START" label, centred between the arrows. Touch devices use a check icon in
      // the corner opposite cancel.
      startButton = TouchArea.create(prevButton.width << 1, (int) (prevButton.height * 0.8), this);
      startButton.setAnchorPoint(50, 50);
      startButton.setPosition(AppCanvas.screenWidth / 2, prevButton.position.y + prevButton.height / 2);
      
      Panel button = Panel.create("9patch_whitebox_big.png", 0xFF495240);
      button.width = startButton.width;
      button.height = startButton.height;
      button.setAnchorPoint(0, 0);
      startButton.addChild(button);
      
      Label2 label = Label2.create(Utils.toUpper(Localizer.translate("Start", false)), "tank_menu_font.fnt");
      label.setAnchorPoint(50, 50);
      label.setPosition(button.width / 2, button.height / 2);
      button.addChild(label);
    } else {
      startButton = Assets.createButton("icon_check.png", this);
      startButton.setAnchorPoint(100, 100);
      startButton.setPosition(AppCanvas.screenWidth - 5, cancelButton.position.y);
    }
    frame.addChild(startButton, 3);

    // Create the selection marker
    if (Assets.isTouchDevice) {
      selectMarker = Sprite3.create("marker_mission_current.png");
    } else {
      selectMarker = Sprite3.create("marker_mission_selected.png");
  
      Sprite3 current = Sprite3.create("marker_mission_current.png");
      current.setPosition(selectMarker.width / 2, selectMarker.height / 2);
      current.runAction(RepeatForeverEffect.create(SequenceEffect.create(new Effect[] {
      FadeOutEffect.create(500), FadeInEffect.create(500)
      })));
      selectMarker.addChild(current);
    }
    mapView.addChild(selectMarker, 10);
    // Needs an icon tagged with Assets.currentMission, so currentMission must be a valid index
    // when the screen starts.
    selectMarker.setPosition(missionRow.getChildByTag(Assets.currentMission).position);
  }

  public final void onEnable() {
    setKeysEnabled(true);

    // Make the GUI slide up
    frame.setPosition(AppCanvas.screenWidth / 2, AppCanvas.screenHeight + frame.height / 2);
    frame.runAction(SequenceEffect.create(new Effect[] {
        PointLerpEffect.create(Point2.of(AppCanvas.screenWidth / 2, AppCanvas.screenHeight / 2), Assets.moveDuration),
        TriggerEffect.create(new OpenScreenCallback(this))
    }));
    MainCanvas.screen.addChild(frame, 100);
    
    // Scroll arrows appear only when the description is taller than the panel.
    if (infoPanel.height < infoPanel.contentSize.y) {
      TutorialScreen.addArrows(infoPanel, -infoPanel.width, -infoPanel.height);
    } else {
      TutorialScreen.removeArrows(infoPanel);
    }
  }

  public final void onDisable() {
    setKeysEnabled(false);
    frame.removeFromParent(true);
  }

  public final void writeState(DataOutputStream output) {}

  public final void readState(ContainerReader source) {}

  public final boolean onKeyReleased(int keyCode) {
    // These are separate ifs, so a key code matching more than one test fires each matching action
    // in turn.
    if (keyCode == KeyHandler.keyLeft || keyCode == KeyHandler.keyNum4) {
      itemActivated(prevButton);
    }
    if (keyCode == KeyHandler.keyRight || keyCode == KeyHandler.keyNum6) {
      itemActivated(nextButton);
    }
    if (keyCode == KeyHandler.keyFire || keyCode == KeyHandler.softKeyRight || keyCode == KeyHandler.keyNum5) {
      itemActivated(startButton);
    }
    if (keyCode == KeyHandler.softKeyLeft) {
      itemActivated(cancelButton);
    }
    return true;
  }

  // Process the clicks on mission icons and buttons
  public final void itemActivated(Node2 node) {
    // Nodes with a tag of 0 or more are handled as mission icons. Re-selecting the current mission
    // or picking a locked one changes nothing.
    if (node.tag >= 0) {
      if (Assets.currentMission != node.tag) {
        if (Assets.isUnlocked(node.tag)) {
          Assets.currentMission = node.tag;
          
          // Update mission name and description
          missionName.setText((Assets.isTouchDevice ? "" : ((Assets.currentMission + 1) + ". ")) + Assets.missions[Assets.currentMission].getName());
          missionDesc.setText(Assets.missions[Assets.currentMission].getDescription());
          infoPanel.setContentSize(missionDesc.width, missionDesc.height);

          // Reset scroll panel
          infoPanel.resetScroll();

          // Reposition the selection marker
          selectMarker.stopAllActions();
          // Stopping the previous glide first keeps two moves from fighting over the marker; the
          // new glide takes 300 ms.
          selectMarker.runAction(PointLerpEffect.create(missionRow.getChildByTag(Assets.currentMission).position, 300));
        }
      }
    } else if (node == prevButton) {
      // Going back from mission 0 wraps to latestLevel, clamped into the mission range. With 5
      // missions and latestLevel 7, this gives 4.
      if (--Assets.currentMission < 0) {
        Assets.currentMission = Utils.clampInt(Assets.latestLevel, 0, Assets.missions.length - 1);
      }

      // Update mission name and description
      missionName.setText((Assets.isTouchDevice ? "" : ((Assets.currentMission + 1) + ". ")) + Assets.missions[Assets.currentMission].getName());
      missionDesc.setText(Assets.missions[Assets.currentMission].getDescription());
      infoPanel.setContentSize(missionDesc.width, missionDesc.height);

      // Reset scroll panel
      infoPanel.resetScroll();

      // Reposition the selection marker
      selectMarker.stopAllActions();
      selectMarker.runAction(PointLerpEffect.create(missionRow.getChildByTag(Assets.currentMission).position, 300));
    } else if (node == nextButton) {
      // Going forward past latestLevel wraps to 0. With latestLevel 2, the cycle is 0, 1, 2, 0.
      if (++Assets.currentMission > Assets.latestLevel) {
        Assets.currentMission = 0;
      }

      // Update mission name and description
      missionName.setText((Assets.isTouchDevice ? "" : ((Assets.currentMission + 1) + ". ")) + Assets.missions[Assets.currentMission].getName());
      missionDesc.setText(Assets.missions[Assets.currentMission].getDescription());
      infoPanel.setContentSize(missionDesc.width, missionDesc.height);

      // Reset scroll panel
      infoPanel.resetScroll();

      // Reposition the selection marker
      selectMarker.stopAllActions();
      selectMarker.runAction(PointLerpEffect.create(missionRow.getChildByTag(Assets.currentMission).position, 300));
    } else if (node == startButton) {
      // Unload the textures
      SpriteFrameCache.getInstance().unloadSpriteSheet("tank_menu_atlas.xml");

      // Send the message
      World2.scheduleSceneLoad(Assets.missions[Assets.currentMission].levelFile);
      // Returns early because the scene is about to change, so the scroll-arrow update below is
      // skipped.
      return;
    } else if (node == cancelButton) {
      // The tank select screen is enabled before the slide-out starts; this screen is removed only
      // when the slide ends.
      getEntityComponent(TankSelectScreen.class).setEnabled(true);

      SequenceEffect sequence = SequenceEffect.create(new Effect[] {
          PointLerpEffect.create(Point2.of(AppCanvas.screenWidth / 2, AppCanvas.screenHeight + frame.height / 2), Assets.moveDuration),
          TriggerEffect.create(new CloseScreenCallback(this))
      });
      frame.runAction(sequence);
    }
    
    // Checked again because a new description can change the content height.
    if (infoPanel.height < infoPanel.contentSize.y) {
      TutorialScreen.addArrows(infoPanel, -infoPanel.width, -infoPanel.height);
    } else {
      TutorialScreen.removeArrows(infoPanel);
    }
  }
}
