/*
 * Fires after the dialog panel finishes growing. It centres the label in the panel, or in compact
 * layout puts it above the portraits, and places the general at the right edge with the soldier at
 * the left edge at the same height. It sizes the inner layer to the panel and attaches the label
 * and portraits.
 */
package unnamed;

final class LayoutTask implements Event {

    private final OffsetWidget panel;
    private final ConversationDialog screen;

    LayoutTask(ConversationDialog dialog, OffsetWidget panel) {
        screen = dialog;
        this.panel = panel;
    }

    public final void execute() {
        screen.messageLabel.setPosition(screen.backgroundPanel.width / 2, Assets.compactLayout ? screen.backgroundPanel.height - 10 - screen.generalSprite.height : screen.backgroundPanel.height / 2);
        screen.generalSprite.setPosition(screen.backgroundPanel.width - 2, Assets.compactLayout ? screen.backgroundPanel.height - 5 : screen.backgroundPanel.height / 2);
        screen.soldierSprite.setPosition(2, screen.generalSprite.position.y);
        panel.width = screen.backgroundPanel.width;
        panel.height = screen.backgroundPanel.height;
        panel.addChild(screen.messageLabel);
        screen.backgroundPanel.addChild(screen.generalSprite);
        screen.backgroundPanel.addChild(screen.soldierSprite);
        // Ready is set before the first message starts so that input can speed it up or advance
        // it.
        screen.ready = true;
        ConversationDialog.skipToNext(screen);
    }
}
