/*
 * Runs a scripted two-speaker conversation between a general and a soldier, opened when its
 * trigger event starts or stops depending on startOnEnter. layoutScreen freezes world time unless
 * finished is set, disables tank control, the target arrow and all health bars, then grows a panel
 * in two timed steps. At the end of that growth LayoutTask places the portraits and label and
 * calls advanceMessage for the first slot. Key releases and taps then speed up the typing or move
 * to the next of up to eight slots. An empty slot, the right soft key or the skip button calls
 * hideScreen, which collapses the panel and hands off to ExitTask. writeState and readState store
 * the flag and the eight speaker/message pairs in the same fixed order.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Holds eight fixed speaker/message slots rather than a list, so save order, measuring in
 * layoutScreen and the switch in advanceMessage each name every slot explicitly.
 */
public class ConversationDialog extends Component implements MenuItemListener {

    /**
     * When true, layoutScreen leaves world time running, onDisable does not re-enable controls and
     * health bars, and ExitTask finishes the mission instead of possibly opening a tutorial.
     */
    boolean finished;
    /**
     * Starts at -1 so the first advanceMessage call increments it to 0, the first slot.
     */
    private int messageIndex;
    /**
     * Makes layoutScreen run its setup at most once, even if both trigger callbacks fire.
     */
    private boolean initialized;
    /**
     * True from layoutScreen until hideScreen, so hideScreen runs its closing sequence once and
     * onEnable re-adds the panel only while the conversation is open.
     */
    boolean active;
    /**
     * Chooses whether onEvent or onEventStop opens the conversation; it is the first value written
     * and is only read back from data that supports version 12.
     */
    private boolean startOnEnter;
    private boolean firstIsGeneral;
    /**
     * Each message is a localization key passed to Localizer.translate, and an empty key ends the
     * conversation when its slot is reached.
     */
    private String firstMessage;
    private boolean secondIsGeneral;
    private String secondMessage;
    private boolean thirdIsGeneral;
    private String thirdMessage;
    private boolean fourthIsGeneral;
    private String fourthMessage;
    private boolean fifthIsGeneral;
    private String fifthMessage;
    private boolean sixthIsGeneral;
    private String sixthMessage;
    private boolean seventhIsGeneral;
    private String seventhMessage;
    private boolean eighthIsGeneral;
    private String eighthMessage;
    private TouchArea skipButton;
    /**
     * Wraps the current message's typing so that onKeyReleased can raise its speed while the label
     * still runs it.
     */
    private SpeedEffect typewriter;
    Owner soldierSprite;
    Owner generalSprite;
    Label2 messageLabel;
    Frame backgroundPanel;
    /**
     * Tallest measured message plus padding, which sets the panel height in layoutScreen.
     */
    private int maxTextHeight;
    private int textWidth;
    private int panelWidth;
    /**
     * Set by LayoutTask once the content is placed; until then every input handler ignores input.
     */
    boolean ready;
    /**
     * Set on a press and cleared by the matching release, so a release only acts after a press
     * seen while ready.
     */
    private boolean awaitingInput;

    public ConversationDialog() {
        finished = false;
        messageIndex = -1;
        initialized = false;
        active = false;
        startOnEnter = true;
        firstIsGeneral = false;
        firstMessage = "";
        secondIsGeneral = false;
        secondMessage = "";
        thirdIsGeneral = false;
        thirdMessage = "";
        fourthIsGeneral = false;
        fourthMessage = "";
        fifthIsGeneral = false;
        fifthMessage = "";
        sixthIsGeneral = false;
        sixthMessage = "";
        seventhIsGeneral = false;
        seventhMessage = "";
        eighthIsGeneral = false;
        eighthMessage = "";
        maxTextHeight = 0;
        textWidth = 0;
        // For example, a 240-pixel-wide screen gives a 216-pixel panel.
        panelWidth = (int) (AppCanvas.screenWidth * 0.9F);
        ready = false;
        awaitingInput = false;
    }

