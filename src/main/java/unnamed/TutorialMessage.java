/*
 * Pairs a tutorial text key with the screen point where its message box is placed.
 */
package unnamed;

final class TutorialMessage {
    String text;
    Point2 position;

    public TutorialMessage(String text, Point2 position) {
        this.text = text;
        this.position = position;
    }
}
