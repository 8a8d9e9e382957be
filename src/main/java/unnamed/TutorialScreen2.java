/*
 * Shows a modal tutorial overlay: while it is enabled, the tank controller is off,
 * World2.timeScale is 0, and the overlay sits on top of the screen and takes every key and touch.
 * Messages are shown one by one through showNextMessage, which advances on any released key and
 * removes the component after the last message; onDisable then restores control, time and the
 * display.
 */
package unnamed;

import java.io.DataOutputStream;

public class TutorialScreen2 extends Component {

    private Node2 rootGroup;

    private Panel messageBox;
    private Label2 messageText;

    /**
     * Starts at -1 so that the first showNextMessage call shows message 0.
     */
    private int messageIndex = -1;

    /**
     * Positions are computed once, from the screen size at construction.
     */
    private TutorialMessage[] messages = new TutorialMessage[]{
            new TutorialMessage("tutMsg1", Point2.of(AppCanvas.screenWidth / 4, AppCanvas.screenHeight / 2)),
            new TutorialMessage("tutMsg2", Point2.of(AppCanvas.screenWidth * 3 / 4, AppCanvas.screenHeight / 2)),
            new TutorialMessage("tutMsg3", Point2.of(AppCanvas.screenWidth * 3 / 4, AppCanvas.screenHeight / 2)),
            new TutorialMessage("tutMsg4", Point2.of(AppCanvas.screenWidth * 3 / 4, AppCanvas.screenHeight / 2)),
            new TutorialMessage("tutMsg5", Point2.of(AppCanvas.screenWidth / 2, (int) (AppCanvas.screenHeight * 0.6))),
            new TutorialMessage("tutMsg6", Point2.of(AppCanvas.screenWidth / 2, (int) (AppCanvas.screenHeight * 0.15))),
    };

    public TutorialScreen2() {
        rootGroup = Node2.create();
    }

    public final void start() {
        messageBox = Panel.create("transparent.png", 0xFFFFFFFF);

        messageText = Label2.create("", "tank_menu_font_small.fnt");
        messageText.alignment = 1;
        messageText.setMaxWidth((int)( (float)AppCanvas.screenWidth * 0.42f));

        messageBox.addChild(messageText);
        rootGroup.addChild(messageBox);

        // These are the highest values a short can hold, so this entity gets input ahead of the
        // others.
        entity.touchPriority = Short.MAX_VALUE;
         entity.keyPriority = Short.MAX_VALUE;
    }

    @Override
    public final void onEnable() {
        findComponent(TankController.class).setEnabledInternal(false, false);
        
        // the game is paused while the tutorial is shown
        World2.timeScale = 0.0F;
				
        setKeysEnabled(true);
        setTouchEnabled(true);
				
        MainCanvas.screen.addChild(rootGroup, Short.MAX_VALUE);
				
        showNextMessage();
    }

    @Override
    public final void onDisable() {
        findComponent(TankController.class).setEnabledInternal(true, false);
        
        World2.timeScale = 1.0F;

        setKeysEnabled(false);
        setTouchEnabled(false);

        rootGroup.removeFromParent(true);
    }



    public final void writeState(DataOutputStream dos) {}

    public final void readState(ContainerReader containerReader) {}

    @Override
    public final boolean onKeyReleased(int key) {
        showNextMessage();
        return true;
    }

    @Override
    public final boolean handleInput(Cursor pointer) {
        // Consumes every pointer event without advancing, so touches neither pass through nor skip
        // messages.
        return true;
    }

    @Override
    public final void onDetach() {
        showNextMessage();
    }

    private void showNextMessage() {
        messageIndex++;

        if (messageIndex < messages.length) {
            messageText.setText(Localizer.translate(messages[messageIndex].text, false));
            // The box is 10 larger than the text in each direction, and the text is centred in it.
            messageBox.width = messageText.width + 10;
            messageBox.height = messageText.height + 10;
            messageText.setPosition(messageBox.width / 2, messageBox.height / 2);
            messageBox.setPosition(messages[messageIndex].position);

            // For the fifth message, the arrow toggles every 400 between hidden and shown,
            // repeating until the next message.
            if (messageIndex == 4) {
                // make the arrow blink
                SequenceEffect toggle = SequenceEffect.create(new Effect[] {
                        new ClearFlagEffect(),
                        TimerEffect.create(400),
                        new SetFlagEffect(),
                        TimerEffect.create(400)});

                findEntity("arrow").getBody().boundSprite.runAction(RepeatForeverEffect.create(toggle));
            } else {
                // Shows the arrow before stopping its actions, so a blink stopped while hidden
                // does not leave it invisible.
                findEntity("arrow").getBody().boundSprite.setVisible(true);
                findEntity("arrow").getBody().boundSprite.stopAllActions();
            }
        } else
            removeComponent(this);
    }
}
