package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/**
 * The 2D physics as the game joins it: scenes of nodes with RigidBody bodies (BoxCollider boxes,
 * CircleCollider circles), stepped by World2.beforeRender, the entity following its body.
 */
public class PhysicsTest {
    static final float U = 409600;

    /** RigidBody record: visible, alwaysOn (moving body; false: static outline), fixedRotation, mass, softness, opacity. */
    static Cc3.Rec caster(boolean moving) {
        return new Cc3.Rec().b(true).b(moving).b(false).f(1).f(0).f(0);
    }

    /** A node with a BoxCollider (offset x, size sx by sz) or, for sz == 0, a CircleCollider circle of radius sx. */
    static Cc3 body(String name, float x, float z, boolean moving, float ox, float sx, float sz) {
        Cc3 n = Cc3.node(name).at(x, 0, z).component(RigidBody.class, caster(moving));
        return sz == 0 ? n.component(CircleCollider.class, new Cc3.Rec().f(0).f(0).f(0).f(sx))
                : n.component(BoxCollider.class, new Cc3.Rec().f(ox).f(0).f(0).f(sx).f(1).f(sz));
    }

    static Cc3 box(String name, float x, float z) {
        return body(name, x, z, true, 0, 1, 1);
    }

    /** A scene with a camera (SceneCamera) and the given nodes, started. */
    static World2 scene(Cc3[] nodes) {
        Cc3 w = Cc3.world().add(Cc3.node("camera").at(0, 30, 0).component(SceneCamera.class, new Cc3.Rec().f(60).f(100).f(0.2f)));
        for (int i = 0; i < nodes.length; i++) w.add(nodes[i]);
        return w.start();
    }

    static RigidBody get(World2 w, String name) {
        return SceneNode.findByName(name, w).getGroup();
    }

    static void frames(World2 w, int n, float dt) {
        while (n-- > 0) w.beforeRender(dt, MainCanvas.screen);
    }

    static void push(RigidBody c, float vx, float vz) {
        c.body.getVelocity().setXY((int) (vx * U), (int) (vz * U));
    }

    static float x(RigidBody c) {
        return c.entity.getWorldPosition().x;
    }

    static float z(RigidBody c) {
        return c.entity.getWorldPosition().z;
    }

    /** The body's angle in degrees, -180..180. */
    static double turn(RigidBody c) {
        double d = c.body.orientation * 180.0 / Math.PI / 16777216;
        return d > 180 ? d - 360 : d;
    }

    @Test
    public void bodyDrivenIntoWallStopsThereAndItsEntityFollows() {
        World2 w = scene(new Cc3[] { body("wall", 5, 0, false, 0, 1, 10), box("tank", 0, 0) });
        RigidBody tank = get(w, "tank");
        for (int i = 0; i < 40; i++) {
            push(tank, 10, 0);
            frames(w, 1, 0.05f);
        }
        // the wall's face is at x = 4.5, the tank is 1 wide
        assertEquals(4.0f, tank.body.getPosition().x / U, 0.01f);
        assertEquals(4.0f, x(tank), 0.01f);
        assertEquals(0, z(tank), 0.01f);
    }

    @Test
    public void bodiesThatMeetPushApartAndOffCentreHitsTurnThem() {
        World2 w = scene(new Cc3[] { box("a", 0, 0), box("b", 3, 0),
                body("ball", 0, 20, true, 0, 0.5f, 0), box("c", 3, 20),
                box("d", 0, 40), box("e", 3, 40.6f) });
        String[] hit = { "a", "ball", "d" }, struck = { "b", "c", "e" };
        for (int i = 0; i < 3; i++) push(get(w, hit[i]), 5, 0);
        frames(w, 30, 0.05f);
        for (int i = 0; i < 3; i++) {
            RigidBody a = get(w, hit[i]), b = get(w, struck[i]);
            // the struck body took up speed, the striker lost it, and they do not overlap
            assertTrue(struck[i], x(b) > 4 && b.body.getVelocity().x > U);
            assertTrue(hit[i], a.body.getVelocity().x < 4 * U);
            assertTrue(hit[i], x(b) - x(a) > 0.98f || Math.abs(z(b) - z(a)) > 0.98f);
        }
        // the head-on hits leave the bodies square, the off-centre one turns both
        assertEquals(0, turn(get(w, "b")), 0.5);
        assertEquals(0, turn(get(w, "c")), 0.5);
        assertTrue(Math.abs(turn(get(w, "d"))) > 5);
        assertTrue(Math.abs(turn(get(w, "e"))) > 5);
    }

