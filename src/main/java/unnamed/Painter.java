package unnamed;

import java.util.Stack;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/// Core rendering context for all drawing operations.
///
/// Wraps a [javax.microedition.lcdui.Graphics] instance and manages:
/// - Clip rectangle (optionally intersected with a saved clip)
/// - Rendering primitives (lines, rects, arcs, text, images, polygons)
/// - Triangle-based polygon filling (ear clipping)
///
/// All draw calls do nothing when `clipRect` is invalid.
public class Painter {
    /// Whether new clips are intersected with the saved clip.
    public boolean clipEnabled = false;
    /// Backup (saved) clip rectangle.
    private final Rect savedClip = Rect.of(0, 0, AppCanvas.screenWidth, AppCanvas.screenHeight);
    /// Active clip rectangle used for filtering primitives.
    public final Rect clipRect = Rect.of(0, 0, AppCanvas.screenWidth, AppCanvas.screenHeight);
    /// Underlying LCDUI graphics context.
    public Graphics graphics;
    /// Work stack used during ear-clipping triangulation.
    private static final Stack triangleStack = new Stack();

    /// Sets the current clip rectangle, intersecting it with the
    /// saved clip if [#clipEnabled] is true.
    /// @param x x position
    /// @param y y position
    /// @param width width
    /// @param height height
    public final void setClipRect(int x, int y, int width, int height) {
        // With stacking on, each call starts again from the saved clip, so successive calls do not
        // narrow each other; only [#enableClip] moves the base.
        if (clipEnabled) {
            Rect current = clipRect;
            current.set(savedClip);

            // Intersect with saved clip
            int newX = Math.max(current.origin.x, x);
            int newY = Math.max(current.origin.y, y);
            int newRight = Math.min(current.origin.x + current.size.width, x + width);
            int newBottom = Math.min(current.origin.y + current.size.height, y + height);
            // Edges that only touch count as no overlap. Example: saved (0,0,100,100) with request
            // (50,50,100,100) gives (50,50,50,50).
            if ((newRight > newX) && (newBottom > newY)) {
                current.origin.x = newX;
                current.origin.y = newY;
                current.size.width = newRight - newX;
                current.size.height = newBottom - newY;
            } else {
                current.size.set(0, 0); // no intersection
            }
        } else {
            Rect current = clipRect;
            current.origin.set(x, y);
            current.size.set(width, height);
        }
        // The graphics clip is set even when empty, so LCDUI clips everything away too; values are
        // in the current translated coordinates.
        graphics.setClip(clipRect.origin.x, clipRect.origin.y, clipRect.size.width, clipRect.size.height);
    }

    /// Enables clip stacking: next setClipRect call will intersect with this one.
    public final void enableClip() {
        // The current clip becomes the base; stacking stays on until [#clipEnabled] is cleared
        // directly.
        savedClip.set(clipRect);
        clipEnabled = true;
    }

    public Painter() {
    }

    public Painter(Graphics g) {
        this.graphics = g;
    }

    /// Translate coordinate origin along the y-axis.
    public final void translateY(int ty) {
        graphics.translate(0, ty);
    }

    /// Sets the current drawing color (RGB).
    public final void setColor(int rgb) {
        graphics.setColor(rgb);
    }

    /// Installs the font to be used for subsequent text draw calls.
    public final void setFont(Font font) {
        graphics.setFont(font);
    }

    /// Draws a single line between two points.
    ///
    /// @param x1 first endpoint x
    /// @param y1 first endpoint y
    /// @param x2 second endpoint x
    /// @param y2 second endpoint y
    public void drawLine(int x1, int y1, int x2, int y2) {
        if (clipRect.isValid())
            graphics.drawLine(x1, y1, x2, y2);
    }

    /// Fills the specified rectangle with the current color.
    ///
    /// @param x left
    /// @param y top
    /// @param width rectangle width
    /// @param height rectangle height
    public final void fillRect(int x, int y, int width, int height) {
        if (clipRect.isValid())
            graphics.fillRect(x, y, width, height);
    }

    /// Draws the outline of a rounded rectangle.
    ///
    /// @param radiusX horizontal corner radius
    /// @param radiusY vertical corner radius
    public final void drawRoundRect(int x, int y, int width, int height, int radiusX, int radiusY) {
        if (clipRect.isValid())
            graphics.drawRoundRect(x, y, width, height, radiusX, radiusY);
    }

    /// Fills a rounded rectangle with current color.
    public final void fillRoundRect(int x, int y, int width, int height, int radiusX, int radiusY) {
        if (clipRect.isValid())
            graphics.fillRoundRect(x, y, width, height, radiusX, radiusY);
    }

