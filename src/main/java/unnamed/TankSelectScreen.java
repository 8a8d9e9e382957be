/*
 * Runs the tank selection menu: start builds the whole layout once, and the arrows, number keys
 * and touch items cycle Assets.selectedTank with wrap-around. Each change goes through
 * refreshSelection, which updates the stat bars, labels, panel height and 3D preview models, and
 * shows locked tanks with a mission message and a white material. savedIndex remembers the last
 * unlocked tank so that cancelling restores it. Confirming adds MissionSelectScreen only for an
 * unlocked tank. onEnable and onDisable slide rootGroup in and out when the main menu is enabled,
 * and onDraw spins the preview entity.
 */
package unnamed;

import java.io.DataOutputStream;

import javax.microedition.m3g.Material;
import javax.microedition.m3g.Texture2D;

public class TankSelectScreen extends Component implements MenuItemListener {
   
    /**
     * Multiplied by each frame's deltaTime in onDraw to rotate the entity about the y axis.
     */
    private float rotationSpeed = -20.0F;

    /**
     * Last unlocked index seen by refreshSelection; cancel resets the selection to it.
     */
    private int savedIndex = 0;

    private ModelHolder turretPreview;
    private ModelHolder tankPreview;

    private Label2 nameLabel;
    private Label2 actionLabel;

    private MenuItem leftArrow;
    private MenuItem rightArrow;
    private MenuItem cancelButton;
    private MenuItem confirmButton;

    private Node2 background;
    private Panel detailPanel;

    private Node2 rootGroup;

    private StatBar powerBar;
    private StatBar speedBar;
    private StatBar armorBar;
    private StatBar agilityBar;

    private Label2 lockedMessage;

    /**
     * The two heights are stored so refreshSelection can switch the panel between them without
     * measuring again.
     */
    private int unlockedPanelHeight = 0;
    private int lockedPanelHeight = 0;

