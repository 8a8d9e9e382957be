package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Fog;
import javax.microedition.m3g.PolygonMode;

import org.junit.Test;

/** Scene graph, .cc3/.pfb loading, components and their per-frame loop. */
public class SceneTest {
    /**
     * With the last component as w, (0, S, 0, S) is a quarter turn about y, since S is both sin
     * and cos of 45 degrees.
     */
    static final float S = (float) Math.sqrt(0.5);

    /** LightSource record: colour, light mode, intensity, scope. */
    static Cc3.Rec light(int color, int mode) {
        // Field order: colour, M3G light mode (128 ambient, 130 omni and 131 spot, as the tests
        // assert), intensity 1, scope -1.
        return new Cc3.Rec().i(color).i(mode).f(1).i(-1);
    }

    /** The toString of every child: LightNodes tell their mode and colour. */
    static String children(Node2 n) {
        StringBuffer b = new StringBuffer();
        // Only the first size slots of items are children; the array can be longer.
        for (int i = 0; i < n.children.size; i++) b.append(n.children.items[i]).append(';');
        return b.toString();
    }

    static SceneNode find(World2 w, String name) {
        return SceneNode.findByName(name, w);
    }

    @Test
    public void loadsNestedSceneAndStartsItsComponents() {
        // The mesh file must be registered under this name before start() loads the scene; its
        // bytes are empty.
        Cc3.put("cc3test.m3g", new byte[0]);
        World2 w = Cc3.world().add(Cc3.node("base").at(1, 2, 3).rotation(0, S, 0, S)
                .component(LightSource.class, light(0x112233, 130))
                .add(Cc3.light(128, 0xff0000, 1))
                .add(Cc3.node("turret").at(1, 0, 0)
                        .component(LightSource.class, false, light(0x445566, 129))
                        .add(Cc3.mesh("cc3test.m3g", "body")))).start();
        SceneNode base = find(w, "base"), turret = find(w, "turret");
        // The false argument to component() stores the turret's light disabled, so only base's
        // light starts.
        assertTrue(base.getComponent(LightSource.class).enabled);
        assertFalse(turret.getComponent(LightSource.class).enabled);
        // the enabled component read its state and started: its light hangs under the node
        assertTrue(children(base), children(base).indexOf("Omni light 112233") >= 0);
        assertTrue(children(base).indexOf("Ambient light ff0000") >= 0);
        // A component stored disabled never starts, so the turret's only child is its mesh.
        assertTrue(children(turret).indexOf("light") < 0);
        assertTrue(turret.children.items[0] instanceof MeshModel);
        // disabling the light component takes its light off the node
        Node2 omni = null;
        // The omni light is found before disabling, because disabling takes it out of the
        // children.
        for (int i = 0; i < base.children.size; i++)
            if (base.children.items[i].toString().startsWith("Omni")) omni = base.children.items[i];
        base.getComponent(LightSource.class).setEnabled(false);
        assertNull(omni.parent);
        // the child's world position goes through its parent's rotation and position
        Vec3 p = turret.getWorldPosition();
        // Local (1, 0, 0) turned a quarter about y is (0, 0, -1); plus base at (1, 2, 3) that
        // gives (1, 2, 2).
        assertEquals(1, p.x, 1e-4);
        assertEquals(2, p.y, 1e-4);
        assertEquals(2, p.z, 1e-4);
    }

    @Test
    public void prefabAttachesToRunningScene() {
        World2 w = Cc3.world().add(Cc3.node("ground")).start();
        Cc3.put("cc3test_fire.pfb", Cc3.node("fire").at(0, 1, 0).component(LightSource.class, light(0x0000ff, 130)));
        SceneNode fire = new SceneResource("cc3test_fire.pfb").load();
        // The loaded root is named by its resource path with a leading slash, not by the name
        // stored in the prefab.
        assertEquals("/cc3test_fire.pfb", fire.name);
        find(w, "ground").addChild(fire);
        assertSame(fire, find(w, "fire"));
        // Adding to a started world registers the prefab's components and starts them at once.
        assertTrue(w.allComponents.contains(fire.getComponent(LightSource.class)));
        assertTrue(children(fire).indexOf("Omni light ff") >= 0);
    }

    /** A component that logs its hooks; the registry value is what getTypeId returns. */
    public static class Probe extends Component {
        static StringBuffer log = new StringBuffer();
        int value, stopAfter = -1, frames;
        /**
         * The frame loop orders components by this value, so tests set it to pick the order.
         */
        public int getTypeId() { return value; }
        public void onEnable() { log.append(value).append("+ "); }
        public void onDisable() { log.append(value).append("- "); }
        public void onDraw(float dt, GameView v, boolean edit) {
            log.append(value).append("u ");
            // Disabling itself during onDraw must also keep this component out of the same frame's
            // onTick.
            if (++frames == stopAfter) setEnabled(false);
        }
        public void onTick(float dt, boolean edit) { log.append(value).append("l "); }
        public void readState(ContainerReader r) { }
        public void writeState(java.io.DataOutputStream w) { }
    }
    public static class Probe2 extends Probe { }

