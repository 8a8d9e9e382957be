/*
 * Runs after a message finishes typing and turns off both portraits' animation until the next
 * message turns the speaker's back on.
 */
package unnamed;

final class StopTalkingTask implements Event {

    private final ConversationDialog screen;

    StopTalkingTask(ConversationDialog dialog) {
        screen = dialog;
    }

    public final void execute() {
        screen.generalSprite.setAnimated(false);
        screen.soldierSprite.setAnimated(false);
    }
}
