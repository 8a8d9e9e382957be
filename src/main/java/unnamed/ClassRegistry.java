package unnamed;

import java.util.Hashtable;

// Maps numeric ids to component classes, and each class to its registered value.
public final class ClassRegistry
{
    private static final Hashtable classesById = new Hashtable(60);
    private static final Hashtable idsByClass = new Hashtable(60);
    private static final Hashtable classesByName = new Hashtable(60);
    private static Class cnClass;
    private static Class cqClass;
    private static Class crClass;
    private static Class csClass;
    private static Class ctClass;
    private static Class cuClass;
    private static Class cvClass;
    private static Class cwClass;
    private static Class cxClass;
    private static Class cyClass;
    private static Class czClass;
    private static Class daClass;
    private static Class dbClass;
    private static Class dcClass;
    private static Class ddClass;
    private static Class deClass;
    private static Class dfClass;
    private static Class dgClass;
    private static Class dhClass;
    private static Class diClass;
    private static Class fzClass;
    private static Class gaClass;
    private static Class gbClass;
    private static Class gdClass;
    private static Class geClass;
    private static Class gjClass;
    private static Class gkClass;
    private static Class glClass;
    private static Class gmClass;
    private static Class gnClass;
    private static Class goClass;
    private static Class gpClass;
    private static Class gqClass;
    private static Class guClass;
    private static Class gxClass;
    private static Class gyClass;
    private static Class hbClass;
    private static Class hfClass;
    private static Class hgClass;
    private static Class hhClass;
    private static Class hiClass;
    private static Class hkClass;
    private static Class hlClass;
    private static Class hmClass;
    private static Class hnClass;
    private static Class hoClass;
    private static Class hqClass;
    private static Class hsClass;
    private static Class huClass;
    private static Class hvClass;
    private static Class hxClass;
    private static Class hzClass;
    private static Class icClass;
    
