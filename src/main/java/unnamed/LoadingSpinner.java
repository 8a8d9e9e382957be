/*
 * Draws a loading indicator made of a ring of four filled dots that steps through eight positions,
 * one step per 100 ms of frame time. When not in Android mode and a progressReader is set, it also
 * draws the percentage of bytes read so far. Dot colors are blended from startColor towards
 * endColor, so the dots fade along the ring. onExit clears the shared static reader, so a finished
 * load is no longer reported.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Animated spinner shown while loading, with the load progress as text.
 */
public final class LoadingSpinner extends Node2 {

    /**
     * ARGB colors: the first dot uses startColor, and each later dot moves a further quarter of
     * the way towards endColor.
     */
    private int
            startColor = 0xFFFFFFFF,
            endColor = 0xFF000000;

    private int frame = 0;
    private long  nextFrameTime = System.currentTimeMillis();

    public LoadingSpinner(int width, int height) {
        setAnchorPoint(50, 50);
        this.width = width;
        this.height = height;
    }

    /**
     * Reader whose progress is displayed, cleared on exit
     */
    public static ContainerReader progressReader = null;

    public final void onExit() {
        progressReader = null;
        super.onExit();
    }

    public final void draw(Painter painter) {

        getWorldPosition(scratchPoint);

        // The scaled size only shifts the anchor, while the centre is found with the unscaled
        // size; with width 80, scale 1 and anchor 50, x loses 40 and then gains 40, so the ring
        // stays centred on the world position.
        int sw = (int) (width * scale.scaleX), sh = (int) (height * scale.scaleY);

        if (anchorApplied) {
            scratchPoint.x -= anchorPoint.x == 0 ? 0 : sw * anchorPoint.x / 100;
            scratchPoint.y -= anchorPoint.y == 0 ? 0 : sh * anchorPoint.y / 100;
        }
        scratchPoint.x += width >> 1;
        scratchPoint.y += height >> 1;

        // The y values are negated when drawn, so this clip spans -screenHeight to 0 and covers
        // the whole screen in that space.
        painter.setClipRect(0, -AppCanvas.screenHeight, AppCanvas.screenWidth, AppCanvas.screenHeight);

        if (!AppCanvas.androidMode && progressReader != null) {
            painter.setColor(0xFFFFFFFF);
            // The float division gives the percentage, for example 512 bytes read of 2048 gives
            // 25%.
            painter.drawString(new StringBuffer().append((int) (100f * progressReader.bytesRead / progressReader.size)).append("%").toString(), scratchPoint.x, -scratchPoint.y, Graphics.BASELINE | Graphics.HCENTER);
        }

        // Each dot's diameter is a sixth of the width, and the ring radius keeps dots inside the
        // box: for width 96, w=16, h=8 and sr=(96-16)>>1=40.
        int w = width / 6, h = w >> 1;
        int sr = width - w >> 1;
        long time;
        // The frame advances at most once per draw, then waits 100 ms of CanvasManager frame time;
        // frame stays in 0..7.
        if (nextFrameTime < (time = CanvasManager.lastFrameTime)) {
            frame++;
            frame %= 8;
            nextFrameTime = time + 100;
        }

        // The start angle moves back one eighth of a turn per frame, which turns the whole ring.
        float angle = -frame * 0.7853982F;
        for (int i = 0, alpha = 0, x, y; i++ != 4; ) {

            // The corner of each dot's bounding box is shifted by its radius, with y added because
            // y is negated when drawn, so the dot sits centred on the ring point.
            x = (int) (sr * Math.cos(angle)) - h;
            y = (int) (sr * Math.sin(angle)) + h;

            // blend each dot further from the start color towards the end color
            int t = Utils.clampInt(alpha, 0, 0xFF);
            // Each channel is computed as start + ((end - start) * t >> 8); from white to black
            // with t=128 this gives 255 + (-32640 >> 8) = 255 - 128 = 127.
            int blue = ((startColor & 0xFF) + ((((endColor & 0xFF) - (startColor & 0xFF)) * t) >> 8)) & 0xFF;
            int green = ((startColor >> 8 & 0xFF) + ((((endColor >> 8 & 0xFF) - (startColor >> 8 & 0xFF)) * t) >> 8)) & 0xFF;
            int red = ((startColor >> 16 & 0xFF) + ((((endColor >> 16 & 0xFF) - (startColor >> 16 & 0xFF)) * t) >> 8)) & 0xFF;
            // The unsigned shift keeps the alpha byte from sign-extending, since 0xFF alpha makes
            // the int negative.
            int opacity = ((startColor >>> 24) + ((((endColor >>> 24) - (startColor >>> 24)) * t) >> 8)) & 0xFF;
            // The node's colorMask is ORed over the blended color.
            painter.setColor(blue | green << 8 | red << 16 | opacity << 24 | colorMask);

            // The four dots get t = 0, 64, 128 and 192, so none reaches the full endColor.
            alpha += 64;

            painter.fillArc(scratchPoint.x + x, -(scratchPoint.y + y), w, w, 360);
            angle += 0.7853982F;
        }

    }

}
