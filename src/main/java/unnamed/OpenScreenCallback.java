package unnamed;

/**
 * Callback that disables the tank select screen once the mission select screen has slid in.
 */
final class OpenScreenCallback implements Event {
  private final MissionSelectScreen screen;

  OpenScreenCallback(MissionSelectScreen screen) {
    this.screen = screen;
  }

  /**
   * Runs only after the slide-in finishes, so the tank select screen stays enabled during the
   * animation.
   */
  public final void execute() {
    screen.getEntityComponent(TankSelectScreen.class).setEnabledInternal(false, false);
  }
}
