package unnamed;

final class HideTask implements Event {

    private final ConversationDialog screen;

    HideTask(ConversationDialog self) {
        screen = self;
    }

    public final void reset() {
        screen.generalSprite.setAnimated(false);
        screen.soldierSprite.setAnimated(false);
    }
}
