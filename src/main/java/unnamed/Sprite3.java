/*
 * A scene node that draws one sprite frame taken from SpriteFrameCache, or from an image fetched
 * over HTTP through AsyncDownloader and delivered to loadData. When draw finds that the node's
 * angle or scale differs from the values last baked, it rebuilds a private copy of the source
 * frame. It rotates the pixels for angles that are not multiples of 90, rescales them, and records
 * the new angle and scale so later draws skip the work. Drawing then clips to the frame region and
 * places the image at the negated world y, applying anchor, trim offset, mirroring and
 * quarter-turn transforms.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Sprite3 extends Node2 implements DownloadListener {
    /**
     * Cache key used to refetch the unmodified source frame whenever draw rebakes.
     */
    private String frameName;
    /**
     * Angle and scale the current frame's pixels were baked for; starting at 0 and 1,1 means an
     * unrotated, unscaled sprite never rebakes.
     */
    private int cachedAngle = 0;
    private PointF cachedScale = PointF.of(1.0f, 1.0f);
    /**
     * Used only by copy; it skips the cache lookup because copyFields fills the fields.
     */
    private Sprite3() {
    }
    public boolean flipped = false;
    public SpriteFrame frame = null;
    public final void onProgress(int percent) {
    }
    /**
     * Returns the sprite when its image loaded. For an http or https path it starts a download
     * whose bytes arrive in loadData and returns the sprite at once; otherwise it returns null.
     */
    public static Sprite3 create(final String path) {
        final Sprite3 newSprite = new Sprite3(path);
        if (newSprite.frame.texture.image != null) {
            return newSprite;
        }
        if (path.startsWith("http:") || path.startsWith("https:")) {
            final AsyncDownloader resourceDownloader = new AsyncDownloader(path, newSprite);
            resourceDownloader.start();
            return newSprite;
        }
        return null;
    }
    /**
     * Takes the node size from the cached frame's content size.
     */
    public Sprite3(final String imageFrameName) {
        frameName = imageFrameName;
        frame = SpriteFrameCache.getInstance().getSpriteFrame(imageFrameName, false);
        width = frame.contentSize.width;
        height = frame.contentSize.height;
    }
    /**
     * Node size follows the frame rectangle times the scale, e.g. a 40x20 rect at 0.5, 2 gives
     * 20x40.
     */
    public final void setScale(final float sx, final float sy) {
        super.setScale(sx, sy);
        width = (int)(frame.rect.size.width * sx);
        height = (int)(frame.rect.size.height * sy);
    }
    public void draw(final Painter g) {
        if (frame == null) {
            return;
        }
        g.setColor(colorMask);
        try {
            if (frame.texture.image == null) {
                return;
            }
            // Rebakes only when angle or scale changed. Starting from a fresh copy of the cached
            // frame and a new Texture object keeps the edits below off the cached texture, and
            // stops rotations and scales from compounding.
            if (angle != cachedAngle || cachedScale.scaleX != scale.scaleX || cachedScale.scaleY != scale.scaleY) {
                final SpriteFrame source = SpriteFrameCache.getInstance().getSpriteFrame(frameName, false);
                frame = new SpriteFrame(source.texture, Rect.of(source.rect.origin, source.rect.size));
                frame.texture = new Texture(frame.texture.name, frame.texture.image);
                cachedAngle = angle;
                cachedScale.set(scale);
                if (angle % 90 != 0) {
                    // Rotate onto a square canvas large enough for any angle, then crop to the opaque rows
                    final Texture texture = frame.texture;
                    if (cachedAngle % 360 != 0) {
                        final int srcWidth = texture.width;
                        final int srcHeight = texture.height;
                        // The side is the diagonal rounded up, so the image fits at any angle:
                        // 30x40 gives 50, and the source is centred at (10, 5) on a canvas filled
                        // with AppCanvas.backgroundColor.
                        final int side = (int)Math.ceil(Math.sqrt(srcWidth * srcWidth + srcHeight * srcHeight));
                        final Image canvas = Image.createImage(side, side);
                        final Painter painter = new Painter(canvas.getGraphics());
                        painter.setColor(AppCanvas.backgroundColor);
                        painter.fillRect(0, 0, side, side);
                        painter.drawImage(texture.image, side - srcWidth >> 1, side - srcHeight >> 1, Graphics.TOP | Graphics.LEFT);
                        texture.image = canvas;
                        texture.height = side;
                        texture.width = side;
                        int firstOpaque = Integer.MAX_VALUE;
                        int lastOpaque = -1;
                        final int[] rotated = new int[side * side];
                        final int[] pixels = new int[side * side];
                        texture.image.getRGB(pixels, 0, side, 0, 0, side, side);
                        final float radians = (float)(0.017453292519943295 * cachedAngle);
                        // Sine and cosine in 8.8 fixed point: 45 degrees gives 181 for both, since
                        // 0.7071 times 256 is 181.02.
                        final int sin = (int)(Math.sin(radians) * 256.0);
                        final int cos = (int)(Math.cos(radians) * 256.0);
                        // Each output row starts at a source point found from the row's offset
                        // from the centre. Each output pixel steps that point by (cos, -sin), and
                        // shifting right by 8 gives the integer source pixel.
                        int row = -(side >> 1);
                        final int half = side >> 1;
                        final int originX = row * cos + (half << 8);
                        final int originY = half * sin + (half << 8);
                        int out = 0;
                        for (int y = 0; y < side; y++) {
                            int srcX = row * sin + originX;
                            int srcY = row * cos + originY;
                            int x = side;
                            while (x-- != 0) {
                                final int px = srcX >> 8;
                                final int py = srcY >> 8;
                                final int index = px + py * side;
                                // Source pixels outside the canvas or equal to
                                // AppCanvas.pixelColor become 0, fully transparent in the ARGB
                                // image. Other pixels are copied and widen the range between the
                                // first and last kept index.
                                if (px >= 0 && py >= 0 && px < side && py < side && pixels[index] != AppCanvas.pixelColor) {
                                    firstOpaque = Math.min(firstOpaque, out);
                                    lastOpaque = Math.max(lastOpaque, out);
                                    rotated[out++] = pixels[index];
                                }
                                else {
                                    rotated[out++] = 0;
                                }
                                srcX += cos;
                                srcY -= sin;
                            }
                            row++;
                        }
                        // Trims the same count from both ends: the smaller of the empty prefix and
                        // suffix, capped at half of everything but one row. With side 50, first
                        // kept index 520 and last 1980, trim is 520, ten rows are skipped and 1460
                        // values remain, so height is 29. When nothing was kept, the cap leaves
                        // one row.
                        final int trim = Math.min(Math.min(firstOpaque, rotated.length - lastOpaque), rotated.length - side >> 1);
                        final int skipRows = trim / side;
                        final int keptLength = rotated.length - (trim << 1);
                        System.arraycopy(rotated, skipRows * side, rotated, 0, keptLength);
                        texture.height = keptLength / side;
                        texture.width = side;
                        texture.image = Image.createRGBImage(rotated, texture.width, texture.height, true);
                    }
                    // The rotated texture is now the whole frame, so the rect and content size
                    // take its dimensions.
                    frame.contentSize.width = frame.rect.size.width = frame.texture.width;
                    frame.contentSize.height = frame.rect.size.height = frame.texture.height;
                }
                // Nearest-neighbour rescale of the texture to the cached scale
                final PointF factor = cachedScale;
                final Texture target = frame.texture;
                // Each destination row fetches one source row, row y*stepY, with getRGB, and
                // column x copies source column x*stepX. Scaling a 40-wide texture by 0.5 gives 20
                // columns taken from 0, 2, 4 and so on.
                if (factor.scaleX != 1.0f || factor.scaleY != 1.0f) {
                    final int srcWidth = target.width;
                    final int srcHeight = target.height;
                    final int dstWidth = (int)(srcWidth * factor.scaleX);
                    final int dstHeight = (int)(srcHeight * factor.scaleY);
                    final int[] line = new int[srcWidth];
                    final int[] scaled = new int[dstWidth * dstHeight];
                    final float stepX = (float)srcWidth / dstWidth;
                    final float stepY = (float)srcHeight / dstHeight;
                    int y = dstHeight;
                    while (y-- != 0) {
                        target.image.getRGB(line, 0, srcWidth, 0, (int)(y * stepY), srcWidth, 1);
                        int out = dstWidth * y;
                        for (int x = 0; x < dstWidth; x++) {
                            scaled[out++] = line[(int)(x * stepX)];
                        }
                    }
                    target.image = Image.createRGBImage(scaled, dstWidth, dstHeight, true);
                    target.width = dstWidth;
                    target.height = dstHeight;
                }
                // Node size becomes the baked texture size.
                width = frame.texture.width;
                height = frame.texture.height;
            }
            // Rect, origin, trim offset and content size are scaled here, while the texture was
            // already scaled above; bottomGap counts the texture rows below the frame region.
            final int width = (int)(frame.rect.size.width * scale.scaleX);
            final int height = (int)(frame.rect.size.height * scale.scaleY);
            final int frameX = (int)(frame.rect.origin.x * scale.scaleX);
            final int frameY = (int)(frame.rect.origin.y * scale.scaleY);
            final int bottomGap = frame.texture.height - frameY - height;
            final int trimX = (int)(frame.offset.x * scale.scaleX);
            final int trimY = (int)(frame.offset.y * scale.scaleY);
            final int contentW = (int)(frame.contentSize.width * scale.scaleX);
            final int contentH = (int)(frame.contentSize.height * scale.scaleY);
            getWorldPosition(scratchPoint);
            // Anchor is a percent of the content size, with width and height swapped for quarter
            // turns: contentW 40 with anchor x 50 shifts left by 20.
            if (anchorApplied) {
                if (angle == 90 || angle == 270) {
                    scratchPoint.x -= ((anchorPoint.x == 0) ? 0 : (contentH * anchorPoint.x / 100));
                    scratchPoint.y -= ((anchorPoint.y == 0) ? 0 : (contentW * anchorPoint.y / 100));
                }
                else {
                    scratchPoint.x -= ((anchorPoint.x == 0) ? 0 : (contentW * anchorPoint.x / 100));
                    scratchPoint.y -= ((anchorPoint.y == 0) ? 0 : (contentH * anchorPoint.y / 100));
                }
            }
            // Gaps from the drawn region to the right and bottom edges of the scaled content box.
            final int snapRight = contentW - trimX - width;
            final int snapBottom = contentH - trimY - height;
            // Flipped drawing ignores angle and clips to the mirrored region's screen rectangle.
            // With flag 0x10 of AppCanvas.flags clear, the region is mirrored with drawRegion.
            // Otherwise a pre-flipped frame from SpriteFrameCache is drawn whole, shifted left by
            // cutRight, the columns lying right of the region.
            if (flipped) {
                g.setClipRect(scratchPoint.x + snapRight, -(scratchPoint.y + height) - snapBottom, width, height);
                if ((AppCanvas.flags & 0x10L) == 0x0L) {
                    g.drawRegion(frame.texture.image, frameX, frameY, width, height, Sprite.TRANS_MIRROR, scratchPoint.x + snapRight, -scratchPoint.y - snapBottom, Graphics.BOTTOM | Graphics.LEFT);
                }
                else {
                    final SpriteFrame frameFlip = SpriteFrameCache.getInstance().getSpriteFrame(frame.texture.name, true);
                    final int cutRight = frameFlip.texture.width - (frameX + width);
                    g.drawImage(frameFlip.texture.image, scratchPoint.x - cutRight + snapRight, -(scratchPoint.y - bottomGap + snapBottom), Graphics.BOTTOM | Graphics.LEFT);
                }
                return;
            }
            // Quarter turns draw the frame region with the matching transform and clip only to the
            // screen, whose y range runs from -screenHeight to 0.
            switch (angle) {
                case 90: {
                    g.setClipRect(0, -AppCanvas.screenHeight, AppCanvas.screenWidth, AppCanvas.screenHeight);
                    g.drawRegion(frame.texture.image, frameX, frameY, width, height, Sprite.TRANS_ROT90, scratchPoint.x - frameX + trimX, -scratchPoint.y - width, Graphics.TOP | Graphics.LEFT);
                    return;
                }
                case 180: {
                    g.setClipRect(0, -AppCanvas.screenHeight, AppCanvas.screenWidth, AppCanvas.screenHeight);
                    g.drawRegion(frame.texture.image, frameX, frameY, width, height, Sprite.TRANS_ROT180, scratchPoint.x - frameX + trimX, -scratchPoint.y - snapBottom, Graphics.BOTTOM | Graphics.LEFT);
                    return;
                }
                case 270: {
                    g.setClipRect(0, -AppCanvas.screenHeight, AppCanvas.screenWidth, AppCanvas.screenHeight);
                    g.drawRegion(frame.texture.image, frameX, frameY, width, height, Sprite.TRANS_ROT270, scratchPoint.x - frameX + trimX, -scratchPoint.y - width, Graphics.TOP | Graphics.LEFT);
                    return;
                }
                default: {
                    // Other angles clip to the frame's on-screen rectangle and draw the whole
                    // texture offset by the frame origin, so only the region shows.
                    g.setClipRect(scratchPoint.x + trimX, -(scratchPoint.y + height) - snapBottom, width, height);
                    g.drawImage(frame.texture.image, scratchPoint.x - frameX + trimX, -(scratchPoint.y - bottomGap + snapBottom), Graphics.BOTTOM | Graphics.LEFT);
                    break;
                }
            }
        }
        catch (NullPointerException ex) {
            // A null anywhere in the draw path is caught here; the frame's name is kept in
            // frameName and the stack trace printed.
            if (frame != null && frame.name != null) {
                frameName = frame.name;
            }
            new StringBuffer("CCSprite: Draw ").append(frameName).append("(").append(toString()).append(") failed: ").append(ex.toString());
            ex.printStackTrace();
        }
    }
    /**
     * Decodes the downloaded bytes; on failure the sprite keeps its old frame. On success the
     * frame is registered in SpriteFrameCache under the URL, which also becomes frameName so a
     * rebake can refetch it.
     */
    public final void loadData(final AsyncDownloader loader, final byte[] data) {
        Image newImage;
        try {
            newImage = Image.createImage(new ByteArrayInputStream(data));
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return;
        }
        frameName = loader.url;
        frame = SpriteFrameCache.getInstance().addSpriteFrame(frameName, newImage);
        width = frame.contentSize.width;
        height = frame.contentSize.height;
    }
    public final void onError(final AsyncDownloader loader) {
    }
    public final Node2 copy() {
        final Sprite3 newGraphic = new Sprite3();
        copyFields(newGraphic);
        return newGraphic;
    }
    /**
     * The copy shares the same frame object but gets its own cachedScale values, so it starts from
     * the same baked state and rebakes only when its own angle or scale changes.
     */
    final void copyFields(final Node2 dst) {
        ((Sprite3)dst).frameName = frameName;
        ((Sprite3)dst).flipped = flipped;
        ((Sprite3)dst).cachedScale.set(cachedScale);
        ((Sprite3)dst).cachedAngle = cachedAngle;
        ((Sprite3)dst).frame = frame;
        super.copyFields(dst);
    }
}
