/*
 * Runs whole missions end to end. Each test builds a scene from the builders below, loads it on
 * the game thread through mission, and then steps real frames or waits on conditions. Meanwhile it
 * presses keys, drags the pointer, or calls damage and fire directly inside game-thread events.
 * The static world set by mission is what node and of search, so those helpers always refer to the
 * latest mission. Private fields are read and written through TestHost.field and setField, and
 * most waits poll TestHost.waitFor up to a time limit, so timing follows the game's own frame
 * loop.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The mission jobs, each through a mission scene written as .cc3 bytes and run by the game's own
 * frame loop in MicroEmulator: the terrain (Terrain on a flat or tilted ground quad), the
 * camera, both sides' unit lists, the mission (MissionController), the target arrow, the player's tank with its
 * controller, HUD and chase camera, and the enemies.
 */
public class GameplayTest {

    /**
     * The scene of the latest mission call; node, of and the tests after a mission read it, so it
     * must be set before they run.
     */
    static World2 world;

    @BeforeClass
    public static void device() {
        // Brings up the emulated device once for the class; every mission and frame helper depends
        // on it.
        TestHost.start();
    }

    static Cc3.Rec rec() {
        return new Cc3.Rec();
    }

    /**
     * With no file, the -1 is followed only by a false flag; otherwise it is followed by a true
     * flag, the file name, and the object name hashed the way Cc3.mesh hashes it.
     */
    static Cc3.Rec model(String file, String object) {
        return file == null ? rec().i(-1).b(false) : rec().i(-1).b(true).s(file).i(M3gUtil.hashString(object));
    }

    /**
     * Gives a node a RigidBody and a CircleCollider whose last field is the radius passed in;
     * every unit builder below goes through it.
     */
    static Cc3 body(Cc3 node, float radius) {
        return node.component(RigidBody.class, rec().b(true).b(true).b(false).f(1).f(0).f(0))
                .component(CircleCollider.class, rec().f(0).f(0).f(0).f(radius));
    }

    /**
     * The player's tank at x, z on the ground plane; its hull and turret groups hold empty models,
     * so no art file is needed.
     */
    static Cc3 player(float x, float z) {
        return body(Cc3.node("player").at(x, 0, z), 1.5f).component(Tank.class, rec())
                .component(TankController.class, rec()).component(HudScreen.class, rec())
                .component(ChaseCamera.class, rec())
                .add(Cc3.node("Tank body group").component(ModelHolder.class, model(null, null)))
                .add(Cc3.node("Tank turret group").component(ModelHolder.class, model(null, null)));
    }

    /**
     * Unlike the other units, the jeep gets real models from all_tanks_64.m3g and a driver node,
     * which the wreck test expects to be shown after the jeep dies.
     */
    static Cc3 jeep(String name, float x, float z) {
        return body(Cc3.node(name).at(x, 0, z), 1).component(Jeep.class, rec())
                .component(MissionSlot.class, rec().b(true).b(false).b(false).s(name))
                .add(Cc3.node("Jeep group").component(ModelHolder.class, model("all_tanks_64.m3g", "tank00base")))
                .add(Cc3.node("Jeep turret group").component(ModelHolder.class, model("all_tanks_64.m3g", "tank00top")))
                .add(Cc3.node("driver"));
    }

    /**
     * A crate is a body with a Destructible whose record holds 1000, the health the weapon tests
     * compare against after reading it through Vehicle.
     */
    static Cc3 crate(String name, float x, float z) {
        return body(Cc3.node(name).at(x, 0, z), 1).component(Destructible.class, rec().f(1000))
                .component(MissionSlot.class, rec().b(true).b(false).b(false).s(name));
    }

    /**
     * The same hull as the player's, but with AiTank in place of the player components, and a
     * MissionSlot like the other enemies.
     */
    static Cc3 aiTank(String name, float x, float z) {
        return body(Cc3.node(name).at(x, 0, z), 1.5f).component(AiTank.class, rec())
                .component(MissionSlot.class, rec().b(true).b(false).b(false).s(name))
                .add(Cc3.node("Tank body group").component(ModelHolder.class, model(null, null)))
                .add(Cc3.node("Tank turret group").component(ModelHolder.class, model(null, null)));
    }