    @Test
    public void frameLoopRunsComponentsInRegistryOrder() {
        World2 w = Cc3.world().add(Cc3.node("a")).add(Cc3.node("b")).start();
        Probe high = (Probe) find(w, "a").addComponent(Probe.class);
        Probe low = (Probe) find(w, "b").addComponent(Probe2.class);
        // The values are set after addComponent, so the enable hooks logged 0; the log is cleared
        // below.
        high.value = 7;
        low.value = -2;
        low.stopAfter = 2;
        Probe.log.setLength(0);
        for (int i = 0; i < 3; i++) w.beforeRender(0.02f, MainCanvas.screen);
        // Each frame draws all components, lower id first, then ticks them. In frame 2, -2
        // disables itself after drawing, so it misses that tick and all of frame 3.
        assertEquals("-2u 7u -2l 7l -2u -2- 7u 7l 7u 7l ", Probe.log.toString());
    }

    @Test
    public void duplicateCopiesNodeWithComponents() {
        World2 w = Cc3.world().add(Cc3.node("src").component(LightSource.class, light(0xabcdef, 131))).start();
        // The copy carries its own component instances. Once it is added to the world, its light
        // starts and adds a spot light under the copy.
        SceneNode copy = (SceneNode) find(w, "src").duplicate();
        w.addChild(copy);
        assertNotSame(find(w, "src").getComponent(LightSource.class), copy.getComponent(LightSource.class));
        assertTrue(copy.getComponent(LightSource.class).enabled);
        assertTrue(children(copy), children(copy).indexOf("Spot light abcdef") >= 0);
    }

    @Test
    public void duplicatedMeshTakesFogAndOpacityForItselfOnly() {
        // as the tanks fire tracers: copies of one loaded template
        MeshModel template = MeshModel.loadNamed("tracer.m3g", "tracer");
        // The copy must take per-copy appearance state, or every tracer from this template would
        // change together.
        MeshModel tracer = (MeshModel) template.duplicate();
        tracer.setFog2(new Fog());
        tracer.setOpacity(100);
        assertNull(TestHost.field(template.appearances[0], "fog"));
        CompositingMode mode = template.appearances[0].getCompositingMode();
        // Opacity below full would switch the copy to alpha blending; the template must not get
        // it.
        assertTrue(mode == null || mode.getBlending() != CompositingMode.ALPHA);
    }

    @Test
    public void vectorScaleAndTranslateAndTheCopyKeepsTheScale() {
        SceneNode n = find(Cc3.world().add(Cc3.node("n").at(1, 2, 3).scale(2, 2, 2)).start(), "n");
        // The offset is not multiplied by the node's scale of 2: x goes from 1 to 2, not 3.
        n.translate(new Vec3(1, 0, 0));
        assertEquals(2, n.getWorldPosition().x, 1e-4);
        assertEquals(2, n.scale2.x, 1e-4);
        n.setScale(new Vec3(3, 3, 3));
        assertEquals(3, n.scale2.y, 1e-4);
        // Setting the scale leaves the position as it was.
        assertEquals(2, n.getWorldPosition().x, 1e-4);
        SceneNode copy = (SceneNode) n.duplicate();
        assertEquals(3, copy.scale2.z, 1e-4);
        assertEquals(2, copy.position2.x, 1e-4);
    }

    @Test
    public void unknownComponentIsSkippedAndProgressCountsEveryByte() {
        byte[] newer = Cc3.world().bytes();
        newer[7] = 17; // version, one past the engine's 16
        // Any RuntimeException passes; only a successful load fails the test.
        try {
            World2.readScene(new ByteArrayInputStream(newer));
            fail("a file newer than the engine loads");
        } catch (RuntimeException e) {
        }
        // the second record gets a type id no class has: its length lets the reader skip it
        byte[] bad = Cc3.world().add(Cc3.node("n").component(LightSource.class, light(1, 129))
                .component(AnimationPlayer.class, new Cc3.Rec().i(0).i(0).f(1).i(-1))).bytes();
        // Type ids are written big-endian; the first match is taken as the AnimationPlayer id.
        int at = indexOf(bad, Cc3.id(AnimationPlayer.class));
        // Overwriting the high byte gives an id no class has. The record's length field is
        // untouched, so the reader can still skip it.
        bad[at] = 0x7f;
        World2 w = (World2) World2.readScene(new ByteArrayInputStream(bad));
        // Skipped bytes still pass through the progress reader, so the loading bar reaches the
        // full length.
        assertEquals(bad.length, LoadingSpinner.progressReader.bytesRead);
        SceneNode n = find(w, "n");
        assertEquals(1, n.components.size);
        assertTrue(n.components.items[0] instanceof LightSource);
    }