    public final void start() {
        // Uses the largest short value as touch priority; layoutScreen adds the skip button one
        // above it.
        entity.touchPriority = Short.MAX_VALUE;
        Label2 skipLabel = Label2.create(Utils.toUpper(Localizer.translate("SKIP", false)), "tank_menu_font.fnt");
        // Sizes the button to 1.5 times its label, hides it in compact layout, and pins its
        // top-right corner 5 pixels from the screen's top-right.
        skipButton = TouchArea.create((int) (skipLabel.width * 1.5F), (int) (skipLabel.height * 1.5D), this);
        skipButton.setVisible(!Assets.compactLayout);
        skipButton.setAnchorPoint(100, 0);
        skipButton.setPosition(AppCanvas.screenWidth - 5, 5);
        skipLabel.setAnchorPoint(50, 50);
        skipLabel.setPosition(skipButton.width / 2, skipButton.height / 2);
        skipButton.addChild(skipLabel);
    }

    /**
     * Opens the conversation on the trigger's start event only when startOnEnter is true.
     */
    public final void onEvent(BaseElement event) {
        if (startOnEnter)
            layoutScreen();
    }

    /**
     * Opens on the trigger's stop event when startOnEnter is false.
     */
    public final void onEventStop(BaseElement event) {
        if (!startOnEnter) {
            layoutScreen();
        }
    }

