package unnamed;

/**
 * Callback that removes the mission select screen once it has slid out.
 */
final class ReloadMissionCallback implements Event {
  private final MissionSelectScreen screen;

  ReloadMissionCallback(MissionSelectScreen screen) {
    this.screen = screen;
  }

  public final void execute() {
    screen.removeComponent(MissionSelectScreen.class);
  }
}
