package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*
 * Test helper: writes .cc3 scene / .pfb prefab bytes and loads them through the engine.
 *   Cc3 scene = Cc3.world().add(Cc3.node("tank").at(1, 0, 2)
 *           .component(AnimationPlayer.class, new Cc3.Rec().i(0))            // fields in the class's readState order
 *           .add(Cc3.mesh("tank.m3g", "body")));
 *   World2 w = scene.loadScene();          // World2.loadScene("/cc3_N.cc3"), not started
 *   World2 w = scene.start();              // loadScene + MainCanvas.screen.setRoot(w): components start
 *   (MainCanvas.screen is made once: a 240x320 GameView with an empty World2, in the running screen,
 *   as the game has it; components start only in a running scene: SceneObject.isActive)
 *   Cc3.put("fire.pfb", Cc3.node("fire")...);  new SceneResource("fire.pfb").load();
 * Nodes: world(), root(), group(), node(description), mesh(file, objectName), light(mode, color, intensity);
 * tail setters at/rotation/scale/tag/z/hidden/active. Component records get enabled=true unless
 * component(cls, false, rec); the type id is the class's ClassRegistry id. bytes() gives the raw file.
 */
public final class Cc3 {
    /**
     * Resource bytes by path, always stored with a leading slash.
     */
    private static final Hashtable files = new Hashtable();
    private static int count = 0;

    static {
        if (AppCanvas.instance == null) {
            // the J2ME mode the game runs in without JAD properties (AppCanvas's constructor sets these)
            AppCanvas.androidMode = false;
            AppCanvas.editorMode = false;
        }
        AppCanvas.setResourceLoader(new ResourceLoader() {
            public InputStream getStream(String path) {
                // Normalised the same way as put, so "fire.pfb" and "/fire.pfb" find one entry.
                // Unknown paths fall through to the default loader.
                byte[] b = (byte[]) files.get(path.startsWith("/") ? path : "/" + path);
                return b != null ? new ByteArrayInputStream(b) : super.getStream(path);
            }
        });
        if (MainCanvas.screen == null) {
            MainCanvas.screen = GameView.create(240, 320);
            MainCanvas.screen.setRoot(new World2());
            // the view sits in the running screen, as MainCanvas puts it
            CanvasManager.getInstance().currentScreen.running = true;
            CanvasManager.getInstance().currentScreen.addChild(MainCanvas.screen);
        }
    }

    /** Component record fields, in readState order. */
    public static final class Rec {
        final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(buf);
        /**
         * Writes go to an in-memory byte array; the catch blocks only satisfy the checked
         * IOException.
         */
        public Rec b(boolean v) { try { out.writeBoolean(v); } catch (IOException e) { } return this; }
        public Rec by(int v) { try { out.writeByte(v); } catch (IOException e) { } return this; }
        public Rec i(int v) { try { out.writeInt(v); } catch (IOException e) { } return this; }
        public Rec f(float v) { try { out.writeFloat(v); } catch (IOException e) { } return this; }
        public Rec s(String v) { try { out.writeUTF(v); } catch (IOException e) { } return this; }
    }

    private final int type;
    private final Rec head = new Rec();
    private final Vector components = new Vector();
    private final Vector children = new Vector();
    private boolean visible = true, active = true;
    /**
     * -1 is what a node without tag or z order gets in the file.
     */
    private int tag = -1, z = -1;
    /**
     * Rotation is a quaternion x, y, z, w; the default 0, 0, 0, 1 is no rotation.
     */
    private float[] pos = { 0, 0, 0 }, rot = { 0, 0, 0, 1 }, scl = { 1, 1, 1 };
    private String description;

    private Cc3(int type) { this.type = type; }

    /**
     * Type 2 carries a fixed header: a boolean, two floats and an int.
     */
    public static Cc3 world() { Cc3 n = new Cc3(2); n.head.b(false).f(1).f(100).i(0); return n; }
    public static Cc3 root() { return new Cc3(5); }
    public static Cc3 group() { return new Cc3(1); }
    public static Cc3 node(String description) { Cc3 n = new Cc3(3); n.description = description; return n; }
    /**
     * The file goes through the shared string table. The head holds the object name's hash, as the
     * loader compares hashes.
     */
    public static Cc3 mesh(String file, String objectName) { Cc3 n = new Cc3(0); n.description = file; n.head.i(M3gUtil.hashString(objectName)); return n; }
    /**
     * Mode is written as a 2-byte short, unlike the other int fields.
     */
    public static Cc3 light(int mode, int color, float intensity) { Cc3 n = new Cc3(4); try { n.head.out.writeShort(mode); } catch (IOException e) { } n.head.i(color).f(intensity); return n; }