    /**
     * Builds the dialog, measures its text and starts the panel animation; input stays ignored
     * until LayoutTask sets ready.
     */
    public final void layoutScreen() {
        if (!initialized) {
            HudScreen hud = (HudScreen) findComponent(HudScreen.class);
            hud.setPauseVisible(false);
            ready = false;
            setKeysEnabled(true);
            setTouchEnabled(true);
            Component pauseMenu;
            if ((pauseMenu = findComponent(PauseMenuScreen.class)) != null)
                pauseMenu.removeComponent(pauseMenu);
            Component[] healthBars = getComponents(UnitHealthBar.class);
            // Counts down through every health bar and disables each before the dialog appears.
            for (int i = healthBars.length; i-- != 0; healthBars[i].setEnabledInternal(false, false)) ;
            generalSprite = Owner.load(new String[]{
                "gen512A.png", "gen512A_mouth.png"
            }, "general.anu");
            soldierSprite = Owner.load(new String[]{
                "sol512A.png", "sol512_mouth.png"
            }, "soldier.anu");
            String playerName = new StringBuffer().append(Localizer.translate("playerName", false)).append(":\n").toString();
            // Compact layout keeps only a 5-pixel margin per side; otherwise both portraits sit
            // beside the text. For example, a 216 panel with two 64-wide portraits leaves 216 - 8
            // - 128 = 80 pixels.
            textWidth = Assets.compactLayout ? panelWidth - 10 : panelWidth - 8 - generalSprite.width - soldierSprite.width;
            messageLabel = Label2.create("", "tank_menu_font_small.fnt");
            // Screens 220 pixels tall or less get tighter lines so long messages still fit.
            messageLabel.setLineSpacing(AppCanvas.screenHeight <= 220 ? -4 : 0);
            messageLabel.setMaxWidth(textWidth);
            // measure every message so the panel is tall enough for the longest one
            messageLabel.setText(new StringBuffer().append(playerName).append(Localizer.translate(firstMessage, false)).toString());
            maxTextHeight = Math.max(maxTextHeight, messageLabel.height);
            messageLabel.setText(new StringBuffer().append(playerName).append(Localizer.translate(secondMessage, false)).toString());
            maxTextHeight = Math.max(maxTextHeight, messageLabel.height);
            messageLabel.setText(new StringBuffer().append(playerName).append(Localizer.translate(thirdMessage, false)).toString());
            maxTextHeight = Math.max(maxTextHeight, messageLabel.height);
            messageLabel.setText(new StringBuffer().append(playerName).append(Localizer.translate(fourthMessage, false)).toString());
            maxTextHeight = Math.max(maxTextHeight, messageLabel.height);
            messageLabel.setText(new StringBuffer().append(playerName).append(Localizer.translate(fifthMessage, false)).toString());
            maxTextHeight = Math.max(maxTextHeight, messageLabel.height);
            messageLabel.setText(new StringBuffer().append(playerName).append(Localizer.translate(sixthMessage, false)).toString());
            maxTextHeight = Math.max(maxTextHeight, messageLabel.height);
            messageLabel.setText(new StringBuffer().append(playerName).append(Localizer.translate(seventhMessage, false)).toString());
            maxTextHeight = Math.max(maxTextHeight, messageLabel.height);
            messageLabel.setText(new StringBuffer().append(playerName).append(Localizer.translate(eighthMessage, false)).toString());
            maxTextHeight = Math.max(maxTextHeight, messageLabel.height);
            // Adds 4 pixels of padding; compact layout also reserves the portrait height plus 10,
            // because the portraits sit below the text there.
            maxTextHeight += 4;
            if (Assets.compactLayout) {
                maxTextHeight += generalSprite.height + 10;
            }
            messageLabel.setText("");
            // The panel starts at 1 by 1 and is sized only by the animation below.
            backgroundPanel = Frame.create(1, 1, -14540254, -12303292, 10);
            OffsetWidget dialogLayer = new OffsetWidget();
            backgroundPanel.addChild(dialogLayer, 1, 1);
            generalSprite.setAnchorPoint(100, Assets.compactLayout ? 100 : 50);
            soldierSprite.setAnchorPoint(0, Assets.compactLayout ? 100 : 50);
            backgroundPanel.setAnchorPoint(50, 50);
            backgroundPanel.setPosition(AppCanvas.screenWidth / 2, AppCanvas.screenHeight / 2);
            // Widens the panel to full width in 500 ms, then grows it to the larger of the text
            // height and general height + 8 in 300 ms, and only then runs LayoutTask.
            backgroundPanel.runAction(SequenceEffect.create(new Effect[]{
                EaseInEffect.create(SizeLerpEffect.create(Point2.of(panelWidth, 1), 500)),
                EaseInEffect.create(SizeLerpEffect.create(Point2.of(panelWidth, Math.max(maxTextHeight, generalSprite.height + 8)), 300)),
                TriggerEffect.create(new LayoutTask(this, dialogLayer))
            }));
            MainCanvas.screen.addChild(backgroundPanel, Short.MAX_VALUE);
            // Places the skip button one touch priority above the dialog so it gets touches first.
            MainCanvas.screen.addChild(skipButton, entity.touchPriority + 1);
            Component tank = findComponent(TankController.class);
            tank.setEnabled(false);
            Component targetArrow = findComponent(TargetArrow.class);
            targetArrow.setEnabled(false);
            // Stops world time while the conversation runs; onDisable and ExitTask set it back to
            // 1.
            if (!finished)
                World2.timeScale = 0.0F;
            active = true;
            initialized = true;
        }
    }

    /**
     * Removes content at once, then shrinks the panel to height 1 over 500 ms before ExitTask; the
     * active check stops a second call from restarting the animation.
     */
    final void hideScreen() {
        if (active) {
            HudScreen hud = (HudScreen) findComponent(HudScreen.class);
            hud.setPauseVisible(true);
            active = false;
            backgroundPanel.stopAllActions();
            messageLabel.removeFromParent(true);
            generalSprite.removeFromParent(true);
            soldierSprite.removeFromParent(true);
            skipButton.removeFromParent(true);
            backgroundPanel.runAction(SequenceEffect.create(new Effect[]{
                EaseInEffect.create(SizeLerpEffect.create(Point2.of(backgroundPanel.width, 1), 500)),
                TriggerEffect.create(new ExitTask(this))
            }));
        }
    }

    /**
     * When re-enabled mid-conversation, disables the controls again, re-adds the panel and skip
     * button, and refreezes time.
     */
    public final void onEnable() {
        if (active) {
            Component tank = findComponent(TankController.class);
            tank.setEnabledInternal(false, false);
            Component targetArrow = findComponent(TargetArrow.class);
            targetArrow.setEnabledInternal(false, false);
            MainCanvas.screen.addChild(backgroundPanel);
            MainCanvas.screen.addChild(skipButton);
            World2.timeScale = 0.0F;
        }
    }

