/*
 * Tracks which other entities are near enough to this one and tells their components when they
 * come into or leave range. On each tick that is not a browse tick, it checks the BaseElement
 * components returned by its entity and tests each enabled RangeSensor on another entity by
 * comparing squared distance with the summed ranges. The visited list holds the entities currently
 * in range. Entering range sends onEvent to each enabled component of that entity once, and
 * leaving range sends onEventStop and drops the entity from the list. In the editor, drawGizmo
 * draws the range as three circles.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public class RangeSensor extends BaseElement {

    /**
     * Radius of this sensor; a pair of sensors is in range when their distance is at most the sum
     * of both ranges.
     */
    private float range;

    /**
     * Entities found in range and not yet seen leaving it; these are the entities onEventStop is
     * sent to when they move out.
     */
    private ObjectList visited;


    public RangeSensor() {
        runInEditMode = true;

        range = 5;
        visited = new ObjectList(10, 10);
    }

    public final void onTick(final float timelapse, final boolean browse) {
        if (browse)
            return;

        final Component[] sensors = entity.getComponents(BaseElement.class);
        int n = sensors.length;
        while (n-- != 0) {
            final BaseElement s = (BaseElement) sensors[n];
            if (!s.enabled || s.entity == entity)
                continue;

            boolean inRange = false;
            // Only RangeSensor peers with both entities set can be in range; any other BaseElement
            // counts as out of range. Example: ranges 5 and 3 give r = 8, so a squared distance of
            // 49 (distance 7) is in range because it is at most 64.
            if (s.entity != null && entity != null && s instanceof RangeSensor) {
                final RangeSensor other = (RangeSensor) s;
                final float d = entity.getWorldPosition().distanceSquared(other.entity.getWorldPosition());
                final float r = range + other.range;
                inRange = d <= r * r;
            }

            if (inRange) {
                // onEvent fires only on the tick the entity first enters range, because the entity
                // is recorded in visited at the same moment.
                if (!visited.contains(s.entity)) {
                    visited.add(s.entity);
                    int k = s.entity.components.size;
                    while (k-- != 0) {
                        final Component c = s.entity.components.items[k];
                        if (c.enabled)
                            c.onEvent(this);
                    }
                } else {
                    // already in range: the components are walked but nothing is dispatched
                    int k = s.entity.components.size;
                    while (k-- != 0) {
                    }
                }
                continue;
            }

            // Removing the entity after onEventStop lets a later return into range fire onEvent
            // again.
            if (visited.contains(s.entity)) {
                int k = s.entity.components.size;
                while (k-- != 0) {
                    final Component c = s.entity.components.items[k];
                    if (c.enabled)
                        c.onEventStop(this);
                }
                visited.remove(s.entity);
            }
        }
    }

    public final void onTouch(Painter painter, boolean browse) {
    }

    /**
     * Draws the range as three circles centred on the entity, one in the x-z plane, one in the y-z
     * plane and one in the x-y plane, each with its own colour and made of 30 line segments.
     */
    public final void drawGizmo(Painter painter) {
        final GameView renderer = MainCanvas.screen;
        final Vec3 origin = entity.getWorldPosition();
        final float radius = range;

        float ang = 0;
        // All three circles start at angle 0, where cos is 1 and sin is 0, so every start point
        // sits one radius from the origin.
        final Vec3 a = new Vec3(origin.x + radius, origin.y, origin.z);
        final Vec3 b = new Vec3(origin.x, origin.y + radius, origin.z);
        final Vec3 c = new Vec3(origin.x + radius, origin.y, origin.z);

        for (int i = 30; i-- != 0;) {
            // 30 steps of 0.20943952 rad add up to about 2π, so the last segment ends back at the
            // start point and closes the circle.
            ang += 0.20943952f;
            final float x = radius * (float) Math.cos(ang), y = radius * (float) Math.sin(ang);

            painter.setColor(-65536);

            GameView.scratchPoint4.set(origin.x + x, origin.y, origin.z + y);
            renderer.drawLine(painter, a, GameView.scratchPoint4);
            // The shared scratch point is overwritten for the next circle, so its value is copied
            // into the circle's own previous-point vector first.
            a.copyFrom(GameView.scratchPoint4);

            painter.setColor(-16711936);

            GameView.scratchPoint4.set(origin.x, origin.y + x, origin.z + y);
            renderer.drawLine(painter, b, GameView.scratchPoint4);
            b.copyFrom(GameView.scratchPoint4);

            painter.setColor(-16776961);
            GameView.scratchPoint4.set(origin.x + x, origin.y + y, origin.z);
            renderer.drawLine(painter, c, GameView.scratchPoint4);
            c.copyFrom(GameView.scratchPoint4);
        }
    }

    /**
     * Only range is saved; visited is runtime state and starts out empty.
     */
    public final void writeState(DataOutputStream ds) throws IOException {
        ds.writeFloat(range);
    }

    public final void readState(ContainerReader cr) {
        range = cr.readFloat();
    }

}