    /// Fills an arc (pie slice) with current color.
    ///
    /// @param sweep arc angle in degrees (LCDUI convention)
    public final void fillArc(int x, int y, int width, int height, int sweep) {
        // The start angle is fixed at 0 degrees; only the sweep varies.
        if (clipRect.isValid())
            graphics.fillArc(x, y, width, height, 0, sweep);
    }

    /// Draws a string using the current font.
    public final void drawString(String string, int x, int y, int anchor) {
        if (clipRect.isValid())
            graphics.drawString(string, x, y, anchor);
    }

    /// Draws a full image.
    /// Draws one pixel higher when flag 0x20 is set in [AppCanvas#flags].
    public final void drawImage(Image img, int x, int y, int anchor) {
        if (clipRect.isValid()) {
            if ((AppCanvas.flags & 0x20L) != 0L) y--;
            graphics.drawImage(img, x, y, anchor);
        }
    }

    /// Draws a region from the image with optional transform.
    /// Applies the same vertical adjustment as [#drawImage(Image,int,int,int)].
    /// Arguments match LCDUI semantics; sx/sy/w/h define the source region.
    public final void drawRegion(Image img, int sx, int sy, int w, int h, int transform, int dx, int dy, int anchor) {
        if (clipRect.isValid()) {
            if ((AppCanvas.flags & 0x20L) != 0L) {
                dy--;
            }
            graphics.drawRegion(img, sx, sy, w, h, transform, dx, dy, anchor);
        }
    }

    /// Fills a triangle with current color.
    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        if (clipRect.isValid())
            graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    /// Draws a closed polygon outline through the first `count` points.
    public final void drawPolygon(int[] xPoints, int[] yPoints, int count) {
        if (clipRect.isValid()) {
            count--;
            for (int i = count; i-- != 0; ) {
                drawLine(xPoints[i], yPoints[i], xPoints[i + 1], yPoints[i + 1]);
            }
            drawLine(xPoints[count], yPoints[count], xPoints[0], yPoints[0]);
        }
    }

    /// Fills a polygon by ear-clipping triangulation.
    /// Sub-polygons produced by splitting are kept on a stack instead of
    /// recursing.
    public final void fillPolygon(int[] xPoints, int[] yPoints, int count) {
        if (clipRect.isValid()) {
            // The first pass may push sub-polygons; the loop runs until the shared stack is empty,
            // which leaves it empty for the next call.
            triangulatePolygon(xPoints, yPoints, count);
            while (!triangleStack.isEmpty()) {
                // X is popped before Y because each half is pushed Y first; each array is sized
                // exactly, so its length is the point count.
                int[] tx = (int[]) triangleStack.pop();
                int[] ty = (int[]) triangleStack.pop();
                triangulatePolygon(tx, ty, tx.length);
            }
        }
    }

    // Helpers for polygon triangulation (ear clipping)
    private static int[] tempY1, tempX1, tempX2, tempY2;
    private static final int[][] tempPair = new int[2][];

