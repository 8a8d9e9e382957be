package unnamed;

final class HideTask implements Event {

    private final ge screen;

    HideTask(ge self) {
        screen = self;
    }

    public final void execute() {
        screen.generalSprite.setAnimated(false);
        screen.soldierSprite.setAnimated(false);
    }
}
