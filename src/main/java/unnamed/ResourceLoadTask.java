package unnamed;

final class ResourceLoadTask implements Event {
    private final String filePath;

    ResourceLoadTask(String filePath) {
        this.filePath = filePath;
    }


    @Override
    public void reset() {
        CanvasManager.getInstance().setScreen(new MainCanvas(filePath));
    }
}
