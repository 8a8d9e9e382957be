package unnamed;

import java.util.Hashtable;

// Maps numeric ids to component classes, and each class to its registered value.
public final class ClassRegistry
{
    private static final Hashtable classesById = new Hashtable(60);
    private static final Hashtable idsByClass = new Hashtable(60);
    
    static {
        register(Component.class, 293832285, 0);
        register(AnimationPlayer.class, 796265109, 0);
        register(SoundListener.class, 380252271, 0);
        register(SoundSource.class, 125786748, 0);
        register(TexturedQuad.class, 388554534, 0);
        register(BoxCollider.class, 161410796, 0);
        register(SceneCamera.class, 330479429, 32767);
        register(BaseElement.class, 768175950, 0);
        register(ColorFilter.class, 447147674, 0);
        register(LightSource.class, 687806533, 0);
        register(ModelHolder.class, 325235915, -1);
        register(AnchorFollower.class, 537927569, 1);
        register(ParticleSystem.class, 364980545, 0);
        register(RenderStateController.class, 847876149, 0);
        register(RigidBody.class, 1037563960, -32768);
        register(SkyDome.class, 138334295, 32768);
        register(CircleCollider.class, 98670993, 0);
        register(RangeSensor.class, 526565422, 0);
        register(TextureScroller.class, 708907757, 0);
        register(TextureScroller2.class, 844891984, 0);
        register(Vehicle.class, 398479151, 4);
        register(Airplane.class, 160108470, 13);
        register(OptionsScreen.class, 98499103, 31);
        register(CameraShake.class, 935966962, 20);
        register(ConversationDialog.class, 637209737, 21);
        register(KeyBindingScreen.class, 696900811, 32);
        register(WreckMaterial.class, 868250949, 33);
        register(Jeep.class, 570287486, 8);
        register(UnitList.class, 976322668, 9);
        register(AiTank.class, 623727405, 10);
        register(MissionFailedScreen.class, 419993982, 23);
        register(UnitHealthBar.class, 620815362, 22);
        register(TutorialScreen.class, 33080486, 30);
        register(GroundFollower.class, 784359936, 11);
        register(PlayerUnitList.class, 730823253, 34);
        register(MissionSelectScreen.class, 987930650, 24);
        register(MainMenuScreen.class, 1060268336, 25);
        register(MissionCompleteScreen.class, 372997192, 26);
        register(MissionSlot.class, 346593533, 17);
        register(MissionController.class, 703588036, 18);
        register(OptionsScreen2.class, 593204366, 27);
        register(PauseMenuScreen.class, 929046566, 28);
        register(Destructible.class, 548083602, 12);
        register(ToggleEffect.class, 69540265, 14);
        register(Terrain.class, 104598244, 2);
        register(UnitSpawner.class, 405736529, 3);
        register(Tank.class, 995374334, 5);
        register(ChaseCamera.class, 686306575, 16);
        register(HudScreen.class, 499348083, 15);
        register(TankController.class, 826648355, 1);
        register(TankSelectScreen.class, 685946213, 29);
        register(TutorialScreen2.class, 410366644, 36);
        register(TargetArrow.class, 813938223, 19);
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
}