    public final void start() {
        rootGroup = Node2.create();

         background= Sprite3.create("background_greebox_infinite.png");

        if (background== null) background = Assets.createBackdrop(AppCanvas.screenHeight / 6);
         background.setScale(AppCanvas.screenWidth, 1.0F);
         background.setAnchorPoint(0, 50);

        cancelButton = Assets.createMenuItem("icon_cancel.png", this);
        cancelButton.setAnchorPoint(0, 100);
        if (!Assets.compact) cancelButton.setPosition(5, AppCanvas.screenHeight - 10);
        else cancelButton.setPosition(5, ((MainMenuScreen) getEntityComponent(MainMenuScreen.class)).background.position.y + cancelButton.height / 2);

        nameLabel = Label2.create("", "tank_menu_font.fnt");
        nameLabel.setAnchorPoint(50, 50);
        nameLabel.setPosition((int) (AppCanvas.screenWidth * 0.5), cancelButton.position.y - cancelButton.height / 2);

         background.setPosition(0, nameLabel.position.y);

        leftArrow = Assets.createMenuItem("icon_arrow_left.png", this);
        leftArrow.setAnchorPoint(0, Assets.compact ? 100 : 0);
        leftArrow.setPosition(5, Assets.compact ? AppCanvas.screenHeight - 10 : 10);

        rightArrow = Assets.createMenuItem("icon_arrow_right.png", this);
        rightArrow.setAnchorPoint(100, leftArrow.anchorPoint.y);
        rightArrow.setPosition(AppCanvas.screenWidth - 5, leftArrow.position.y);

        tankPreview = findEntity("tank preview").getBody();
        turretPreview = findEntity("turret preview").getBody();

        // Built before the stat bars, because their width and their vertical layout depend on the
        // panel size.
        detailPanel = Panel.create("transparent.png", 0x55333333);

        if (Assets.compact) {
            detailPanel.setAnchorPoint(50, 100);
            detailPanel.width = AppCanvas.screenWidth - (cancelButton.width << 1) - 10;
            detailPanel.height = (int) (AppCanvas.screenHeight * 0.3);
            detailPanel.setPosition(AppCanvas.screenWidth / 2, AppCanvas.screenHeight - 10);
        } else {
            detailPanel.setAnchorPoint(0, 50);
            detailPanel.width = (int) (AppCanvas.screenWidth * 0.4);
            detailPanel.height = (int) (AppCanvas.screenHeight * 0.55);
            detailPanel.setPosition(leftArrow.position.x + leftArrow.width / 2, AppCanvas.screenHeight / 2);
        }

        unlockedPanelHeight = detailPanel.height;

        lockedMessage = Label2.create(Localizer.format("Finish mission {} to unlock this tank!", new String[]{"0"}), "tank_menu_font_small.fnt");
        lockedMessage.color = 0x00FFFFFF;
        lockedMessage.setMaxWidth(detailPanel.width - (Assets.compact ? 5 : 10));
        lockedMessage.alignment = Assets.compact ? 1 : 4;
        lockedMessage.setVisible(false);

        // the panel grows if the locked message needs more room than the stat bars
        lockedPanelHeight = detailPanel.height = Math.max(detailPanel.height, lockedMessage.height + (detailPanel.getPadding() << 1));

        lockedMessage.setPosition(detailPanel.width / 2, detailPanel.height / 2);
        detailPanel.addChild(lockedMessage);

        final Sprite3 star1 = Sprite3.create("star_little.png");
        star1.setAnchorPoint(100, 50);
        // Each star is placed one star width further left than the one before, along the bottom of
        // the background.
        star1.setPosition(AppCanvas.screenWidth - star1.width, background.height);
         background.addChild(star1, 2);

        final Sprite3 star2 = (Sprite3) star1.copy();
        star2.setPosition(star1.position.x - star1.width, background.height);
         background.addChild(star2, 2);

        final Sprite3 star3 = (Sprite3) star1.copy();
        star3.setPosition(star2.position.x - star2.width, background.height);
         background.addChild(star3, 2);

        // Compact mode recentres the three stars on the screen middle: star1 is centred, star2
        // sits to its right and star3 to its left.
        if (Assets.compact) {
            star1.position.x = AppCanvas.screenWidth / 2;
            star1.anchorPoint.x = 50;

            star2.position.x = star1.position.x + star1.width / 2;
            star2.anchorPoint.x = 0;

            star3.position.x = star1.position.x - star1.width / 2;
            star3.anchorPoint.x = 100;
        }

        powerBar = new StatBar("power.png", detailPanel.width);
        speedBar = new StatBar("speed.png", detailPanel.width);
        armorBar = new StatBar("armor.png", detailPanel.width);
        agilityBar = new StatBar("agility.png", detailPanel.width);

        final int items = Assets.compact ? 3 : 4;
        final int barHeight = powerBar.height;
        // Spreads the bars evenly with a gap of at least zero. For example, a height of 200, bars
        // 20 high and 4 items give 20 + 120/5 = 44 and minTop = (200 - 132)/2 = 34, so the bars
        // sit at 34, 78, 122 and 166.
        final int verticalSpacing = barHeight + Math.max((unlockedPanelHeight - (items * barHeight)) / (items + 1), 0);
        // Compact mode uses 4 strides because the lowest (agility) slot is not added, which keeps
        // the three visible bars centred on half the unlocked height.
        final int minTop = (unlockedPanelHeight - (verticalSpacing * (Assets.compact ? 4 : 3))) / 2;

        powerBar.setPosition(0, minTop + 3 * verticalSpacing);
        detailPanel.addChild(powerBar);

        speedBar.setPosition(0, minTop + 2 * verticalSpacing);
        detailPanel.addChild(speedBar);

        armorBar.setPosition(0, minTop + verticalSpacing);
        detailPanel.addChild(armorBar);

        agilityBar.setPosition(0, minTop);
        if (!Assets.compact) detailPanel.addChild(agilityBar);

        actionLabel = Label2.create("", "tank_menu_font.fnt");

        if (Assets.compact) {
            confirmButton = Assets.createMenuItem("icon_check.png", this);
            confirmButton.setAnchorPoint(100, cancelButton.anchorPoint.y);
            confirmButton.setPosition(AppCanvas.screenWidth - 5, cancelButton.position.y);
        } else {
            // Outside compact mode, confirm is a touch area twice as wide as an arrow, with a
            // framed action label in it, instead of an icon button.
            confirmButton = TouchArea.create(leftArrow.width << 1, (int) (leftArrow.height * 0.8), this);
            confirmButton.setAnchorPoint(50, 50);
            confirmButton.setPosition(AppCanvas.screenWidth / 2, leftArrow.position.y + leftArrow.height / 2);

            final Panel frame = Panel.create("9patch_whitebox_big.png", 0x00555555);
            frame.width = confirmButton.width;
            frame.height = confirmButton.height;
            frame.setAnchorPoint(0, 0);

            confirmButton.addChild(frame);

            actionLabel.setAnchorPoint(50, 50);
            actionLabel.setPosition(frame.width / 2, frame.height / 2);
            frame.addChild(actionLabel);
        }

        rootGroup.addChild( background);
        rootGroup.addChild( nameLabel);
        rootGroup.addChild( leftArrow);
        rootGroup.addChild( rightArrow);
        rootGroup.addChild( confirmButton);
        rootGroup.addChild( cancelButton);
        rootGroup.addChild( detailPanel);

        // Fills in the labels, bars and models for the tank selected on entry.
        refreshSelection();
    }


