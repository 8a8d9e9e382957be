/*
 * Checks effect timing on a single scene node. Each test starts a one-node scene, runs an effect
 * on the node and calls the node's visit by hand with a fixed step, so positions, scales and
 * callback counts follow from elapsed milliseconds alone. The assertions rely on the first visit
 * starting an effect without advancing it.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Effects run on scene nodes by the node's visit. */
public class EffectTest {
    static class Calls implements NodeCallback {
        int count;
        Node2 last;
        public void add(Node2 node) { count++; last = node; }
    }

    static SceneNode node() {
        return SceneNode.findByName("n", Cc3.world().add(Cc3.node("n")).start());
    }

    /**
     * Runs exactly count visits of ms each, with no painter passed.
     */
    static void frames(Node2 n, int count, int ms) {
        while (count-- != 0) n.visit(null, ms, true, false);
    }

    @Test
    public void sequenceMovesThenCallsBack() {
        SceneNode n = node();
        Calls calls = new Calls();
        n.runAction(SequenceEffect.create(new Effect[] {
                OneWayPath.create(new Vec3(10, 0, 0), 100), EventEffect.create(calls) }));
        // Visits at 0 and 50 ms leave the 100 ms path half done, x = 10 * 50 / 100 = 5, with the
        // event still ahead in the sequence.
        frames(n, 2, 50);
        assertEquals(5, n.getWorldPosition().x, 1e-4);
        assertEquals(0, calls.count);
        frames(n, 1, 50);
        assertEquals(10, n.getWorldPosition().x, 1e-4);
        assertEquals(1, calls.count);
        assertSame(n, calls.last);
        assertEquals(0, n.numberOfRunningActions());
    }

    @Test
    public void smoothMoverEndsOnItsScaleInPlace() {
        SceneNode n = node();
        n.runAction(ScaleLerpEffect.create(new Vec3(2, 2, 2)));
        frames(n, 2, 30);
        assertEquals(1.75f, n.scale2.x, 1e-4);
        frames(n, 1, 30);
        assertEquals(2, n.scale2.x, 1e-4);
        assertEquals(0, n.getWorldPosition().x, 1e-4);
        assertEquals(0, n.numberOfRunningActions());
    }

    @Test
    public void parallelRunsUntilItsLongestEffectEnds() {
        SceneNode n = node();
        ParallelEffect both = ParallelEffect.create(new Effect[] {
                OneWayPath.create(new Vec3(0, 4, 0), 100), TimerEffect.create(200) });
        n.runAction(both);
        // After two 100 ms visits, 100 ms have elapsed: the 100 ms path is done (y = 4) while the
        // 200 ms timer still runs, so the parallel stays the one running action.
        frames(n, 2, 100);
        assertEquals(4, n.getWorldPosition().y, 1e-4);
        assertTrue(both.running);
        assertEquals(1, n.numberOfRunningActions());
        frames(n, 1, 100);
        assertTrue(both.done);
        assertFalse(both.running);
        assertEquals(0, n.numberOfRunningActions());
    }

    @Test
    public void repeatRestartsItsEffect() {
        SceneNode n = node();
        Calls calls = new Calls();
        n.runAction(RepeatForeverEffect.create(SequenceEffect.create(new Effect[] {
                TimerEffect.create(100), EventEffect.create(calls) })));
        // The repeat never finishes, so it still counts as a running action after each pass of its
        // inner sequence ends.
        frames(n, 6, 100);
        assertEquals(3, calls.count);
        assertEquals(1, n.numberOfRunningActions());
        // a parallel and a speed effect start their effects again too
        SceneNode m = node();
        Calls again = new Calls();
        m.runAction(RepeatForeverEffect.create(new SpeedEffect(ParallelEffect.create(new Effect[] {
                TimerEffect.create(100), EventEffect.create(again) }))));
        frames(m, 6, 100);
        assertEquals(3, again.count);
    }
}