    @Test
    public void componentThatFailsToReadIsDroppedAndReadingGoesOnAfterIt() {
        // no light has mode 7: the light component throws after two of its four fields
        byte[] b = Cc3.world().add(Cc3.node("n").component(LightSource.class, light(1, 7))
                .component(Terrain.class, new Cc3.Rec().f(5)).add(Cc3.node("child"))).bytes();
        // After the light throws, the reader must move to the record's end by its length, so the
        // Terrain record and the child still read.
        World2 w = (World2) World2.readScene(new ByteArrayInputStream(b));
        SceneNode n = find(w, "n");
        assertEquals(1, n.components.size);
        assertEquals(5, ((Terrain) n.components.items[0]).waterLevel, 1e-4);
        assertNotNull(find(w, "child"));
        assertEquals(b.length, LoadingSpinner.progressReader.bytesRead);
    }

    @Test
    public void modelComponentsApplyStateAndDetachWhenDisabled() {
        Cc3.put("cc3test.m3g", new byte[0]);
        // ModelHolder record: render scope 3 (asserted below), a flag, the file, and the hashed
        // object name.
        Cc3.Rec model = new Cc3.Rec().i(3).b(true).s("cc3test.m3g").i(M3gUtil.hashString("hull"));
        // RenderStateController: 3 polygon flags (back faces culled), 5 blend flags (alpha set), 4 write/test flags, 3 floats
        Cc3.Rec alpha = new Cc3.Rec().b(false).b(false).b(true).b(false).b(true).b(false).b(false).b(false)
                .b(true).b(true).b(true).b(true).f(0).f(0).f(0);
        World2 w = Cc3.world().add(Cc3.node("hull").component(ModelHolder.class, model)
                .component(RenderStateController.class, alpha))
                .add(Cc3.node("sky").component(SkyDome.class, new Cc3.Rec().f(5).b(true).s("cc3test.m3g").i(7)))
                .add(Cc3.node("camera").at(0, 3, 0).component(SceneCamera.class, new Cc3.Rec().f(60).f(100).f(0.2f))).start();
        SceneNode hull = find(w, "hull");
        // The holder's mesh hangs under the hull node, while the sky's mesh hangs under the world
        // itself.
        MeshModel mesh = hull.getBody().boundSprite;
        assertSame(hull, mesh.parent);
        assertEquals(3, mesh.renderScope);
        MeshModel sky = null;
        for (int i = 0; i < w.children.size; i++)
            if (w.children.items[i] instanceof MeshModel) sky = (MeshModel) w.children.items[i];
        assertSame(w, sky.parent);
        // The render state is applied during a frame, so the blending and culling checks come
        // after one.
        w.beforeRender(0.02f, MainCanvas.screen);
        assertEquals(CompositingMode.ALPHA, mesh.appearances[0].getCompositingMode().getBlending());
        assertEquals(new Integer(PolygonMode.CULL_BACK), TestHost.field(TestHost.field(mesh.appearances[0], "polygonMode"), "culling"));
        assertEquals(8, sky.position2.y, 1e-4); // the sky follows the camera, which moved first
        // Disabling either holder must detach its mesh from wherever it hangs.
        hull.getBody().setEnabled(false);
        find(w, "sky").getComponent(SkyDome.class).setEnabled(false);
        assertNull(mesh.parent);
        assertNull(sky.parent);
    }

    @Test
    public void textureScrollerPassesOverASubmeshWithoutAppearance() {
        // TextureScroller2: interval, offset, every submesh (-1), texture unit 0, not recursive
        World2 w = Cc3.world().add(Cc3.node("belt").component(ModelHolder.class, new Cc3.Rec().i(-1).b(false))
                .component(TextureScroller2.class, new Cc3.Rec().f(0.1f).f(0.5f).f(0).i(-1).i(0).b(false))).start();
        MeshModel quad = MeshModel.createQuad("none.png", true);
        // A submesh built with a null appearance, which the scroller must step over.
        find(w, "belt").getBody().bind(new MeshModel(quad.vertices, quad.indices[0], null));
        // 0.2 s is past the 0.1 s interval, so the scroller runs over that submesh at least once.
        w.beforeRender(0.2f, MainCanvas.screen);
        assertTrue(find(w, "belt").getComponent(TextureScroller2.class).enabled);
    }

    static int indexOf(byte[] b, int v) {
        // i + 3 < length keeps the four-byte read inside the array; -1 means no match.
        for (int i = 0; i + 3 < b.length; i++)
            if (((b[i] & 0xff) << 24 | (b[i + 1] & 0xff) << 16 | (b[i + 2] & 0xff) << 8 | (b[i + 3] & 0xff)) == v) return i;
        return -1;
    }
}