    public final void itemActivated(Node2 source) {

        if (source == leftArrow) {
            // Wraps around: with 5 tanks, left from 0 gives 4 and right from 4 gives 0.
            Assets.selectedTank--;
            if (Assets.selectedTank < 0) Assets.selectedTank = Assets.tanks.length - 1;
            refreshSelection();
        } else if (source == rightArrow) {
            Assets.selectedTank++;
            if (Assets.selectedTank == Assets.tanks.length)
                Assets.selectedTank = 0;
            refreshSelection();
        } else if (source == cancelButton) {

            // Routed through the key handler so that touch cancel follows the same running-action
            // check as the soft key.
            onKeyReleased(KeyHandler.softKeyLeft);
        } else if (source == confirmButton)
            confirmSelection();
    }


    public final void writeState(DataOutputStream dos) {}

    public final void readState(ContainerReader containerReader) {}

    @Override
    public final void onEnable() {
        if (getEntityComponent(MainMenuScreen.class).enabled) {
            // Starts offset by the vertical gap between the two backgrounds, so the screen lines
            // up with the main menu before it slides to (0,0). Assets.transitionPending uses 0
            // instead of Assets.margin in the lerp.
            rootGroup.setPosition(0, ((MainMenuScreen) getEntityComponent(MainMenuScreen.class)).background.position.y - background.position.y);
            rootGroup.runAction(PointLerpEffect.create(Point2.of(0, 0), Assets.transitionPending ? 0 : Assets.margin));
        }
        MainCanvas.screen.addChild(rootGroup);
        setKeysEnabled(true);
    }

    @Override
    public final void onDisable() {

        // Keys are turned off first, so no input arrives while the slide-out runs.
        setKeysEnabled(false);

        if (getEntityComponent(MainMenuScreen.class).enabled) {
            // Slides back to the main menu's alignment and then detaches itself; without the main
            // menu the group is removed at once.
            rootGroup.runAction(SequenceEffect.create(new Effect[]{PointLerpEffect.create(Point2.of(0, ((MainMenuScreen) getEntityComponent(MainMenuScreen.class)).background.position.y - background.position.y), Assets.margin), new RemoveFromParentEffect()}));
        } else
            rootGroup.removeFromParent(true);
    }

    @Override
    public final boolean onKeyReleased(int key) {

        if (key == KeyHandler.keyLeft || key == KeyHandler.keyNum4) {
            Assets.selectedTank--;
            if (Assets.selectedTank < 0) Assets.selectedTank = Assets.tanks.length - 1;
            refreshSelection();
            return true;
        }

        if (key == KeyHandler.keyRight || key == KeyHandler.keyNum6) {
            Assets.selectedTank++;
			if (Assets.selectedTank == Assets.tanks.length)
                Assets.selectedTank = 0;
            refreshSelection();
            return true;
        }

        if (key == KeyHandler.softKeyLeft) {
            // Ignored while the entity still runs actions, so a transition in progress is not cut
            // short.
            if (entity.numberOfRunningActions() == 0) {
                // Restores the last unlocked tank, so leaving on a locked one does not keep it
                // selected.
                Assets.selectedTank = savedIndex;
                refreshSelection();

                ((MainMenuScreen) getEntityComponent(MainMenuScreen.class)).onEnter();
                removeComponent(this);
            }
            return true;
        }

        if (key == KeyHandler.softKeyRight) {
            // Unlike key 5 and fire, this path does not wait for running actions.
            itemActivated(confirmButton);
            return true;
        }

        if (key == KeyHandler.keyNum5 || key == KeyHandler.keyFire) {
            if (entity.numberOfRunningActions() == 0) confirmSelection();
            return true;
        }
        return super.onKeyReleased(key);
    }