    /** Loads and runs a mission: ground tilted by tilt degrees about x, water level, timed or a count of targets. */
    static World2 mission(final float tilt, final float water, final float seconds, Cc3[] units) {
        // The ground node is scaled 1000 x 1 x 1000 and turned by the quaternion (sin(t/2), 0, 0,
        // cos(t/2)), a rotation of tilt degrees about x; for tilt 0 this is the identity (0, 0, 0,
        // 1). The timed MissionController record carries the seconds after a true first flag; the
        // untimed record has no float there.
        final Cc3 scene = Cc3.world()
                .add(Cc3.node("terrain").scale(1000, 1, 1000)
                        .rotation((float) Math.sin(Math.toRadians(tilt) / 2), 0, 0, (float) Math.cos(Math.toRadians(tilt) / 2))
                        .component(ModelHolder.class, model(null, null)).component(Terrain.class, rec().f(water)))
                .add(Cc3.node("camera").component(SceneCamera.class, rec().f(60).f(100).f(0.2f)))
                .add(Cc3.node("sides").component(UnitList.class, rec()).component(PlayerUnitList.class, rec())
                        .component(MissionController.class, seconds > 0 ? rec().b(true).f(seconds).b(false).b(false).i(1) : rec().b(false).b(false).b(false).i(1)))
                .add(Cc3.node("ConversationEnd"))
                .add(Cc3.node("arrow").component(ModelHolder.class, model("arrow.m3g", "arrow green")).component(TargetArrow.class, rec()));
        for (int i = 0; i < units.length; i++) {
            scene.add(units[i]);
        }
        // Any load of fire.pfb during a mission gets a single empty node named fire.
        Cc3.put("fire.pfb", Cc3.node("fire"));
        TestHost.onGameThread(new Event() {
            public void execute() {
                // Static state outlives a test, so the previous mission's camera is dropped and
                // the time scale reset before the new scene is loaded.
                SceneCamera.instance = null;
                World2.timeScale = 1;
                World2 w = scene.loadScene();
                // Terrain.getAltitude picks the body's bound mesh and returns -65536 without one.
                // The terrain node is therefore given a quad, which the node's scale and rotation
                // turn into the ground plane.
                SceneNode.findByName("terrain", w).getBody().bind(MeshModel.createQuad("none.png", true));
                // the vehicles' art: a 3 x 3 plate gives each its bounds, so the camera sees it
                for (int i = w.children.size; i-- != 0;) {
                    // Counting down from size visits each child once; the plates are added to the
                    // units, not to the world, so the list being read does not grow.
                    SceneObject unit = (SceneObject) w.children.items[i];
                    if (unit instanceof SceneNode && ((SceneNode) unit).getComponent(Vehicle.class) != null) {
                        MeshModel plate = MeshModel.createQuad("none.png", true);
                        plate.setScale(3, 3, 3);
                        plate.setPosition(0, 1, 0);
                        unit.addChild(plate);
                        unit.markDirty();
                    }
                }
                // Making the world the root of the running view is what starts its components, as
                // Cc3.start does.
                MainCanvas.screen.setRoot(w);
                // as MainCanvas.run ends a load: the loading layer hides, the view runs
                ((Node2) TestHost.field(CanvasManager.getInstance().currentScreen, "loadingOverlay")).setVisible(false);
                // With the loading layer hidden and the view enabled, frames now reach the mission
                // as they would after a real load.
                MainCanvas.screen.enabled = true;
                world = w;
            }
        });
        return world;
    }

    static SceneNode node(String name) {
        return SceneNode.findByName(name, world);
    }

    static Component of(String name, Class type) {
        return node(name).getComponent(type);
    }

