/*
 * Builds a gunsight-style HUD. The constructor sizes everything from the given width and height:
 * two color-0 bars, a centered crosshair, a compass strip, a blinking red reload text and an inner
 * frame. The tank icon is created here, but `onEnter` attaches it to the parent node and `onExit`
 * removes it. `visit` first runs the normal child traversal, then paints the frame's corner
 * brackets and tiles the optional overlay sprite by hand.
 */
package unnamed;

public final class BattleHud extends Node2
{
    private Sprite3 overlayTile;
    private int frameWidth;
    private int frameHeight;
    public CompassStrip compass;
    public TankIcon tankIcon;
    public TextField reloadText;
    private int cornerLength;
    
    public BattleHud(final Sprite3 overlayTile, final int width, final int height) {
        this.cornerLength = 10;
        this.overlayTile = overlayTile;
        // The overlay is hidden so the normal child pass skips it. `visit` draws it repeatedly at
        // tile positions instead.
        if (this.overlayTile != null) {
            this.overlayTile.setAnchorPoint(0, 0);
            this.overlayTile.setVisible(false);
            this.addChild(this.overlayTile);
        }
        this.setAnchorPoint(0, 0);
        this.width = width;
        this.height = height;
        // The frame keeps five sixths of the width and half of the height. For example, 240x320
        // gives a 200x160 frame.
        this.frameWidth = width - width / 6;
        this.frameHeight = height - height / 2;
        final ColorLayer topBar = ColorLayer.create(width, height / 6, 0);
        final ColorLayer bottomBar;
        (bottomBar = ColorLayer.create(width, height / 6, 0)).setAnchorPoint(0, 100);
        bottomBar.setPosition(0, height);
        topBar.setPosition(0, 0);
        this.addChild(topBar);
        this.addChild(bottomBar);
        final Sprite3 crosshair;
        (crosshair = Sprite3.create("crosshairs_hud.png")).setAnchorPoint(50, 100);
        this.addChild(crosshair);
        crosshair.setPosition(width / 2, height / 2);
        (this.compass = new CompassStrip(this.frameWidth - (this.cornerLength << 1) - 10)).setPosition(width / 2, height - (height - this.frameHeight >> 1));
        // The compass is always built because the reload text below is placed from its position
        // and height, but it is only attached in Android mode.
        if (AppCanvas.androidMode) {
            this.addChild(this.compass);
        }
        (this.reloadText = TextField.create(Localizer.translate("reloading...", false))).color = 16711680;
        this.reloadText.setAnchorPoint(50, 100);
        // The text's y is offset from the compass's y by twice the compass height plus half the
        // text's own height.
        this.reloadText.setPosition(AppCanvas.screenWidth / 2, this.compass.position.y - (this.compass.height << 1) - this.reloadText.height / 2);
        // Endless blink: a pause, a 300 fade out, a pause, a 300 fade in, then repeat.
        this.reloadText.runAction(RepeatForeverEffect.create(SequenceEffect.create(new Effect[] { TimerEffect.create(200), FadeOutEffect.create(300), TimerEffect.create(200), FadeInEffect.create(300) })));
        this.addChild(this.reloadText);
        (this.tankIcon = new TankIcon()).setPosition(AppCanvas.screenWidth / 2, AppCanvas.screenHeight - bottomBar.height / 2);
        this.tankIcon.setAnchorPoint(0, 0);
    }
    
    public final void onEnter() {
        // The icon is only shown on screens taller than 320 pixels. `onExit` removes it
        // unconditionally either way.
        if (AppCanvas.screenHeight > 320) {
            this.parent.addChild(this.tankIcon);
        }
        super.onEnter();
    }
    
    public final void onExit() {
        this.tankIcon.removeFromParent(true);
        super.onExit();
    }
    
    public final void visit(final Painter painter, final long frameId, final boolean changed, final boolean forceRender) {
        super.visit(painter, frameId, changed, forceRender);
        // Extra painting happens only when visible, when `colorMask` is nonzero, and when both
        // `changed` and `forceRender` are true.
        if (this.visible && this.colorMask != 0 && (changed && forceRender)) {
            painter.setColor(-1);
            painter.setClipRect(0, -AppCanvas.screenHeight, AppCanvas.screenWidth, AppCanvas.screenHeight);
            final int left;
            // The frame is centered horizontally. With width 240 and frameWidth 200, left = 20 and
            // right = 220.
            final int right = (left = this.width - this.frameWidth >> 1) + this.frameWidth;
            final int top;
            // The painter uses negated y, so the frame's top is measured down from screen height
            // by half the vertical margin.
            final int bottom = (top = -(AppCanvas.screenHeight - (this.height - this.frameHeight >> 1))) + this.frameHeight;
            // corner brackets of the sight frame
            painter.fillRect(left, top, this.cornerLength, 1);
            painter.fillRect(left, top, 1, this.cornerLength);
            painter.fillRect(left, bottom, this.cornerLength, 1);
            painter.fillRect(left, bottom - this.cornerLength, 1, this.cornerLength);
            painter.fillRect(right - this.cornerLength, bottom, this.cornerLength, 1);
            painter.fillRect(right, bottom - this.cornerLength, 1, this.cornerLength);
            painter.fillRect(right - this.cornerLength, top, this.cornerLength, 1);
            painter.fillRect(right, top, 1, this.cornerLength);
            if (this.overlayTile != null) {
                // tile the overlay sprite over the whole HUD
                for (int i = 0; i < this.height; i += this.overlayTile.frame.texture.height) {
                    for (int j = 0; j < this.width; j += this.overlayTile.frame.texture.width) {
                        this.overlayTile.setPosition(j, i);
                        this.overlayTile.draw(painter);
                    }
                }
            }
        }
    }
}