    private void confirmSelection() {
        // Confirms only an unlocked tank, and the null check keeps a second MissionSelectScreen
        // from being added.
        if (Assets.isUnlocked(Assets.selectedTank))
            if (getEntityComponent(MissionSelectScreen.class) == null)
                addComponent(MissionSelectScreen.class);
    }

    private void refreshSelection() {
        final boolean unlocked = Assets.isUnlocked(Assets.selectedTank);

        if (unlocked) savedIndex = Assets.selectedTank;

        if (unlocked) {
            powerBar.setValue(Assets.tanks[Assets.selectedTank].power);
            armorBar.setValue(Assets.tanks[Assets.selectedTank].armor);
            speedBar.setValue(Assets.tanks[Assets.selectedTank].topSpeed);
            agilityBar.setValue(Assets.tanks[Assets.selectedTank].agility);

            detailPanel.height = unlockedPanelHeight;
        } else {
            // The mission number shown is the tank index plus Assets.missionOffset.
            lockedMessage.setText(Localizer.format("Finish mission {} to unlock this tank!", new String[]{String.valueOf(Assets.selectedTank + Assets.missionOffset)}));

            detailPanel.height = lockedPanelHeight;
        }

        powerBar.setVisible(unlocked);
        armorBar.setVisible(unlocked);
        speedBar.setVisible(unlocked);
        agilityBar.setVisible(unlocked);

        nameLabel.setText(Utils.toUpper(Localizer.translate(Assets.tanks[Assets.selectedTank].name, false)));
        actionLabel.setText(Utils.toUpper(Localizer.translate(unlocked ? "Select Tank" : "Locked", false)));

        lockedMessage.setVisible(!unlocked);

        // Loads the chosen tank's models on every change, before the locked look is applied to the
        // freshly bound sprites.
        loadTankModels(findEntity("tank preview"), findEntity("turret preview"), Assets.selectedTank);

        if (!unlocked) {
            // locked tanks are shown with a flat white material
            Material material = new Material();
            material.setColor(Material.AMBIENT, 0xFFFFFFFF);

            // FUNC_MODULATE multiplies the texture by the lit material colour, so the white
            // ambient material takes effect.
            tankPreview.boundSprite.appearances[0].getTexture(0).setBlending(Texture2D.FUNC_MODULATE);
            turretPreview.boundSprite.appearances[0].getTexture(0).setBlending(Texture2D.FUNC_MODULATE);

            tankPreview.boundSprite.appearances[0].setMaterial(unlocked ? null : material);
            turretPreview.boundSprite.appearances[0].setMaterial(unlocked ? null : material);
        }
    }

    public final void onDraw(float deltaTime, GameView world, boolean order) {
        entity.rotate(deltaTime * rotationSpeed, 0.0F, 1.0F, 0.0F);
    }

    /**
     * Looks up the base and turret meshes by built names; for example, index 2 gives "tank02base"
     * and "tank02top". It then moves the body to the tank's hangar z offset while keeping its x
     * and y.
     */
    static void loadTankModels(SceneNode body, SceneNode turret, int tankIndex) {
        body.getBody().bind(MeshModel.loadNamed("all_tanks_64.m3g", new StringBuffer("tank0").append(tankIndex).append("base").toString()));
        turret.getBody().bind(MeshModel.loadNamed("all_tanks_64.m3g", new StringBuffer("tank0").append(tankIndex).append("top").toString()));

        body.setPosition(body.position2.x, body.position2.y, Assets.tanks[tankIndex].hangarOffsetZ);
    }

}