    /**
     * Each step must produce a frame; a false from TestHost.frame fails the test at once.
     */
    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            assertTrue("no frame", TestHost.frame());
        }
    }

    static void onGame(Event e) {
        TestHost.onGameThread(e);
    }

    static void press(int key) {
        AppCanvas.instance.keyPressed(key);
    }

    static void release(int key) {
        AppCanvas.instance.keyReleased(key);
    }

    /**
     * The extra frame after release lets the key-up take effect before the caller measures.
     */
    static void hold(int key, int frames) {
        press(key);
        frames(frames);
        release(key);
        frames(1);
    }

    /** Waits until the chase view has swung behind the hull (it eases from where the scene put it). */
    static void chaseView() {
        // The player sits at the origin facing +z, so behind the hull means more than 6 below its
        // z and within 0.5 of x = 0; the wait gives up after 5000.
        assertTrue("chase view behind the hull", TestHost.waitFor(new TestHost.Condition() {
            public boolean holds() {
                Vec3 chase = SceneCamera.instance.entity.getWorldPosition();
                return chase.z < node("player").getWorldPosition().z - 6 && Math.abs(chase.x) < 0.5f;
            }
        }, 5000));
    }

    /**
     * Height is left out, so climbing the tilted ground does not add to the distance driven.
     */
    static float distanceXZ(Vec3 a, Vec3 b) {
        return (float) Math.sqrt((a.x - b.x) * (a.x - b.x) + (a.z - b.z) * (a.z - b.z));
    }

    /**
     * An untimed mission with only the player: two settling frames, then 30 frames on the forward
     * key. Returns the ground distance covered, and fails unless z increased.
     */
    static float driven(float tilt, float water) {
        mission(tilt, water, 0, new Cc3[] { player(0, 0) });
        frames(2);
        // Copied so that start keeps its value while the tank moves; end is read only once, after
        // the drive.
        Vec3 start = node("player").getWorldPosition().copy();
        hold(KeyHandler.keyNum2, 30);
        Vec3 end = node("player").getWorldPosition();
        // forward is the hull's +z, the chase camera's view direction
        assertTrue("moved backwards", end.z - start.z > 0);
        return distanceXZ(start, end);
    }

    @Test
    public void driveMovesTheTankOnItsBodySlowerInWaterAndTiltsTheHull() {
        // Water at -5 lies below the flat ground at y = 0 and water at 5 lies above it, so the two
        // drives differ only in the water; the wet one must cover less than 70 percent of the dry
        // one.
        float dry = driven(0, -5);
        assertTrue("the tank did not drive: " + dry, dry > 1);
        Tank tank = (Tank) of("player", Tank.class);
        assertTrue("the body did not move: " + tank.getRigidBody().getSpeed(), tank.getRigidBody().getSpeed() > 0);
        float yaw = node("player").rotation.getYaw();
        hold(KeyHandler.keyNum4, 10);
        assertTrue("no turn", Math.abs(node("player").rotation.getYaw() - yaw) > 5);

        float wet = driven(0, 5);
        assertTrue("water does not slow: " + dry + " / " + wet, wet < dry * 0.7f);

        // On the 10 degree slope the water is put at -20, keeping it away from the hull so only
        // the tilt matters.
        driven(10, -20);
        // bodyPitch is private and read by reflection; only its size is compared, within 3 degrees
        // of the slope.
        float pitch = ((Float) TestHost.field(of("player", Tank.class), "bodyPitch")).floatValue();
        assertEquals("hull pitch on a 10 degree slope", 10, Math.abs(pitch), 3);
        // the hull sits on the ground under it
        float ground = ((Terrain) of("terrain", Terrain.class)).getAltitude(node("player").getWorldPosition());
        // A missed pick would return -65536 and fail by far, so this also checks that the hull is
        // over the terrain.
        assertEquals(ground, node("player").getWorldPosition().y, 0.3f);
    }

    @Test
    public void cameraSwitchesBetweenChaseAndScopeView() {
        mission(0, -5, 0, new Cc3[] { player(0, 0) });
        ChaseCamera camera = (ChaseCamera) of("player", ChaseCamera.class);
        final Tank tank = (Tank) of("player", Tank.class);
        assertTrue(camera.chaseMode);
        chaseView();

        press(KeyHandler.keyNum0);
        release(KeyHandler.keyNum0);
        frames(3);
        assertFalse(camera.chaseMode);
        assertFalse(tank.controlEnabled);
        Vec3 scope = SceneCamera.instance.entity.getWorldPosition();
        // The scope camera is expected 2.2 above the turret group and at its z. The field of view
        // stays 60, the first value in the scene's SceneCamera record.
        assertEquals("scope view sits on the turret", tank.turretGroup.getWorldPosition().y + 2.2f, scope.y, 0.01f);
        assertEquals(tank.turretGroup.getWorldPosition().z, scope.z, 0.01f);
        assertEquals(SceneCamera.instance.fieldOfView, 60, 0);

        // in the scope view the keys turn the turret, not the hull
        float yaw = node("player").rotation.getYaw();
        // In the scope view, key 4 must turn the turret by more than 5 degrees while the hull yaw
        // stays within 0.01.
        hold(KeyHandler.keyNum4, 10);
        assertTrue("turret did not turn", tank.turretYaw > 5);
        assertEquals(yaw, node("player").rotation.getYaw(), 0.01f);

        press(KeyHandler.keyNum0);
        release(KeyHandler.keyNum0);
        frames(2);
        assertTrue(camera.chaseMode);
        assertTrue(tank.controlEnabled);
    }

    /** The scope view's compass strip, 900 wide (nine steps of 100 for 15 degrees each), drawn on black at a heading: the x of its first long (45 degree) tick. */
    static int compassTick(final float heading) {
        final int[] x = new int[1];
        onGame(new Event() {
            public void execute() {
                CompassStrip compass = new CompassStrip(900);
                compass.heading = heading;
                // At 450, 3 the 900-wide strip is centred in the 900 x 6 image.
                compass.setPosition(450, 3);
                Image image = Image.createImage(900, 6);
                // A mutable image starts white and a new Graphics draws in black, so this clears
                // it to black; only the strip's white marks are found afterwards.
                image.getGraphics().fillRect(0, 0, 900, 6);
                Painter painter = new Painter(image.getGraphics());
                painter.translateY(6);
                compass.visit(painter, 0, true, true);
                int[] top = new int[900];
                image.getRGB(top, 0, 900, 0, 0, 900, 1);
                x[0] = TextTest.firstX(top, 900, 0, 0xFFFFFF);
            }
        });
        return x[0];
    }

    @Test
    public void compassScrollsWithTheHeadingAndLabelsItsTicks() {
        // 45 degrees lies 25 past a heading of 20 and 35 past 10: 100 * 25 / 15 and 100 * 35 / 15 from the left
        assertEquals(166, compassTick(20), 1);
        // An int expected value with a delta of 1 passes for 166 or 167 against 166.7, and for 233
        // or 234 against 233.3.
        assertEquals(233, compassTick(10), 1);
    }

    /** A touch at x, y in the game's coordinates (y up) dragged by dx, dy and held; the view is turned. */
    static void drag(int x, int y, int dx, int dy, int frames) {
        // The device screen is turned against the game's. Game y maps to pointer x as screenHeight
        // - y, and game x maps to pointer y as canvasHeight - x. So dx moves the pointer's y by
        // -dx, and dy moves its x by -dy.
        AppCanvas.instance.pointerPressed(AppCanvas.screenHeight - y, AppCanvas.canvasHeight - x);
        AppCanvas.instance.pointerDragged(AppCanvas.screenHeight - y - dy, AppCanvas.canvasHeight - x - dx);
        frames(frames);
        AppCanvas.instance.pointerReleased(AppCanvas.screenHeight - y - dy, AppCanvas.canvasHeight - x - dx);
        frames(1);
    }

    @Test
    public void touchSticksDriveAndTurnTheTankAndAimTheTurretAsTheKeysDo() {
        mission(0, -5, 0, new Cc3[] { player(0, 0) });
        frames(2);
        Tank tank = (Tank) of("player", Tank.class);
        int left = AppCanvas.screenWidth / 4;
        int right = AppCanvas.screenWidth * 3 / 4;
        int high = AppCanvas.screenHeight * 3 / 4;
        // the left stick drives: up is forward, left turns left as the Left key does
        Vec3 start = node("player").getWorldPosition().copy();
        // Dragging up 30 on the left stick for 30 frames must move the tank more than 1 unit along
        // +z.
        drag(left, high, 0, 30, 30);
        assertTrue("not driven forward", node("player").getWorldPosition().z - start.z > 1);
        float yaw = node("player").rotation.getYaw();
        hold(KeyHandler.keyNum4, 10);
        float byKey = node("player").rotation.getYaw() - yaw;
        // byStick subtracts the key's turn so it holds the stick's turn alone; the product check
        // requires both to turn the same way.
        drag(left, high, -30, 0, 10);
        float byStick = node("player").rotation.getYaw() - yaw - byKey;
        assertTrue("turned " + byStick + " where the key turned " + byKey, Math.abs(byKey) > 5 && byStick * byKey > 0);

        // in the scope view the right stick turns the turret left and raises the barrel as keys 4 and 2 do
        press(KeyHandler.keyNum0);
        release(KeyHandler.keyNum0);
        frames(2);
        // Dragging left on the right stick in the scope view must turn the turret past 5 degrees,
        // as key 4 does in the camera test.
        drag(right, high, -30, 0, 20);
        assertTrue("turret did not turn left", tank.turretYaw > 5);
        float pitch = tank.barrelPitch;
        hold(KeyHandler.keyNum2, 5);
        float raised = tank.barrelPitch - pitch;
        drag(right, high, 0, 30, 5);
        // raised is the barrel change from key 2. The drag up must change barrelPitch further in
        // the same direction, and the key must have moved it at all.
        assertTrue("barrel not raised", raised != 0 && (tank.barrelPitch - pitch - raised) * raised > 0);
    }

    @Test
    public void cannonAutoAimsReloadsAndSplashesWhereTheShotLands() {
        // a target ahead to the right, another close to it, one far off screen
        mission(0, -5, 0, new Cc3[] { player(0, 0), crate("jeep1", 8, 25), crate("jeep2", 10, 27), crate("far", -100, -100) });
        final Tank tank = (Tank) of("player", Tank.class);
        final Vehicle jeep1 = (Vehicle) of("jeep1", Vehicle.class), jeep2 = (Vehicle) of("jeep2", Vehicle.class), far = (Vehicle) of("far", Vehicle.class);
        // Auto-aim must have chosen a target and an aim point, with an error under 2 degrees,
        // within 5000.
        assertTrue("auto-aim picked no target", TestHost.waitFor(new TestHost.Condition() {
            public boolean holds() {
                return tank.aimTarget != null && tank.aimPoint != null && Math.abs(tank.aimError) < 2;
            }
        }, 5000));
        // The two crates lie about 2.8 apart (8, 25 and 10, 27), so either may be picked.
        assertTrue(tank.aimTarget == jeep1 || tank.aimTarget == jeep2);
        // the turret turned right toward the target (about 18 degrees), not by a cosine
        assertEquals(Math.toDegrees(Math.atan2(8, 25)), Math.abs(tank.turretYaw), 6);

        final boolean[] fired = new boolean[2];
        final float[] heat = new float[1];
        onGame(new Event() {
            public void execute() {
                // Setting the private elapsedTime to 0 makes the cannon look just fired, so fire()
                // must refuse and return false.
                TestHost.setField(tank, "elapsedTime", new Long(0));
                fired[0] = tank.fire();
            }
        });
        assertFalse("fired while reloading", fired[0]);
        assertTrue(TestHost.waitFor(new TestHost.Condition() {
            public boolean holds() {
                return tank.isReloaded();
            }
        }, 3000));
        // the turret lags 60 degrees behind on the negative side: the shot misses and the tank does not steady
        onGame(new Event() {
            public void execute() {
                tank.turretYaw += 60;
                tank.aimError = -60;
                tank.heat = 100;
                fired[0] = tank.fire();
                heat[0] = tank.heat;
            }
        });
        assertTrue(fired[0]);
        // The shot goes out, but with the turret 60 degrees off, neither crate loses health.
        assertTrue("a lagging turret hit", jeep1.health == 1000 && jeep2.health == 1000);
        frames(3);
        assertTrue("heats up while the turret lags", tank.heat < heat[0]);
        assertTrue(TestHost.waitFor(new TestHost.Condition() {
            public boolean holds() {
                return tank.isReloaded() && Math.abs(tank.aimError) < 2;
            }
        }, 5000));
        onGame(new Event() {
            public void execute() {
                // Heat is set to 100 as it was before the lagging shot, so both shots start from
                // the same value.
                tank.heat = 100;
                fired[1] = tank.fire();
            }
        });
        assertTrue(fired[1]);
        assertTrue(tank.getReloadPercent() < 10);
        // One landing shot damages both neighbouring crates, while the crate at -100, -100 keeps
        // 1000.
        assertTrue("no splash damage", jeep1.health < 1000 && jeep2.health < 1000);
        assertEquals(1000, far.health, 0);
    }

    @Test
    public void machineGunHeatsInBurstsOverheatsAndHits() {
        mission(0, -5, 0, new Cc3[] { player(0, 0), crate("jeep1", 0, 20) });
        final Tank tank = (Tank) of("player", Tank.class);
        final Vehicle jeep = (Vehicle) of("jeep1", Vehicle.class);
        assertTrue(TestHost.waitFor(new TestHost.Condition() {
            public boolean holds() {
                return tank.aimTarget == jeep && tank.aimPoint != null && Math.abs(tank.aimError) < 2;
            }
        }, 5000));
        // hold the machine gun key: 25 rounds of 1.5 for each 0.1 s until the 5 s burst is spent
        press(KeyHandler.keyNum1);
        assertTrue("no overheat", TestHost.waitFor(new TestHost.Condition() {
            public boolean holds() {
                return tank.overheated;
            }
        }, 8000));
        float hit = jeep.health;
        assertTrue("no hits", hit < 1000 - 50);
        frames(10);
        // Ten more frames with the key still held must leave the crate's health exactly unchanged.
        assertEquals("an overheated gun fires", hit, jeep.health, 0);
        release(KeyHandler.keyNum1);
        assertTrue("no cooling", TestHost.waitFor(new TestHost.Condition() {
            public boolean holds() {
                return !tank.overheated;
            }
        }, 10000));
    }

    @Test
    public void damageShowsItsSourceShakesTheCameraAndAWreckStays() {
        mission(0, -5, 0, new Cc3[] { player(0, 0), jeep("jeep1", 70, 0), jeep("jeep2", -70, -70) });
        chaseView();
        final Tank tank = (Tank) of("player", Tank.class);
        final Jeep jeep = (Jeep) of("jeep1", Jeep.class);
        final MissionController rules = (MissionController) of("sides", MissionController.class);
        assertEquals(2, rules.remainingCount);
        // The HUD's private damage arrows are read by reflection; their colorMask is non-zero
        // while shown.
        final Sprite3 left = (Sprite3) TestHost.field(of("player", HudScreen.class), "dmgLeft");
        final Sprite3 right = (Sprite3) TestHost.field(of("player", HudScreen.class), "dmgRight");
        final int[] shown = new int[2];
        onGame(new Event() {
            public void execute() {
                // Area damage centred on the tank's own position, dealt by jeep1 at x = 70; the
                // tank is expected to lose exactly the 30 passed here.
                Vehicle.areaDamage(jeep, tank.entity.getWorldPosition(), 7, 30);
                shown[0] = left.colorMask;
                shown[1] = right.colorMask;
            }
        });
        assertEquals(tank.maxHealth - 30, tank.health, 0.01f);
        // the chase view looks along +z, so the hit from +x came from the left of the screen
        assertTrue(shown[0] != 0);
        assertEquals(0, shown[1]);
        assertTrue("the arrow fades", TestHost.waitFor(new TestHost.Condition() {
            public boolean holds() {
                return left.colorMask == 0;
            }
        }, 2000));
        // The hit must have added a CameraShake component to the player node.
        assertNotNull("no camera shake", node("player").getComponent(CameraShake.class));

        onGame(new Event() {
            public void execute() {
                // 100 direct damage kills jeep1. The checks then cover the driver node being shown
                // and a material on the jeep model's first appearance. After 12 frames, one fewer
                // target remains and the health bar is gone.
                Vehicle.directDamage(tank, jeep, 100);
            }
        });
        assertFalse(jeep.isAlive());
        assertTrue("driver", node("driver").visible);
        assertNotNull("wreck look", TestHost.field(((ModelHolder) node("Jeep group").getComponent(ModelHolder.class)).boundSprite.appearances[0], "material"));
        frames(12);
        assertEquals("destroyed targets", 1, rules.remainingCount);
        assertNull("health bar of a dead unit", node("jeep1").getComponent(UnitHealthBar.class));
    }

    @Test
    public void jeepsGuardAreAlertedChaseStrafeFireAndLoseADeadTarget() {
        // jeep1 at z 90 and jeep2 at z 95 start far enough away that jeep2 is still guarding after
        // five frames.
        mission(0, -5, 0, new Cc3[] { player(0, 0), jeep("jeep1", 0, 90), jeep("jeep2", 10, 95) });
        frames(2);
        final Tank tank = (Tank) of("player", Tank.class);
        final Jeep jeep1 = (Jeep) of("jeep1", Jeep.class), jeep2 = (Jeep) of("jeep2", Jeep.class);
        tank.health = 1000;
        frames(5);
        assertSame("guard", JeepGuardState.getInstance(), jeep2.stateMachine.currentState);
        assertSame(GlobalState.getInstance(), jeep2.stateMachine.globalState);
        // jeep1 is hit: its squadmate is alerted and chases the attacker
        onGame(new Event() {
            public void execute() {
                // One point of damage to jeep1 is enough; the alert and chase are asserted right
                // after the event, with no frames stepped in between.
                Vehicle.directDamage(tank, jeep1, 1);
            }
        });
        assertSame(JeepChaseState.getInstance(), jeep2.stateMachine.currentState);
        assertSame(tank, jeep2.target);
        // the player comes close: in short range the jeep circles it and fires
        onGame(new Event() {
            public void execute() {
                // Body positions are in body units, 409600 (0x64000) to a scene unit, so this
                // moves the tank's body to 10 and 80 scene units.
                tank.getRigidBody().body.getPosition().setXY(10 * 0x64000, 80 * 0x64000);
            }
        });
        assertTrue("no strafing fire", TestHost.waitFor(new TestHost.Condition() {
            public boolean holds() {
                return tank.health < 1000;
            }
        }, 20000));
        // The jeep may be in either of its short-range states when the hit lands.
        assertTrue(jeep2.stateMachine.isInState(JeepStrafeState.getInstance()) || jeep2.stateMachine.isInState(JeepFireState.instance));
        onGame(new Event() {
            public void execute() {
                // With its target dead, the jeep is expected to pass through TargetLostState,
                // which clears target, and to end in JeepGuardState within 3000.
                tank.health = 0;
            }
        });
        assertTrue("target not lost", TestHost.waitFor(new TestHost.Condition() {
            public boolean holds() {
                return jeep2.stateMachine.isInState(JeepGuardState.getInstance()) && jeep2.target == null;
            }
        }, 3000));
    }

    @Test
    public void aiTankSpotsChasesAndFiresItsGrowingShot() {
        mission(0, -5, 0, new Cc3[] { player(0, 0), aiTank("enemy", 0, 50) });
        final Tank tank = (Tank) of("player", Tank.class);
        final AiTank enemy = (AiTank) of("enemy", AiTank.class);
        tank.health = 10000;
        // in sight (70), not in range (35): it chases
        assertTrue(TestHost.waitFor(new TestHost.Condition() {
            public boolean holds() {
                return enemy.target == tank;
            }
        }, 3000));
        // Up to 20000 for the AI tank to close in and enter TankFireState.
        assertTrue("no attack", TestHost.waitFor(new TestHost.Condition() {
            public boolean holds() {
                return enemy.stateMachine.isInState(TankFireState.getInstance());
            }
        }, 20000));
        assertTrue("the AI tank never fired", TestHost.waitFor(new TestHost.Condition() {
            public boolean holds() {
                return tank.health < 10000;
            }
        }, 20000));
        Vec3 d = tank.entity.getWorldPosition().copy();
        Vec3 e = enemy.entity.getWorldPosition();
        // its turret points at its enemy, not at itself
        double off = ((enemy.entity.rotation.getYaw() + enemy.turretYaw - Math.toDegrees(Math.atan2(d.x - e.x, d.z - e.z))) % 360 + 540) % 360 - 180;
        // off folds the difference between the turret's world yaw and the bearing to the player
        // into [-180, 180). A raw 350 gives (350 + 540) % 360 - 180 = -10, so the 15 degree check
        // works across the wrap.
        assertEquals(0, off, 15);
    }

    @Test
    public void aiTankDamageAreaIsHiddenWhenItExplodes() {
        mission(0, -5, 0, new Cc3[] { player(0, 0), aiTank("enemy", 0, 300) });
        frames(2);
        final Tank tank = (Tank) of("player", Tank.class);
        final Vehicle enemy = (Vehicle) of("enemy", AiTank.class);
        // The area model is private and read by reflection; its visibility is sampled inside the
        // same event as the killing damage, before any frame could change it.
        final SceneObject area = (SceneObject) TestHost.field(enemy, "damageAreaModel");
        final boolean[] shown = new boolean[1];
        onGame(new Event() {
            public void execute() {
                Vehicle.directDamage(tank, enemy, 10000);
                shown[0] = area.visible;
            }
        });
        assertFalse(enemy.isAlive());
        assertFalse("shown by the explosion", shown[0]);
    }

    @Test
    public void airplaneStartsOnItsTriggerSmokesTakesOffAndItsEscapeFailsTheMission() {
        // The smoke ParticleSystem is written disabled, so finding it enabled later shows that the
        // plane turned it on.
        Cc3 plane = body(Cc3.node("plane").at(0, 0, 30), 2).component(Airplane.class, rec().f(10).f(40000).i(100))
                .component(RangeSensor.class, rec().f(20))
                .add(Cc3.node("planeBody")).add(Cc3.node("propeller"))
                .add(Cc3.node("airplane_smoke").component(ParticleSystem.class, false, particles()));
        // The plane sits 30 units ahead of the player, and both carry a RangeSensor with the same
        // record.
        mission(0, -5, 0, new Cc3[] { player(0, 0).component(RangeSensor.class, rec().f(20)), plane });
        final Airplane airplane = (Airplane) of("plane", Airplane.class);
        final MissionController rules = (MissionController) of("sides", MissionController.class);
        assertTrue("trigger", TestHost.waitFor(new TestHost.Condition() {
            public boolean holds() {
                return ((Boolean) TestHost.field(airplane, "engineStarted")).booleanValue();
            }
        }, 2000));
        assertTrue("smoke", TestHost.waitFor(new TestHost.Condition() {
            public boolean holds() {
                return airplane.smokeStarted;
            }
        }, 6000));
        assertTrue(of("airplane_smoke", ParticleSystem.class).enabled);
        assertTrue("escape", TestHost.waitFor(new TestHost.Condition() {
            public boolean holds() {
                return node("sides").getComponent(MissionFailedScreen.class) != null;
            }
        }, 15000));
        // The plane may already have been removed; if it is still there, it must be above y = 1.
        assertTrue("no take-off", node("plane") == null || node("plane").getWorldPosition().y > 1);
        // The mission controller is expected to be disabled once the failed screen is shown.
        assertFalse(rules.enabled);
    }

    static Cc3.Rec particles() {
        // no texture, emitting, no rotation, facing the camera, scale, position, spread, life, size, spawn
        return rec().b(false).b(true).b(false).b(true).f(1).f(0).f(0).f(0).f(0).f(0).f(0).f(1).f(2).f(1).f(2).i(1).i(2);
    }

    @Test
    public void smokeShowsAgainAfterAllItsParticlesDied() {
        // textured, one particle a second that lives half a second: the smoke comes and goes
        mission(0, -5, 0, new Cc3[] { player(0, 0), Cc3.node("smoke").at(0, 1, 10).component(ParticleSystem.class,
                rec().b(true).s("star_little.png").b(true).b(false).b(true).f(1).f(0).f(0).f(0).f(0).f(0).f(0).f(0.5f).f(0.5f).f(1).f(1).i(1).i(1)) });
        final ParticleSystem smoke = (ParticleSystem) of("smoke", ParticleSystem.class);
        TestHost.Condition shown = new TestHost.Condition() {
            public boolean holds() {
                MeshModel mesh = (MeshModel) TestHost.field(smoke, "mesh");
                // Shown means live particles plus a mesh attached to the smoke's own node; the
                // same condition is waited on again after the first particle has died.
                return smoke.particles.size > 0 && mesh != null && mesh.parent == smoke.entity;
            }
        };
        assertTrue("no smoke", TestHost.waitFor(shown, 3000));
        assertTrue("the particle lives on", TestHost.waitFor(new TestHost.Condition() {
            public boolean holds() {
                return smoke.particles.size == 0;
            }
        }, 3000));
        assertTrue("no smoke after the first died", TestHost.waitFor(shown, 3000));
    }

    @Test
    public void particlesOfATextureTallerThanWideTakeTheWholeTexture() {
        // dmg_direction.png is 16 x 48
        SceneNode smoke = SceneNode.findByName("smoke", Cc3.world().add(Cc3.node("smoke").component(ParticleSystem.class,
                rec().b(true).s("dmg_direction.png").b(true).b(false).b(true).f(1).f(0).f(0).f(0).f(0).f(0).f(0).f(1).f(2).f(1).f(2).i(1).i(2))).loadScene());
        ParticleSystem particles = (ParticleSystem) smoke.getComponent(ParticleSystem.class);
        // The scene is loaded but never made the running root, so particles are spawned by a
        // direct call rather than by frames.
        particles.spawnParticles(1);
        short[] quad = ((SpriteTransform) particles.particles.items[0]).quad;
        assertEquals(1000, quad[2] - quad[0]);
    }

    @Test
    public void aShotAirplaneStartsItsEngine() {
        mission(0, -5, 0, new Cc3[] { player(0, 0),
                body(Cc3.node("plane").at(200, 0, 200), 2).component(Airplane.class, rec().f(50).f(40000).i(100))
                        .add(Cc3.node("planeBody")).add(Cc3.node("propeller")) });
        final Airplane airplane = (Airplane) of("plane", Airplane.class);
        final Tank tank = (Tank) of("player", Tank.class);
        onGame(new Event() {
            public void execute() {
                Vehicle.directDamage(tank, airplane, 1);
            }
        });
        assertTrue(((Boolean) TestHost.field(airplane, "engineStarted")).booleanValue());
    }

    @Test
    public void spawnerReleasesItsUnitsOnTheGround() {
        // The spawner's prefab is a single crate, so each spawned unit carries a Destructible that
        // the counts below find.
        Cc3.put("wave.pfb", crate("crate", 0, 0));
        mission(5, -50, 0, new Cc3[] { player(0, 0),
                Cc3.node("spawner").at(0, 0, 60).component(UnitSpawner.class, rec().i(2).i(3).i(4).i(4).f(0.2f).b(true).s("wave.pfb")) });
        assertTrue(TestHost.waitFor(new TestHost.Condition() {
            public boolean holds() {
                return node("player").getComponents(Destructible.class).length == 2;
            }
        }, 3000));
        frames(5);
        assertEquals("at most maxCount alive", 2, node("player").getComponents(Destructible.class).length);
        Terrain ground = (Terrain) of("terrain", Terrain.class);
        Component[] units = node("player").getComponents(Destructible.class);
        for (int i = 0; i < units.length; i++) {
            Vec3 p = units[i].entity.getWorldPosition();
            // The ground is tilted 5 degrees and the water put at -50, so matching getAltitude
            // means the unit stands on the slope.
            assertEquals("on the ground", ground.getAltitude(p), p.y, 0.3f);
            assertTrue("within the spread", Math.abs(p.x) <= 4 && Math.abs(p.z - 60) <= 4);
        }
    }

    @Test
    public void missionCountsTargetsPointsTheArrowAndEndsComplete() {
        // jeep() already gives the bonus node a MissionSlot; a second one with other flags is
        // added here.
        mission(0, -5, 0, new Cc3[] { player(0, 0), jeep("jeep1", 0, 30),
                jeep("bonus", 30, 0).component(MissionSlot.class, rec().b(false).b(false).b(true).s("bonus")) });
        frames(12);
        final Tank tank = (Tank) of("player", Tank.class);
        final MissionController rules = (MissionController) of("sides", MissionController.class);
        HudScreen hud = (HudScreen) of("player", HudScreen.class);
        // Only jeep1 counts toward the HUD's destroyed/total, while the bonus is counted on its
        // own.
        assertEquals("destroyed/total", "0/1", hud.targetCounter.key);
        assertEquals(1, rules.remainingCount);
        assertEquals(1, rules.remainingBonus);
        // the arrow points at the bonus first, then at the normal target
        SceneNode arrow = node("arrow");
        assertTrue(arrow.visible);
        // like the camera, the arrow looks along its -z
        assertTrue("arrow toward the bonus (+x)", arrow.getAxisZ().x < -0.5f);
        // Killing the bonus first lets the next check see the arrow turn to jeep1 at +z.
        onGame(new Event() {
            public void execute() {
                Vehicle.directDamage(tank, (Vehicle) of("bonus", Jeep.class), 100);
            }
        });
        frames(12);
        assertTrue("arrow toward the target (+z)", arrow.getAxisZ().z < -0.5f);
        onGame(new Event() {
            public void execute() {
                Vehicle.directDamage(tank, (Vehicle) of("jeep1", Jeep.class), 100);
            }
        });
        // Once the last counted target dies, the complete screen must appear within 2000, and the
        // controller is then disabled.
        assertTrue("not complete", TestHost.waitFor(new TestHost.Condition() {
            public boolean holds() {
                return node("sides").getComponent(MissionCompleteScreen.class) != null;
            }
        }, 2000));
        assertFalse(rules.enabled);
    }

    @Test
    public void timedMissionSurvivedCompletesAndPlayerLossFails() {
        // in a timed mission the enemies have half health, after their tank spec set it
        Assets.difficulty = 2;
        // Difficulty is set only around the mission load and restored in finally, so a failure
        // cannot leave it at 2 for later tests; maxHealth is checked after the restore.
        try {
            mission(0, -5, 1, new Cc3[] { player(0, 0), aiTank("enemy", 300, 300) });
        } finally {
            Assets.difficulty = 0;
        }
        Tank enemy = (Tank) of("enemy", AiTank.class);
        // tankIndex is private and read by reflection to find the tank spec whose armor sets the
        // expected health.
        assertEquals(50 * Assets.tankSpecs[((Integer) TestHost.field(enemy, "tankIndex")).intValue()].armor, enemy.maxHealth, 0.01f);
        // A one-second timed mission must complete within 4000, with the enemy far off at 300,
        // 300.
        assertTrue("survival timer", TestHost.waitFor(new TestHost.Condition() {
            public boolean holds() {
                return node("sides").getComponent(MissionCompleteScreen.class) != null;
            }
        }, 4000));

        // A second mission in the same test: here the player carries a MissionSlot, and 1000
        // direct damage from jeep1 is expected to fail the mission.
        mission(0, -5, 0, new Cc3[] { player(0, 0).component(MissionSlot.class, rec().b(false).b(true).b(false).s("me")), jeep("jeep1", 0, 80) });
        frames(2);
        final Tank tank = (Tank) of("player", Tank.class);
        onGame(new Event() {
            public void execute() {
                Vehicle.directDamage((Vehicle) of("jeep1", Jeep.class), tank, 1000);
            }
        });
        // Checked right after the event with no frames stepped, so the failed screen must be added
        // during the damage call.
        assertNotNull("the player's loss fails", node("sides").getComponent(MissionFailedScreen.class));
    }
}
