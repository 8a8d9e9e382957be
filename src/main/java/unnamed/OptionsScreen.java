/*
 * Shows a language picker at the top of the screen: left and right arrows around a translucent bar
 * holding the current language name. The arrows, or left and right keys, step Localizer back or
 * forward and refresh the name. Activating the name, or pressing fire, saves the settings and
 * loads the hangar scene. All input, touch and keys alike, goes through itemActivated.
 */
package unnamed;

import java.io.DataOutputStream;

public class OptionsScreen extends Component implements MenuItemListener {
  /** The title label (with the language selector) */
  private TextMenuItem titleLabel;
  /** Language change arrows */
  private ImageMenuItem leftArrow, rightArrow;

  public final void onEnable() {
    SpriteFrameCache.getInstance().loadSpriteSheet("tank_icons_atlas.xml");

    leftArrow = Assets.createButton("icon_arrow_left.png", this);
    leftArrow.setAnchorPoint(0, 50);
    leftArrow.setPosition(5, 5 + leftArrow.height / 2);

    rightArrow = Assets.createButton("icon_arrow_right.png", this);
    rightArrow.setAnchorPoint(100, 50);
    rightArrow.setPosition(AppCanvas.screenWidth - 5, leftArrow.position.y);

    MainCanvas.screen.addChild(leftArrow, 1);
    MainCanvas.screen.addChild(rightArrow, 1);

    Panel backdrop = Panel.create("transparent.png", 0x33333333);
    backdrop.setAnchorPoint(50, 50);
    backdrop.width = AppCanvas.screenWidth - rightArrow.width;
    backdrop.height = (int) (rightArrow.height * 0.7);
    backdrop.setPosition(AppCanvas.screenWidth / 2, leftArrow.position.y);
    MainCanvas.screen.addChild(backdrop);

    titleLabel = TextMenuItem.create(Label2.create(Localizer.getLanguageName(), "tank_menu_font.fnt"), this);
    titleLabel.setPosition(backdrop.width / 2, backdrop.height / 2);
    // The label gets tag 1; itemActivated identifies it by elimination, as any node that is not an
    // arrow.
    titleLabel.tag = 1;
    backdrop.addChild(titleLabel);

    setKeysEnabled(true);
    
    // Outside Android mode, the entity named "fire" is removed from the scene.
    if (!AppCanvas.androidMode) {
      findEntity("fire").removeFromParent(true);
    }
  }

  public final void onDisable() {
    setKeysEnabled(false);
  }

  public final boolean onKeyReleased(int keyCode) {
    if (keyCode == KeyHandler.keyLeft || keyCode == KeyHandler.keyNum4) {
      itemActivated(leftArrow);
    }
    if (keyCode == KeyHandler.keyRight || keyCode == KeyHandler.keyNum6) {
      itemActivated(rightArrow);
    }
    if (keyCode == KeyHandler.keyFire || keyCode == KeyHandler.keyNum5) {
      itemActivated(titleLabel);
    }
    return true;
  }

  public final void writeState(DataOutputStream output) {}

  public final void readState(ContainerReader source) {}

  // Callback when an item is selected
  public final void itemActivated(Node2 node) {
    if (node == rightArrow) {
      Localizer.nextLanguage();
      titleLabel.setText(Localizer.getLanguageName());
    } else if (node == leftArrow) {
      Localizer.previousLanguage();
      titleLabel.setText(Localizer.getLanguageName());
    } else {
      // Save the settings
      Utils.saveSettings();

      // Switch to the menu screen
      World2.scheduleSceneLoad("hangar.cc3");
    }
  }
}
