/*
 * On execute, sets the singleton CanvasManager's screen to a new MainCanvas built from filePath.
 */
package unnamed;

final class ResourceLoadTask implements Event {
    private final String filePath;

    ResourceLoadTask(String filePath) {
        this.filePath = filePath;
    }


    @Override
    public void execute() {
        CanvasManager.getInstance().setScreen(new MainCanvas(filePath));
    }
}
