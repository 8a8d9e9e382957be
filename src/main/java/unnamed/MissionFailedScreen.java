/*
 * Shows the defeat screen: it plays defeat music and builds a titled panel with a restart icon on
 * its left edge and a main-menu icon on its right. The two icons form a button group that does not
 * wrap and uses keyboard navigation only without pointer input. start hides the HUD, tank control
 * and target arrow. onEnable also hides health bars, resumes the chase camera, stops the mission
 * controller, flags the player's tank immortal and switches every other vehicle to idle. Restart
 * reloads the current mission's level; the other icon loads the hangar scene.
 */
package unnamed;

import java.io.DataOutputStream;

public class MissionFailedScreen extends Component implements MenuItemListener {

    private ImageMenuItem restartIcon;
    private ImageMenuItem mainMenuIcon;
    private Panel panel;
    private Node2 root;
    private Label2 titleLabel;
    private ButtonGroup menu;

    public MissionFailedScreen() {
    }

    public final void start() {
        Platform.getInstance().playMusic("defeat.ogg", false);
        root = Node2.create();
        restartIcon = Assets.loadIcon("icon_restart.png", this);
        titleLabel = Label2.create(Localizer.translate("MISSION FAILED", false), "tank_menu_font.fnt");
        panel = Panel.create("9patch_greenbox_big.png", -11972032);
        // The width is twice the padding plus the title and icon widths, capped at screen width
        // minus one icon width. For example, padding 10, title 150 and icon 40 on a 240 screen
        // give 210, capped to 200.
        panel.width = (int) ((float) (panel.getPadding() << 1) + (float) titleLabel.width + (float) restartIcon.width < AppCanvas.screenWidth - (float) restartIcon.width ? (float) (panel.getPadding() << 1) + (float) titleLabel.width + (float) restartIcon.width : AppCanvas.screenWidth - (float) restartIcon.width);
        panel.height = (int) (restartIcon.height * 1.2D);
        panel.setPosition(AppCanvas.screenWidth / 2, AppCanvas.screenHeight / 2);
        // The icons sit on the panel's left and right edges at the screen's vertical centre.
        restartIcon.setPosition(AppCanvas.screenWidth / 2 - panel.width / 2, AppCanvas.screenHeight / 2);
        restartIcon.setAnchorPoint(60, 50);
        mainMenuIcon = Assets.loadIcon("icon_mainmenu.png", this);
        mainMenuIcon.setPosition(AppCanvas.screenWidth / 2 + panel.width / 2, AppCanvas.screenHeight / 2);
        mainMenuIcon.setAnchorPoint(40, 50);
        titleLabel.setMaxWidth(panel.width - panel.getPadding());
        titleLabel.setPosition(panel.width / 2, panel.height / 2);
        panel.addChild(titleLabel);
        menu = ButtonGroup.create(new MenuItem[]{
            restartIcon, mainMenuIcon
        });
        menu.wrapAround = false;
        menu.keyboardNavigation = !AppCanvas.pointerEvents;
        root.addChild(panel);
        root.addChild(menu);
        // Hides the gameplay controls as soon as the screen is built.
        findComponent(HudScreen.class).setEnabledInternal(false, false);
        findComponent(TankController.class).setEnabledInternal(false, false);
        findComponent(TargetArrow.class).setEnabledInternal(false, false);
    }

    public final void onEnable() {
        Component[] healthBars = getComponents(UnitHealthBar.class);
        for (int i = healthBars.length; i-- != 0; healthBars[i].setEnabledInternal(false, false)) ;
        ((ChaseCamera) findComponent(ChaseCamera.class)).resume();
        findComponent(MissionController.class).setEnabledInternal(false, false);
        MainCanvas.screen.addChild(root);
        Component[] units = getComponents(Vehicle.class);
        Tank playerUnit;
        (playerUnit = (Tank) findComponent(TankController.class).getEntityComponent(Tank.class)).immortal = true;
        // every other unit stops acting
        for (int i = units.length; i-- != 0;) {
            if (units[i] != playerUnit)
                ((Vehicle) units[i]).stateMachine.changeState(IdleState.getInstance());
        }
    }

    public final void onDisable() {
        root.removeFromParent(true);
    }

    /**
     * Keeps no saved state.
     */
    public final void writeState(DataOutputStream target) {
    }

    public final void readState(ContainerReader source) {
    }

    public final void itemActivated(Node2 item) {
        // Any item other than the restart icon leads to the hangar.
        if (item == restartIcon)
            World2.scheduleSceneLoad(Assets.missions[Assets.currentMission].levelFile);
        else
            World2.scheduleSceneLoad("hangar.cc3");
    }
}
