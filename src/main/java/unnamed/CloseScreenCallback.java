package unnamed;

/**
 * Callback that removes the mission select screen once it has slid out.
 */
final class CloseScreenCallback implements Event {
  /**
   * The screen whose component is removed when this event runs.
   */
  private final MissionSelectScreen screen;

  CloseScreenCallback(MissionSelectScreen screen) {
    this.screen = screen;
  }

  public final void execute() {
    screen.removeComponent(MissionSelectScreen.class);
  }
}