    @Test
    public void bodyAtRestStaysPutAndWakesWhenPushed() {
        World2 w = scene(new Cc3[] { body("wall", 5, 0, false, 0, 1, 10), box("crate", 4, 0), box("tank", 4, -3) });
        RigidBody crate = get(w, "crate"), tank = get(w, "tank");
        frames(w, 20, 0.05f);
        // at rest against the wall: not a unit of drift or turn
        assertEquals(4 * 409600, crate.body.getPosition().x);
        assertEquals(0, crate.body.getPosition().y);
        assertEquals(0, crate.body.orientation);
        push(tank, 0, 5);
        frames(w, 30, 0.05f);
        assertTrue(z(crate) > 0.5f);
        assertEquals(4.0f, x(crate), 0.05f);
        assertTrue(z(crate) - z(tank) > 0.98f);
    }

    /** Bodies that overlap are moved apart without taking up speed. */
    @Test
    public void overlapsAreResolvedWithoutSpeed() {
        World2 w = scene(new Cc3[] { box("a", 0, 0), box("b", 0.5f, 0) });
        frames(w, 20, 0.05f);
        RigidBody a = get(w, "a"), b = get(w, "b");
        assertEquals(1, x(b) - x(a), 0.02f);
        assertEquals(0.25f, (x(a) + x(b)) / 2, 0.01f);
        assertEquals(0, a.body.getVelocity().x);
        assertEquals(0, b.body.getVelocity().x);
    }

    /** The swept test sees a wall that a fast box or circle would pass in one step. */
    @Test
    public void fastBodiesDoNotPassThinWalls() {
        World2 w = scene(new Cc3[] { body("wall", 3, 0, false, 0, 0.1f, 40),
                box("box", 0, 0), body("ball", 0, 10, true, 0, 0.5f, 0) });
        for (int i = 0; i < 20; i++) {
            push(get(w, "box"), 13, 0);
            push(get(w, "ball"), 13, 0);
            frames(w, 1, 0.1f);
        }
        assertEquals(2.45f, x(get(w, "box")), 0.01f);
        assertEquals(2.45f, x(get(w, "ball")), 0.01f);
    }

    /** A wall of no thickness (its outline has no area) is built, and blocks. */
    @Test
    public void wallOfNoThicknessBlocks() {
        World2 w = scene(new Cc3[] { body("wall", 3, 0, false, 0, 0, 10), box("box", 0, 0) });
        for (int i = 0; i < 40; i++) {
            push(get(w, "box"), 5, 0);
            frames(w, 1, 0.05f);
        }
        assertEquals(2.5f, x(get(w, "box")), 0.01f);
    }

    /** A static outline leaves the rasterizer when its caster is disabled or made a moving body, and comes back on enable. */
    @Test
    public void outlineDisabledOrMadeMovingNoLongerBlocks() {
        World2 w = scene(new Cc3[] { body("wall", 5, 0, false, 0, 1, 10), box("tank", 0, 0),
                body("wall2", 5, 20, false, 0, 1, 10), box("tank2", 0, 20) });
        frames(w, 1, 0.05f);
        get(w, "wall").setEnabled(false);
        get(w, "wall2").setAlwaysOn(true);
        for (int i = 0; i < 40; i++) {
            push(get(w, "tank"), 10, 0);
            push(get(w, "tank2"), 10, 0);
            frames(w, 1, 0.05f);
        }
        assertTrue(x(get(w, "tank")) > 6.5f);
        // the wall is a body now: struck, it moves, and it is no outline where it stood
        assertTrue(x(get(w, "wall2")) > 6);
        assertTrue(x(get(w, "tank2")) > 5);
        get(w, "wall").setEnabled(true);
        for (int i = 0; i < 60; i++) {
            push(get(w, "tank"), -10, 0);
            frames(w, 1, 0.05f);
        }
        assertEquals(6.0f, x(get(w, "tank")), 0.01f);
    }