    static {
        register((ClassRegistry.cnClass == null) ? (ClassRegistry.cnClass = loadClass("cn", "Component")) : ClassRegistry.cnClass, 293832285, 0);
        register((ClassRegistry.cqClass == null) ? (ClassRegistry.cqClass = loadClass("cq", "cq")) : ClassRegistry.cqClass, 796265109, 0);
        register((ClassRegistry.crClass == null) ? (ClassRegistry.crClass = loadClass("cr", "cr")) : ClassRegistry.crClass, 380252271, 0);
        register((ClassRegistry.csClass == null) ? (ClassRegistry.csClass = loadClass("cs", "cs")) : ClassRegistry.csClass, 125786748, 0);
        register((ClassRegistry.ctClass == null) ? (ClassRegistry.ctClass = loadClass("ct", "ct")) : ClassRegistry.ctClass, 388554534, 0);
        register((ClassRegistry.cuClass == null) ? (ClassRegistry.cuClass = loadClass("cu", "cu")) : ClassRegistry.cuClass, 161410796, 0);
        register((ClassRegistry.cvClass == null) ? (ClassRegistry.cvClass = loadClass("cv", "BoxOverlay")) : ClassRegistry.cvClass, 330479429, 32767);
        register((ClassRegistry.cwClass == null) ? (ClassRegistry.cwClass = loadClass("cw", "BaseElement")) : ClassRegistry.cwClass, 768175950, 0);
        register((ClassRegistry.cxClass == null) ? (ClassRegistry.cxClass = loadClass("cx", "ColorFilter")) : ClassRegistry.cxClass, 447147674, 0);
        register((ClassRegistry.cyClass == null) ? (ClassRegistry.cyClass = loadClass("cy", "Fog2")) : ClassRegistry.cyClass, 687806533, 0);
        register((ClassRegistry.czClass == null) ? (ClassRegistry.czClass = loadClass("cz", "ModelHolder")) : ClassRegistry.czClass, 325235915, -1);
        register((ClassRegistry.daClass == null) ? (ClassRegistry.daClass = loadClass("da", "ForceApplier")) : ClassRegistry.daClass, 537927569, 1);
        register((ClassRegistry.dbClass == null) ? (ClassRegistry.dbClass = loadClass("db", "ParticleSystem")) : ClassRegistry.dbClass, 364980545, 0);
        register((ClassRegistry.dcClass == null) ? (ClassRegistry.dcClass = loadClass("dc", "RenderStateController")) : ClassRegistry.dcClass, 847876149, 0);
        register((ClassRegistry.ddClass == null) ? (ClassRegistry.ddClass = loadClass("dd", "ShadowCaster")) : ClassRegistry.ddClass, 1037563960, -32768);
        register((ClassRegistry.deClass == null) ? (ClassRegistry.deClass = loadClass("de", "Label")) : ClassRegistry.deClass, 138334295, 32768);
        register((ClassRegistry.dfClass == null) ? (ClassRegistry.dfClass = loadClass("df", "ShadowLight")) : ClassRegistry.dfClass, 98670993, 0);
        register((ClassRegistry.dgClass == null) ? (ClassRegistry.dgClass = loadClass("dg", "RangeSensor")) : ClassRegistry.dgClass, 526565422, 0);
        register((ClassRegistry.dhClass == null) ? (ClassRegistry.dhClass = loadClass("dh", "TextureScroller")) : ClassRegistry.dhClass, 708907757, 0);
        register((ClassRegistry.diClass == null) ? (ClassRegistry.diClass = loadClass("di", "TextureScroller2")) : ClassRegistry.diClass, 844891984, 0);
        register((ClassRegistry.fzClass == null) ? (ClassRegistry.fzClass = loadClass("fz", "Vehicle")) : ClassRegistry.fzClass, 398479151, 4);
        register((ClassRegistry.gaClass == null) ? (ClassRegistry.gaClass = loadClass("ga", "Airplane")) : ClassRegistry.gaClass, 160108470, 13);
        register((ClassRegistry.gbClass == null) ? (ClassRegistry.gbClass = loadClass("gb", "OptionsScreen")) : ClassRegistry.gbClass, 98499103, 31);
        register((ClassRegistry.gdClass == null) ? (ClassRegistry.gdClass = loadClass("gd", "CameraShake")) : ClassRegistry.gdClass, 935966962, 20);
        register((ClassRegistry.geClass == null) ? (ClassRegistry.geClass = loadClass("ge", "ge")) : ClassRegistry.geClass, 637209737, 21);
        register((ClassRegistry.gjClass == null) ? (ClassRegistry.gjClass = loadClass("gj", "KeyBindingScreen")) : ClassRegistry.gjClass, 696900811, 32);
        register((ClassRegistry.gkClass == null) ? (ClassRegistry.gkClass = loadClass("gk", "gk")) : ClassRegistry.gkClass, 868250949, 33);
        register((ClassRegistry.glClass == null) ? (ClassRegistry.glClass = loadClass("gl", "Jeep")) : ClassRegistry.glClass, 570287486, 8);
        register((ClassRegistry.gmClass == null) ? (ClassRegistry.gmClass = loadClass("gm", "UnitList")) : ClassRegistry.gmClass, 976322668, 9);
        register((ClassRegistry.gnClass == null) ? (ClassRegistry.gnClass = loadClass("gn", "HomingMissile")) : ClassRegistry.gnClass, 623727405, 10);
        register((ClassRegistry.goClass == null) ? (ClassRegistry.goClass = loadClass("go", "MissionFailedScreen")) : ClassRegistry.goClass, 419993982, 23);
        register((ClassRegistry.gpClass == null) ? (ClassRegistry.gpClass = loadClass("gp", "gp")) : ClassRegistry.gpClass, 620815362, 22);
        register((ClassRegistry.gqClass == null) ? (ClassRegistry.gqClass = loadClass("gq", "TutorialScreen")) : ClassRegistry.gqClass, 33080486, 30);
        register((ClassRegistry.guClass == null) ? (ClassRegistry.guClass = loadClass("gu", "TurretAim")) : ClassRegistry.guClass, 784359936, 11);
        register((ClassRegistry.gxClass == null) ? (ClassRegistry.gxClass = loadClass("gx", "EnemyList")) : ClassRegistry.gxClass, 730823253, 34);
        register((ClassRegistry.gyClass == null) ? (ClassRegistry.gyClass = loadClass("gy", "MissionSelectScreen")) : ClassRegistry.gyClass, 987930650, 24);
        register((ClassRegistry.hbClass == null) ? (ClassRegistry.hbClass = loadClass("hb", "MainMenuScreen")) : ClassRegistry.hbClass, 1060268336, 25);
        register((ClassRegistry.hfClass == null) ? (ClassRegistry.hfClass = loadClass("hf", "hf")) : ClassRegistry.hfClass, 372997192, 26);
        register((ClassRegistry.hgClass == null) ? (ClassRegistry.hgClass = loadClass("hg", "MissionSlot")) : ClassRegistry.hgClass, 346593533, 17);
        register((ClassRegistry.hhClass == null) ? (ClassRegistry.hhClass = loadClass("hh", "hh")) : ClassRegistry.hhClass, 703588036, 18);
        register((ClassRegistry.hiClass == null) ? (ClassRegistry.hiClass = loadClass("hi", "OptionsScreen2")) : ClassRegistry.hiClass, 593204366, 27);
        register((ClassRegistry.hkClass == null) ? (ClassRegistry.hkClass = loadClass("hk", "PauseMenuScreen")) : ClassRegistry.hkClass, 929046566, 28);
        register((ClassRegistry.hlClass == null) ? (ClassRegistry.hlClass = loadClass("hl", "MaterialEffect")) : ClassRegistry.hlClass, 548083602, 12);
        register((ClassRegistry.hmClass == null) ? (ClassRegistry.hmClass = loadClass("hm", "ToggleEffect")) : ClassRegistry.hmClass, 69540265, 14);
        register((ClassRegistry.hnClass == null) ? (ClassRegistry.hnClass = loadClass("hn", "AltitudeSensor")) : ClassRegistry.hnClass, 104598244, 2);
        register((ClassRegistry.hoClass == null) ? (ClassRegistry.hoClass = loadClass("ho", "ProjectileSpawner")) : ClassRegistry.hoClass, 405736529, 3);
        register((ClassRegistry.hqClass == null) ? (ClassRegistry.hqClass = loadClass("hq", "Tank")) : ClassRegistry.hqClass, 995374334, 5);
        register((ClassRegistry.hsClass == null) ? (ClassRegistry.hsClass = loadClass("hs", "ChaseCamera")) : ClassRegistry.hsClass, 686306575, 16);
        register((ClassRegistry.huClass == null) ? (ClassRegistry.huClass = loadClass("hu", "HudScreen")) : ClassRegistry.huClass, 499348083, 15);
        register((ClassRegistry.hvClass == null) ? (ClassRegistry.hvClass = loadClass("hv", "TankController")) : ClassRegistry.hvClass, 826648355, 1);
        register((ClassRegistry.hxClass == null) ? (ClassRegistry.hxClass = loadClass("hx", "TankSelectScreen")) : ClassRegistry.hxClass, 685946213, 29);
        register((ClassRegistry.hzClass == null) ? (ClassRegistry.hzClass = loadClass("hz", "TutorialScreen2")) : ClassRegistry.hzClass, 410366644, 36);
        register((ClassRegistry.icClass == null) ? (ClassRegistry.icClass = loadClass("ic", "TargetArrow")) : ClassRegistry.icClass, 813938223, 19);
    }
    
    private static void register(final Class clazz, final int id, final int value) {
        ClassRegistry.idsByClass.put(clazz, new Integer(value));
        ClassRegistry.classesById.put(new Integer(id), clazz);
    }
    
    public static Class classForId(final int id) {
        return (Class)ClassRegistry.classesById.get(new Integer(id));
    }
    
    public static int idForClass(final Class key) {
        return ((Integer)ClassRegistry.idsByClass.get(key)).intValue();
    }
    
    // The code looks component classes up by their short names ("hq"); they name these classes
    public static Class forName(final String name) throws ClassNotFoundException {
        final Class clazz = (Class)ClassRegistry.classesByName.get(name);
        return (clazz != null) ? clazz : Class.forName(name);
    }
    
    private static Class loadClass(final String name, final String className) {
        try {
            final Class clazz = Class.forName("unnamed." + className);
            ClassRegistry.classesByName.put(name, clazz);
            return clazz;
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
