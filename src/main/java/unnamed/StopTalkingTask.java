package unnamed;

final class StopTalkingTask implements Event {

    private final ConversationDialog screen;

    StopTalkingTask(ConversationDialog self) {
        screen = self;
    }

    public final void reset() {
        screen.generalSprite.setAnimated(false);
        screen.soldierSprite.setAnimated(false);
    }
}