    /**
     * Restores controls and health bars unless finished, removes the panel only if layoutScreen
     * built it, and always turns input off and sets time back to 1.
     */
    public final void onDisable() {
        if (!finished) {
            Component[] healthBars = getComponents(UnitHealthBar.class);
            for (int i = healthBars.length; i-- != 0; healthBars[i].setEnabledInternal(true, false)) ;
            Component tank = findComponent(TankController.class);
            tank.setEnabledInternal(true, false);
            Component targetArrow = findComponent(TargetArrow.class);
            targetArrow.setEnabledInternal(true, false);
        }
        if (backgroundPanel != null) {
            backgroundPanel.removeFromParent(true);
            skipButton.removeFromParent(true);
        }
        setKeysEnabled(false);
        setTouchEnabled(false);
        World2.timeScale = 1.0F;
    }

    /**
     * A pointer event acts as a fire press and release, so a tap advances or speeds up text like
     * the fire key; it always reports the event as handled.
     */
    public final boolean handleInput(Cursor cursor) {
        if (ready) {
            onKeyPressed(KeyHandler.keyFire);
            onKeyReleased(KeyHandler.keyFire);
        }
        return true;
    }

    /**
     * Returns true in every case, so keys stay consumed while the dialog exists even before it is
     * ready.
     */
    public final boolean onKeyPressed(int keyCode) {
        if (ready) {
            awaitingInput = true;
        }
        return true;
    }

    public final boolean onKeyReleased(int keyCode) {
        if (ready) {
            // Fire or the 5 key either speeds up unfinished typing or moves to the next message.
            if (awaitingInput && (keyCode == KeyHandler.keyFire || keyCode == KeyHandler.keyNum5)) {
                awaitingInput = false;
                // while the text is still being typed, speed it up instead of advancing
                if (messageLabel.numberOfRunningActions() != 0) {
                    // The first speed-up sets 20, and any later press while still typing sets 100.
                    if (typewriter.speed < 20.0F) {
                        typewriter.setSpeed(20.0F);
                    } else {
                        typewriter.setSpeed(100.0F);
                    }
                } else {
                    advanceMessage();
                }
                return true;
            }
            // The right soft key closes the whole conversation at once.
            if (awaitingInput && keyCode == KeyHandler.softKeyRight) {
                awaitingInput = false;
                hideScreen();
                return true;
            }
        }
        return true;
    }

