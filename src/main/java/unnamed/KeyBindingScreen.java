/*
 * Shows the seven tank actions with their current keys and lets the player remap them. The right
 * soft key, or the edit icon, copies the seven KeyHandler key fields into savedKeys and starts
 * rebinding mode. Each later released key that is not a direction or soft key and is not yet used
 * goes to the next action in a fixed order. After the seventh key the screen leaves the mode and
 * shows the new keys. The left soft key, or the prompt icon, puts the saved keys back while
 * rebinding; otherwise it closes this screen and re-enables OptionsScreen2. Action index n always
 * pairs with the same KeyHandler field: keyNum1, keyNum5, keyNum4, keyNum6, keyNum2, keyNum8,
 * keyNum0. showBindings, both copy blocks in onKeyReleased and the switch all keep this pairing.
 */
package unnamed;

import java.io.DataOutputStream;

public class KeyBindingScreen extends Component implements MenuItemListener {
  // Top-level group
  private Node2 rootGroup = null;
  /** Information label */
  private Label2 statusLabel;
  /** Set to true while rebinding keys */
  private boolean rebinding = false;
  /** Number of keys bound */
  private int keysBound;
  /** The bound keys */
  private int[] boundKeys = new int[7];
  /** Saved values in case we have to revert the changes */
  private int[] savedKeys = new int[7];
  /** The name of the action performed by each key */
  private String[] actionNames = {"FIRE machine gun", "FIRE cannon", "LEFT turn/rotate turret", "RIGHT turn/rotate turret", "Accelerate/rotate turret UP", "Reverse/rotate turret DOWN", "Change camera"};
  /** The backdrop of the text prompt */
  private Panel backdrop;
  /** Icon showing the user which action to perform in current state */
  private MenuItem promptIcon;
  /** The icon for entering the rebinding mode */
  private MenuItem editIcon;
  /** A strip of repetitive background */
  private Node2 background;

  public final int getTypeId() {
    return -30000;
  }

  public final void start() {
    // -1 means no capture is under way. Outside rebinding mode onKeyReleased returns before the
    // switch, and setRebinding resets this to 0 when a capture starts.
    keysBound = -1;
    rootGroup = Node2.create();
    backdrop = Panel.create("9patch_greenbox_big.png", 0xFF495240);
    // rootGroup must exist before these calls because both setters add their icon to it. Both also
    // read the MainMenuScreen component on the same entity, so that component must be present.
    setPrompt(Assets.createButton("icon_cancel.png", this));
    setEditIcon(Assets.createButton("icon_edit.png", this));
    backdrop.setPosition(AppCanvas.screenWidth / 2, AppCanvas.screenHeight / 2);
    // The width is 80% of the screen but at least seven icon widths, never wider than the screen.
    // With a screen 240 wide and icons 40 wide: 0.8*240=192, 7*40=280, max gives 280, min gives
    // 240.
    backdrop.width = Math.min(AppCanvas.screenWidth, Math.max((int) (AppCanvas.screenWidth * 0.8), promptIcon.width * 7));
    // On touch devices the height is half the screen or three icon widths plus twice the padding,
    // whichever is larger. On other devices it is 1.5 icon heights.
    backdrop.height = Assets.isTouchDevice ? Math.max(AppCanvas.screenHeight / 2, promptIcon.width * 3 + (backdrop.getPadding() << 1)) : (int) (promptIcon.height * 1.5);
    rootGroup.addChild(backdrop);

    // Title strip with the "Remap the keyboard" label
    background = Sprite3.create("background_greebox_infinite.png");
    // Falls back to a generated backdrop, one sixth of the screen high, when the sprite cannot be
    // created.
    if (background == null) {
      background = Assets.createBackdrop(AppCanvas.screenHeight / 6);
    }
    background.setScale(AppCanvas.screenWidth, 1.0f);
    background.setAnchorPoint(0, 50);
    Label2 label = Label2.create(Utils.toUpper(Localizer.translate("Remap the keyboard", false)), "tank_menu_font.fnt");
    label.setAnchorPoint(50, 50);
    // Taking half the icon height off promptIcon.position.y cancels the half-height added in
    // setPrompt. The title therefore sits at the MainMenuScreen background's y, level with the
    // icons.
    label.setPosition((int) (AppCanvas.screenWidth * 0.5),
        promptIcon.position.y - promptIcon.height / 2);
    background.setPosition(0, label.position.y);
    rootGroup.addChild(background);
    rootGroup.addChild(label);
    
    statusLabel = Label2.create("", "tank_menu_font_small.fnt");
    statusLabel.setPosition(AppCanvas.screenWidth / 2, AppCanvas.screenHeight / 2);
    statusLabel.color = 0x00FFFFFF;
    rootGroup.addChild(statusLabel);
    // The first text shows the live KeyHandler keys, not the capture buffer.
    showBindings();
  }