    // Fills the polygon one ear triangle at a time. When another vertex lies inside
    // the chosen ear, the polygon is split in two and both halves are pushed onto the work stack.
    private void triangulatePolygon(int[] xPoints, int[] yPoints, int pointCount) {
        // Fewer than three points fill nothing.
        while (pointCount > 2) {
            // The last vertex is the initial candidate; a vertex equal to a neighbour is never
            // chosen.
            int earIndex = pointCount - 1;
            for (int i = pointCount - 1; i-- != 0; ) {
                int prevIdx = wrapIndex(i, pointCount);
                int nextIdx = (i + 1) % pointCount;
                if ((xPoints[i] - xPoints[prevIdx] == 0 && yPoints[i] - yPoints[prevIdx] == 0)
                        || (xPoints[i] - xPoints[nextIdx] == 0 && yPoints[i] - yPoints[nextIdx] == 0)) {
                    continue;
                }
                int prevEar = wrapIndex(earIndex, pointCount);
                int nextEar = (earIndex + 1) % pointCount;
                // Orientation of the current candidate's triangle
                float prevX = xPoints[prevEar];
                float prevY = yPoints[prevEar];
                float earX = xPoints[earIndex];
                float earY = yPoints[earIndex];
                float nextX = xPoints[nextEar];
                float nextY = yPoints[nextEar];
                // Twice the signed area of the current candidate's triangle; its sign gives the
                // winding. Example: prev (0,0), ear (1,0), next (0,1) gives -1.
                float area = prevX * (nextY - earY) + earX * (prevY - nextY) + nextX * (earY - prevY);
                // The test is on the current candidate, not on vertex i: a negative-area candidate
                // is kept, otherwise i replaces it.
                if (area < 0.0F) {
                    continue; // negative orientation: keep the current candidate
                }
                earIndex = i;
            }

            int nextEar = (earIndex + 1) % pointCount;
            int prevEar = (earIndex > 0) ? earIndex - 1 : pointCount - 1;

            // Fill triangle
            boolean found = false;
            int earClip = -1;

            if (pointCount > 3) {
                // A vertex counts as inside when all three edge tests agree; a zero result falls
                // on the non-negative side.
                for (int i = pointCount; i-- != 0; ) {
                    if (i != earIndex && i != nextEar && i != prevEar) {
                        // Does this vertex lie inside the ear triangle?
                        boolean side1 = (xPoints[i] - xPoints[prevEar]) * (yPoints[nextEar] - yPoints[prevEar])
                                - (xPoints[nextEar] - xPoints[prevEar]) * (yPoints[i] - yPoints[prevEar]) < 0;
                        boolean side2 = (xPoints[i] - xPoints[nextEar]) * (yPoints[earIndex] - yPoints[nextEar])
                                - (xPoints[earIndex] - xPoints[nextEar]) * (yPoints[i] - yPoints[nextEar]) < 0;
                        boolean side3 = (xPoints[i] - xPoints[earIndex]) * (yPoints[prevEar] - yPoints[earIndex])
                                - (xPoints[prevEar] - xPoints[earIndex]) * (yPoints[i] - yPoints[earIndex]) < 0;
                        boolean sign = side1 == side2 && side2 == side3;
                        if (sign) {
                            // Of several inside vertices, the one with the smallest x becomes the
                            // split point.
                            if (!found || xPoints[i] < xPoints[earClip]) {
                                earClip = i;
                                found = true;
                            }
                        }
                    }
                }
            }
            if (!found) {
                // The ear triangle is filled, then its tip is removed; new arrays are allocated
                // for every step.
                int polyX1 = xPoints[earIndex], polyX2 = xPoints[nextEar], polyX3 = xPoints[prevEar];
                int polyY1 = yPoints[earIndex], polyY2 = yPoints[nextEar], polyY3 = yPoints[prevEar];
                {
                    fillTriangle(polyX1, polyY1, polyX2, polyY2, polyX3, polyY3);
                }

                // Prepare next triangulation step

                // Shrink array: drop the clipped ear vertex
                final int[] reducedXPoints = new int[pointCount - 1];
                final int[] reducedYPoints = new int[pointCount - 1];
                tempPair[0] = reducedXPoints;
                tempPair[1] = reducedYPoints;
                // Example: five points with earIndex 2 keep indexes 0, 1, then 3, 4.
                System.arraycopy(xPoints, 0, reducedXPoints, 0, earIndex);
                System.arraycopy(xPoints, earIndex + 1, reducedXPoints, earIndex, pointCount - 1 - earIndex);
                System.arraycopy(yPoints, 0, reducedYPoints, 0, earIndex);
                System.arraycopy(yPoints, earIndex + 1, reducedYPoints, earIndex, pointCount - 1 - earIndex);

                xPoints = tempPair[0];
                yPoints = tempPair[1];
                pointCount--;
            } else {
                int rightChainLen;

                // The two chains share the ear and split vertices, so their lengths sum to
                // pointCount + 2. Example: six points, earIndex 1, earClip 4 give 1,2,3,4 and
                // 4,5,0,1; earIndex 4, earClip 1 give 4,5,0,1 and 1,2,3,4.
                if (earClip < earIndex) {
                    rightChainLen = pointCount - earIndex + earClip + 1;
                } else {
                    rightChainLen = earClip - earIndex + 1;
                }

                int leftChainLen = pointCount - rightChainLen + 2;

                tempY1 = new int[rightChainLen];
                tempX1 = new int[rightChainLen];

                tempX2 = new int[leftChainLen];
                tempY2 = new int[leftChainLen];

                int i = 0;
                int currentIndex = earIndex;
                while (i < rightChainLen) {
                    int arrayIndex = currentIndex++ % pointCount;
                    tempX1[i] = xPoints[arrayIndex];
                    tempY1[i] = yPoints[arrayIndex];
                    i++;
                }

                i = 0;
                currentIndex = earClip;
                while (i < leftChainLen) {
                    int arrayIndex = currentIndex++ % pointCount;
                    tempX2[i] = xPoints[arrayIndex];
                    tempY2[i] = yPoints[arrayIndex];
                    i++;
                }

                // Pushed Y before X so [#fillPolygon] pops each pair as X then Y; the chain
                // starting at the ear is processed first.
                triangleStack.push(tempY2);
                triangleStack.push(tempX2);
                triangleStack.push(tempY1);
                triangleStack.push(tempX1);
                // Returns without filling; both halves are finished by the loop in [#fillPolygon].
                return;
            }
        }
    }

    /// Returns the index before position i, wrapping at 0 -> pointCount - 1.
    private static int wrapIndex(int i, int pointCount) {
        // Example: wrapIndex(0, 5) is 4 and wrapIndex(3, 5) is 2.
        return ((i == 0) ? pointCount : i) - 1;
    }
}
