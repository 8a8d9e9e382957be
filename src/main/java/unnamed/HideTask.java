package unnamed;

final class HideTask implements Event {

    private final ge screen;

    HideTask(ge self) {
        screen = self;
    }

    public final void reset() {
        screen.generalSprite.setAnimated(false);
        screen.soldierSprite.setAnimated(false);
    }
}