  /**
   * Sets an icon for the current action.
   */
  private void setPrompt(MenuItem icon) {
    // Removes the old icon first, so rootGroup holds only one prompt icon when setRebinding swaps
    // it.
    if (promptIcon != null) {
      promptIcon.removeFromParent(true);
    }
    promptIcon = icon;
    promptIcon.setAnchorPoint(0, 100);
    promptIcon.setPosition(5, ((MainMenuScreen) getEntityComponent(MainMenuScreen.class)).background.position.y + promptIcon.height / 2);
    // Layer 1 keeps the icon above the backdrop, which was added at the default layer.
    rootGroup.addChild(promptIcon, 1);
  }

  /**
   * Sets the icon for entering the rebinding mode.
   */
  private void setEditIcon(MenuItem icon) {
    if (editIcon != null) {
      editIcon.removeFromParent(true);
    }
    editIcon = icon;
    editIcon.setAnchorPoint(100, 100);
    editIcon.setPosition(AppCanvas.screenWidth - 5, ((MainMenuScreen) getEntityComponent(MainMenuScreen.class)).background.position.y + editIcon.height / 2);
    rootGroup.addChild(editIcon, 1);
  }

  /**
   * Shows the available key bindings.
   */
  private void showBindings() {
    TextBuilder buffer = new TextBuilder();
    // Each line reads the KeyHandler field paired with that action index, in the same order the
    // switch in onKeyReleased assigns them.
    buffer.append(Localizer.format("{}: {}", new String[] {actionNames[0], KeyHandler.getInstance().getKeyName(KeyHandler.keyNum1)})).newLine();
    buffer.append(Localizer.format("{}: {}", new String[] {actionNames[1], KeyHandler.getInstance().getKeyName(KeyHandler.keyNum5)})).newLine();
    buffer.append(Localizer.format("{}: {}", new String[] {actionNames[2], KeyHandler.getInstance().getKeyName(KeyHandler.keyNum4)})).newLine();
    buffer.append(Localizer.format("{}: {}", new String[] {actionNames[3], KeyHandler.getInstance().getKeyName(KeyHandler.keyNum6)})).newLine();
    buffer.append(Localizer.format("{}: {}", new String[] {actionNames[4], KeyHandler.getInstance().getKeyName(KeyHandler.keyNum2)})).newLine();
    buffer.append(Localizer.format("{}: {}", new String[] {actionNames[5], KeyHandler.getInstance().getKeyName(KeyHandler.keyNum8)})).newLine();
    buffer.append(Localizer.format("{}: {}", new String[] {actionNames[6], KeyHandler.getInstance().getKeyName(KeyHandler.keyNum0)})).newLine();
    statusLabel.setText(buffer.toString());
  }

  /**
   * Refreshes the list of available actions.
   */
  private void refreshBindings() {
    // Once all seven keys are captured, the mode ends and the list is rebuilt from the KeyHandler
    // fields that now hold them.
    if (keysBound == actionNames.length) {
      setRebinding(false);
      showBindings();
    } else {
      TextBuilder buffer = new TextBuilder();
      String keyName;

      // Update the already bound keys
      for (int n = 0; n < 7; n++) {
        // Actions not yet captured show "?". With keysBound at 2, the first two lines show key
        // names and the other five show "?".
        if (n < keysBound) {
          keyName = KeyHandler.getInstance().getKeyName(boundKeys[n]);
        } else {
          keyName = "?";
        }
        buffer.append(Localizer.format("{}: {}", new String[] {actionNames[n], keyName})).newLine();
      }
      statusLabel.setText(buffer.toString());
    }
  }

  public final void onEnable() {
    // Layer 30000 puts the screen above the rest of the scene.
    MainCanvas.screen.addChild(rootGroup, 30000);
    setKeysEnabled(true);
  }

  public final void onDisable() {
    rootGroup.removeFromParent(true);
    setKeysEnabled(false);
  }

  public final boolean onKeyPressed(int keyCode) {
    // Presses are swallowed; all handling happens on release.
    return true;
  }