    /** The editor draws a caster whose shape is not built yet (no light, box or mesh bounds): it has no light to draw. */
    @Test
    public void editorDrawsCasterWithoutShape() {
        World2 w = scene(new Cc3[] { Cc3.node("ghost").component(RigidBody.class, caster(false)) });
        frames(w, 1, 0.05f);
        RigidBody ghost = get(w, "ghost");
        assertEquals(1, ghost.body.getVertices().length);
        ghost.onTouch(new Painter(new Graphics() {
            public void setColor(int rgb) { }
        }), true);
    }

    /** A static outline blocks from every side, whichever way its segments run, boxes and circles. */
    @Test
    public void outlinesBlockFromEverySide() {
        float[] dx = { -3, 3, 0, 0 }, dz = { 0, 0, -3, 3 };
        Cc3[] nodes = new Cc3[10];
        nodes[8] = body("house", 0, 0, false, 0, 2, 2);
        nodes[9] = body("house2", 0, 30, false, 0, 2, 2);
        for (int i = 0; i < 8; i++) {
            nodes[i] = body("b" + i, dx[i % 4], dz[i % 4] + (i < 4 ? 0 : 30), true, 0, i < 4 ? 1 : 0.5f, i < 4 ? 1 : 0);
        }
        World2 w = scene(nodes);
        for (int f = 0; f < 30; f++) {
            for (int i = 0; i < 8; i++) push(get(w, "b" + i), -dx[i % 4] * 2, -dz[i % 4] * 2);
            frames(w, 1, 0.05f);
        }
        for (int i = 0; i < 8; i++) {
            RigidBody b = get(w, "b" + i);
            assertEquals("b" + i, 1.5f, Math.abs(x(b)) + Math.abs(z(b) - (i < 4 ? 0 : 30)), 0.01f);
        }
    }

    /** Circles of any radius have mass (0.16 and 4 made the area's int overflow to 0: immovable). */
    @Test
    public void circlesOfAnyRadiusArePushed() {
        World2 w = scene(new Cc3[] { box("a", 0, 0), body("small", 1.5f, 0, true, 0, 0.16f, 0),
                box("b", -4, 20), body("big", 1, 20, true, 0, 4, 0) });
        push(get(w, "a"), 5, 0);
        push(get(w, "b"), 5, 0);
        frames(w, 20, 0.05f);
        assertTrue(x(get(w, "small")) > 2);
        assertTrue(x(get(w, "big")) > 1.5f);
    }

    /** A collider set off its node is struck on its own side and turns about its centroid. */
    @Test
    public void offsetColliderIsStruckOnItsOwnSide() {
        // the struck box spans x 1.5..2.5 off its node at 0; the striker comes from x 0.7
        World2 w = scene(new Cc3[] { body("held", 0, 0, true, 2, 1, 1), box("striker", 0.7f, 0) });
        push(get(w, "striker"), 5, 0);
        frames(w, 30, 0.05f);
        RigidBody held = get(w, "held"), striker = get(w, "striker");
        assertTrue(x(held) > 1);
        assertTrue(x(held) + 1.5f - (x(striker) + 0.5f) > -0.02f);
    }

    /** A node's yaw turns its collider the same way: a wall yawed 45 degrees meets a body square on. */
    @Test
    public void yawTurnsTheCollider() {
        float s = (float) Math.sin(Math.PI / 8), c = (float) Math.cos(Math.PI / 8);
        World2 w = scene(new Cc3[] { body("wall", 0, 0, false, 0, 0.2f, 20).rotation(0, s, 0, c),
                box("box", -3, 3).rotation(0, s, 0, c) });
        RigidBody box = get(w, "box");
        assertEquals(-45, turn(box), 0.01);
        for (int i = 0; i < 40; i++) {
            push(box, 3, -3);
            frames(w, 1, 0.05f);
        }
        // the wall runs along x = z; the box stops with its face on the wall's
        assertEquals(-0.6f / (float) Math.sqrt(2), x(box), 0.01f);
        assertEquals(0.6f / (float) Math.sqrt(2), z(box), 0.01f);
    }
}