    public Cc3 at(float x, float y, float zz) { pos = new float[] { x, y, zz }; return this; }
    public Cc3 rotation(float x, float y, float zz, float w) { rot = new float[] { x, y, zz, w }; return this; }
    public Cc3 scale(float x, float y, float zz) { scl = new float[] { x, y, zz }; return this; }
    public Cc3 tag(int t) { tag = t; return this; }
    public Cc3 z(int order) { z = order; return this; }
    public Cc3 hidden() { visible = false; return this; }
    public Cc3 active(boolean a) { active = a; return this; }
    public Cc3 add(Cc3 child) { children.addElement(child); return this; }
    public Cc3 component(Class cls, Rec state) { return component(cls, true, state); }
    public Cc3 component(Class cls, boolean enabled, Rec state) {
        // Each entry is {type id, enabled, state record}, read back in write.
        components.addElement(new Object[] { new Integer(id(cls)), new Boolean(enabled), state });
        return this;
    }

    /** The type id the .cc3 file stores for a registered component class. */
    public static int id(Class cls) {
        try {
            // Calling a static method initializes ClassRegistry, so its static table is set up
            // before classesById is read by reflection.
            ClassRegistry.classForId(0);
            Field f = ClassRegistry.class.getDeclaredField("classesById");
            f.setAccessible(true);
            Hashtable t = (Hashtable) f.get(null);
            for (Enumeration e = t.keys(); e.hasMoreElements();) {
                Object k = e.nextElement();
                // Reverse lookup by class identity over the whole table.
                if (t.get(k) == cls) return ((Integer) k).intValue();
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        throw new IllegalArgumentException("not registered: " + cls);
    }

    public byte[] bytes() {
        try {
            Vector strings = new Vector();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The body is written first because writing it fills the string table, which must come
            // before it in the file.
            write(new DataOutputStream(body), strings);
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(file);
            // File layout: magic, version, string count, the strings, then the node tree.
            out.write(ContainerReader.MAGIC);
            out.writeInt(ContainerReader.version);
            out.writeInt(strings.size());
            for (int i = 0; i < strings.size(); i++) out.writeUTF((String) strings.elementAt(i));
            out.write(body.toByteArray());
            return file.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    private void write(DataOutputStream out, Vector strings) throws IOException {
        out.writeInt(type);
        if (type == 0) {
            // Each distinct mesh file is stored once; nodes refer to it by its index.
            if (!strings.contains(description)) strings.addElement(description);
            out.writeInt(strings.indexOf(description));
        }
        if (type == 3) {
            out.writeUTF(description);
            out.writeBoolean(false);
            out.writeBoolean(active);
            out.writeInt(components.size());
            for (int i = 0; i < components.size(); i++) {
                Object[] c = (Object[]) components.elementAt(i);
                byte[] state = ((Rec) c[2]).buf.toByteArray();
                out.writeInt(((Integer) c[0]).intValue());
                // The length covers the enabled byte plus the state. For example, a Rec holding
                // one int gives 4 + 1 = 5.
                out.writeInt(state.length + 1);
                out.writeBoolean(((Boolean) c[1]).booleanValue());
                out.write(state);
            }
        }
        // The type's own head bytes follow the type 3 part, then the fields every node shares.
        out.write(head.buf.toByteArray());
        out.writeBoolean(visible);
        // This second boolean is always written true.
        out.writeBoolean(true);
        out.writeInt(tag);
        out.writeInt(z);
        // 3 position floats, 4 rotation floats, 3 scale floats.
        for (int i = 0; i < 3; i++) out.writeFloat(pos[i]);
        for (int i = 0; i < 4; i++) out.writeFloat(rot[i]);
        for (int i = 0; i < 3; i++) out.writeFloat(scl[i]);
        out.writeInt(children.size());
        // Children are written depth first and share one string table.
        for (int i = 0; i < children.size(); i++) ((Cc3) children.elementAt(i)).write(out, strings);
    }

    /** Serves these bytes as the resource <code>name</code>. */
    public static void put(String name, Cc3 scene) { put(name, scene.bytes()); }
    public static void put(String name, byte[] bytes) { files.put(name.startsWith("/") ? name : "/" + name, bytes); }

    /** Loads the scene with World2.loadScene; the root must be world(). */
    public World2 loadScene() {
        // Each load gets a new name, so no two scenes share a resource path.
        String name = "/cc3_" + (count++) + ".cc3";
        put(name, this);
        return (World2) World2.loadScene(name);
    }

    /** Loads the scene and makes it the running root of the game view, which starts its components. */
    public World2 start() {
        // Setting the root makes the scene the running one, which is what starts its components.
        World2 w = loadScene();
        MainCanvas.screen.setRoot(w);
        return w;
    }
}