  public final boolean onKeyReleased(int keyCode) {
    // Outside rebinding every key is handled here. While rebinding, only direction and soft keys
    // reach this branch. Direction keys then do nothing, so they can never be bound.
    if (!rebinding || keyCode == KeyHandler.keyLeft || keyCode == KeyHandler.keyRight || keyCode == KeyHandler.keyUp || keyCode == KeyHandler.keyDown || keyCode == KeyHandler.softKeyRight || keyCode == KeyHandler.softKeyLeft) {
      if (keyCode == KeyHandler.softKeyLeft) {
        if (!rebinding) {
          // Removing this component returns control to the options screen, which is re-enabled on
          // the next line.
          removeComponent(this);
          getEntityComponent(OptionsScreen2.class).setEnabledInternal(true, false);
        } else {
          // Cancels a capture in progress by restoring all seven fields, including any already
          // overwritten.
          KeyHandler.keyNum1 = savedKeys[0];
          KeyHandler.keyNum5 = savedKeys[1];
          KeyHandler.keyNum4 = savedKeys[2];
          KeyHandler.keyNum6 = savedKeys[3];
          KeyHandler.keyNum2 = savedKeys[4];
          KeyHandler.keyNum8 = savedKeys[5];
          KeyHandler.keyNum0 = savedKeys[6];
          
          setRebinding(false);
          showBindings();
        }
      } else if (keyCode == KeyHandler.softKeyRight) {
        if (!rebinding) {
          // Takes a snapshot before any field changes, so cancelling can restore the previous
          // layout.
          savedKeys[0] = KeyHandler.keyNum1;
          savedKeys[1] = KeyHandler.keyNum5;
          savedKeys[2] = KeyHandler.keyNum4;
          savedKeys[3] = KeyHandler.keyNum6;
          savedKeys[4] = KeyHandler.keyNum2;
          savedKeys[5] = KeyHandler.keyNum8;
          savedKeys[6] = KeyHandler.keyNum0;
          
          setRebinding(true);
          refreshBindings();
        }
      }
      return true;
    }

    // Rejects a key already captured in this session. Empty slots hold Integer.MAX_VALUE, set in
    // setRebinding, so they match no ordinary key code.
    boolean free = true;

    for (int i = 0; free && i < 7; i++) {
      if (boundKeys[i] == keyCode) {
        free = false;
      }
    }
    if (free) {
      // keysBound picks the target field, and the post-increment moves on to the next action. It
      // never passes 7, because refreshBindings leaves the mode at 7.
      switch (keysBound) {
        case 0:
          KeyHandler.keyNum1 = keyCode;
          boundKeys[keysBound++] = keyCode;
          break;
        case 1:
          KeyHandler.keyNum5 = keyCode;
          boundKeys[keysBound++] = keyCode;
          break;
        case 2:
          KeyHandler.keyNum4 = keyCode;
          boundKeys[keysBound++] = keyCode;
          break;
        case 3:
          KeyHandler.keyNum6 = keyCode;
          boundKeys[keysBound++] = keyCode;
          break;
        case 4:
          KeyHandler.keyNum2 = keyCode;
          boundKeys[keysBound++] = keyCode;
          break;
        case 5:
          KeyHandler.keyNum8 = keyCode;
          boundKeys[keysBound++] = keyCode;
          break;
        case 6:
          KeyHandler.keyNum0 = keyCode;
          boundKeys[keysBound++] = keyCode;
          break;
      }
      // Only accepted keys update the list; a duplicate is ignored without feedback.
      refreshBindings();
    }
    return true;
  }
  
  /**
   * Enters or leaves the rebinding mode.
   */
  private void setRebinding(boolean active) {
    this.rebinding = active;
    // The edit icon is hidden while capturing, so the right-soft-key path cannot take a new
    // snapshot mid-capture.
    editIcon.setVisible(!active);
    if (active) {
      keysBound = 0;
      // While capturing, the prompt shows a restart icon. It still routes to softKeyLeft in
      // itemActivated, which reverts the changes.
      setPrompt(Assets.createButton("icon_restart.png", this));
      for (int i = 0; i < 7; i++) {
        // Clears slots left over from an earlier capture, so they cannot block keys in the
        // duplicate check.
        boundKeys[i] = Integer.MAX_VALUE;
      }
    } else {
      setPrompt(Assets.createButton("icon_cancel.png", this));
    }
  }

  /**
   * The screen keeps no state of its own; the bindings live in KeyHandler.
   */
  public final void writeState(DataOutputStream output) {}

  public final void readState(ContainerReader source) {}

  // Process the clicks on the two icons
  public final void itemActivated(Node2 node) {
    // Icon clicks go through onKeyReleased, so touch and keys share one path.
    if (node == promptIcon) {
      onKeyReleased(KeyHandler.softKeyLeft);
    } else if (node == editIcon) {
      onKeyReleased(KeyHandler.softKeyRight);
    }
  }
}