    /**
     * Moves to the next slot and starts typing it; any index past 7 leaves message empty and
     * closes the dialog.
     */
    private void advanceMessage() {
        // Stops the previous typing so two messages never write to the label at once.
        messageLabel.stopAllActions();
        String message = "";
        boolean isGeneral = false;
        messageIndex++;
        switch (messageIndex) {
            case 0: {
                message = firstMessage;
                isGeneral = firstIsGeneral;
                break;
            }
            case 1: {
                message = secondMessage;
                isGeneral = secondIsGeneral;
                break;
            }
            case 2: {
                message = thirdMessage;
                isGeneral = thirdIsGeneral;
                break;
            }
            case 3: {
                message = fourthMessage;
                isGeneral = fourthIsGeneral;
                break;
            }
            case 4: {
                message = fifthMessage;
                isGeneral = fifthIsGeneral;
                break;
            }
            case 5: {
                message = sixthMessage;
                isGeneral = sixthIsGeneral;
                break;
            }
            case 6: {
                message = seventhMessage;
                isGeneral = seventhIsGeneral;
                break;
            }
            case 7: {
                message = eighthMessage;
                isGeneral = eighthIsGeneral;
                break;
            }
        }
        if (message.length() == 0) {
            hideScreen();
            return;
        }
        // The speaker shows frame 0 with animation on, and the listener shows frame 1 with
        // animation off until StopTalkingTask stops both.
        if (isGeneral) {
            generalSprite.setFrame(0, true);
            soldierSprite.setFrame(1, false);
        } else {
            generalSprite.setFrame(1, false);
            soldierSprite.setFrame(0, true);
        }
        messageLabel.setText("");
        // General text is right-aligned beside the general's portrait at the top; soldier text is
        // left-aligned and anchored to the bottom. Compact layout keeps the label's current height
        // and uses 5-pixel side margins.
        if (isGeneral) {
            messageLabel.alignment = 2;
            messageLabel.setAnchorPoint(100, Assets.compactLayout ? 100 : 0);
            messageLabel.setPosition(Assets.compactLayout ? backgroundPanel.width - 5 : backgroundPanel.width - soldierSprite.width - 4, Assets.compactLayout ? messageLabel.position.y : 2);
        } else {
            messageLabel.alignment = 0;
            messageLabel.setAnchorPoint(0, 100);
            messageLabel.setPosition(Assets.compactLayout ? 5 : soldierSprite.width + 4, Assets.compactLayout ? messageLabel.position.y : backgroundPanel.height - 2);
        }
        // The translated length sets the typing time; for example, a 30-character line gives 30 *
        // 1000 / 15 = 2000 ms.
        message = Localizer.translate(message, false);
        // typing runs at 15 characters per second
        SpeedEffect effect = new SpeedEffect(SequenceEffect.create(new Effect[]{
            new TypewriterText(message, new StringBuffer().append(isGeneral ? Localizer.translate("generalName", false) : Localizer.translate("playerName", false)).append(":\n").toString(), message.length() * 1000 / 15), TriggerEffect.create(new StopTalkingTask(this))
        }));
        // Kept so later key releases can change the typing speed; when typing ends the sequence
        // runs StopTalkingTask.
        typewriter = effect;
        messageLabel.runAction(effect);
    }

    /**
     * The field order here must match readState exactly.
     */
    public final void writeState(DataOutputStream target) throws IOException {
        target.writeBoolean(startOnEnter);
        target.writeBoolean(firstIsGeneral);
        target.writeUTF(firstMessage);
        target.writeBoolean(secondIsGeneral);
        target.writeUTF(secondMessage);
        target.writeBoolean(thirdIsGeneral);
        target.writeUTF(thirdMessage);
        target.writeBoolean(fourthIsGeneral);
        target.writeUTF(fourthMessage);
        target.writeBoolean(fifthIsGeneral);
        target.writeUTF(fifthMessage);
        target.writeBoolean(sixthIsGeneral);
        target.writeUTF(sixthMessage);
        target.writeBoolean(seventhIsGeneral);
        target.writeUTF(seventhMessage);
        target.writeBoolean(eighthIsGeneral);
        target.writeUTF(eighthMessage);
    }

    public final void readState(ContainerReader source) {
        // older data has no start-on-enter flag
        if (source.isVersionSupported(12)) {
            startOnEnter = source.readBool();
        }
        // The slot pairs follow in the same order writeState uses.
        firstIsGeneral = source.readBool();
        firstMessage = source.readString();
        secondIsGeneral = source.readBool();
        secondMessage = source.readString();
        thirdIsGeneral = source.readBool();
        thirdMessage = source.readString();
        fourthIsGeneral = source.readBool();
        fourthMessage = source.readString();
        fifthIsGeneral = source.readBool();
        fifthMessage = source.readString();
        sixthIsGeneral = source.readBool();
        sixthMessage = source.readString();
        seventhIsGeneral = source.readBool();
        seventhMessage = source.readString();
        eighthIsGeneral = source.readBool();
        eighthMessage = source.readString();
    }

    /**
     * Activating the skip button closes the conversation.
     */
    public final void itemActivated(Node2 item) {
        hideScreen();
    }

    /**
     * Lets LayoutTask show the first message through the private advanceMessage.
     */
    static void skipToNext(ConversationDialog dialog) {
        dialog.advanceMessage();
    }

    /**
     * Lets ExitTask read finished.
     */
    static boolean isFinished(ConversationDialog dialog) {
        return dialog.finished;
    }
}
