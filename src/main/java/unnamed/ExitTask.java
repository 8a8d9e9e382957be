package unnamed;

final class ExitTask implements Event {

    private final ConversationDialog screen;

    ExitTask(ConversationDialog dialog) {
        screen = dialog;
    }

    public final void execute() {
        screen.backgroundPanel.removeFromParent(true);
        World2.timeScale = 1.0F;
        // drop the whole entity when the dialog was all it held, else only this component
        if (screen.entity.components.size <= 2 && screen.entity.children.isEmpty())
            screen.entity.removeFromParent(true);
        else
            screen.removeComponent(ConversationDialog.class);
        if (ConversationDialog.isFinished(screen)) {
            MissionController mission = (MissionController) screen.findComponent(MissionController.class);
            mission.finishMission();
        } else if (AppCanvas.pointerEvents && Assets.currentMission == 0 && !AppCanvas.editorMode) {
            Component mission = screen.findComponent(MissionController.class);
            mission.getComponent(TutorialScreen2.class);
        }
    }
}
