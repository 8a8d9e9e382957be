package unnamed;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The screens the player goes through, each in a scene built as the hangar and the missions hold
 * them (Cc3), on the device MicroEmulator gives (TestHost). Keys go through KeyHandler's dispatch.
 */
public class ScreensTest {

    @BeforeClass
    public static void host() {
        TestHost.start();
    }

    @AfterClass
    public static void backToHangar() {
        World2.postMessage("hangar.cc3");
        TestHost.waitFor(new TestHost.Condition() {
            public boolean holds() {
                return TestHost.settled() && "hangar.cc3".equals(TestHost.field(CanvasManager.getInstance().currentScreen, "path"));
            }
        }, 10000);
    }

    @Before
    public void progress() {
        Assets.latestLevel = 0;
        Assets.currentMission = 0;
        Assets.selectedTank = 0;
        Assets.gameComplete = false;
        Assets.transitionPending = false;
        Assets.rumbleOff = false;
        World2.timeScale = 1;
    }

    private static int scenes = 0;

    /** Loads the scene as the game loads a level: World2.postMessage, a new loading screen. */
    static World2 open(Cc3 scene) {
        final String name = "screens" + (scenes++) + ".cc3";
        Cc3.put(name, scene);
        World2.postMessage(name);
        assertTrue(TestHost.waitFor(new TestHost.Condition() {
            public boolean holds() {
                return name.equals(TestHost.field(CanvasManager.getInstance().currentScreen, "path"))
                        && MainCanvas.screen.enabled;
            }
        }, 10000));
        frames();
        return (World2) MainCanvas.screen.root;
    }

    /** The camera record: field of view, far, near. */
    static Cc3.Rec camera() {
        return new Cc3.Rec().f(60).f(1000).f(0.5f);
    }

    /** The hangar: the menu on its turntable with the tank preview, the far and the close camera. */
    static Cc3 hangar() {
        Cc3.Rec noModel = new Cc3.Rec().i(-1).b(false);
        return Cc3.world()
                .add(Cc3.node("menu").component(MainMenuScreen.class, new Cc3.Rec())
                        .add(Cc3.node("tank preview").component(ModelHolder.class, noModel))
                        .add(Cc3.node("turret preview").component(ModelHolder.class, noModel)))
                .add(Cc3.node("far camera").at(0, 5, 20).component(SceneCamera.class, camera()))
                .add(Cc3.node("close camera").at(0, 2, 8).component(SceneCamera.class, false, camera()));
    }

    static SceneNode find(World2 w, String name) {
        return SceneNode.findByName(name, w);
    }

    /** A key pressed and released, dispatched to the key listeners as a frame does. */
    static void press(final int code) {
        TestHost.onGameThread(new Event() {
            public void execute() {
                KeyHandler keys = KeyHandler.getInstance();
                keys.postKey(code, 1);
                keys.postKey(code, 2);
                keys.dispatchKeys(false);
            }
        });
    }

    /** A tap on a menu item (its release inside activates it). */
    static void tap(final MenuItem item) {
        TestHost.onGameThread(new Event() {
            public void execute() {
                item.activate();
            }
        });
    }

    static void frames() {
        for (int i = 0; i < 3; i++) {
            TestHost.frame();
        }
    }

    /** Waits until the menu's slides and camera moves are over (it takes keys only then). */
    static void settle(final SceneNode node) {
        final MainMenuScreen menu = (MainMenuScreen) on(node, MainMenuScreen.class);
        waitUntil(new TestHost.Condition() {
            public boolean holds() {
                return ((Node2) TestHost.field(menu, "logo")).numberOfRunningActions() == 0 && node.numberOfRunningActions() == 0
                        && menu.farCamera.numberOfRunningActions() == 0 && menu.closeCamera.numberOfRunningActions() == 0;
            }
        });
    }

    static String text(Object screen, String label) {
        return ((TextField) TestHost.field(screen, label)).key;
    }

    static String upper(String key) {
        return Utils.toUpper(Localizer.translate(key, false));
    }

    static Component on(SceneNode node, Class screen) {
        return node.getComponent(screen);
    }

    @Test
    public void mainMenuOpensEachItemAndQuitAsksToConfirm() {
        World2 w = open(hangar());
        SceneNode node = find(w, "menu");
        MainMenuScreen menu = (MainMenuScreen) on(node, MainMenuScreen.class);
        assertEquals(upper("Campaign"), text(menu, "statusLabel"));

        press(KeyHandler.keyRight);
        assertEquals(upper("Options"), text(menu, "statusLabel"));
        press(KeyHandler.keyFire);
        OptionsScreen2 options = (OptionsScreen2) on(node, OptionsScreen2.class);
        assertTrue(options.enabled);
        assertFalse(menu.enabled);
        settle(node);
        press(KeyHandler.softKeyLeft);
        assertNull(on(node, OptionsScreen2.class));
        assertTrue(menu.enabled);
        settle(node);

        press(KeyHandler.keyRight);
        press(KeyHandler.keyFire);
        TutorialScreen help = (TutorialScreen) on(node, TutorialScreen.class);
        assertEquals(upper("Help"), text(help, "titleLabel"));
        assertFalse(help.tutorialActive);
        settle(node);
        press(KeyHandler.softKeyLeft);
        assertTrue(menu.enabled);
        settle(node);

        press(KeyHandler.keyRight);
        press(KeyHandler.keyFire);
        TutorialScreen about = (TutorialScreen) on(node, TutorialScreen.class);
        assertEquals(upper("About"), text(about, "titleLabel"));
        assertTrue(about.tutorialActive);
        settle(node);
        press(KeyHandler.softKeyLeft);
        settle(node);

        press(KeyHandler.keyRight);
        assertEquals(upper("Quit"), text(menu, "statusLabel"));
        press(KeyHandler.keyFire);
        assertEquals(upper("Are you sure?"), text(menu, "statusLabel"));
        assertTrue(((Node2) TestHost.field(menu, "confirmYesButton")).parent != null);
        press(KeyHandler.softKeyLeft);
        assertEquals(upper("Quit"), text(menu, "statusLabel"));
        assertNull(((Node2) TestHost.field(menu, "confirmYesButton")).parent);

        press(KeyHandler.keyRight);
        assertEquals(upper("Campaign"), text(menu, "statusLabel"));
        press(KeyHandler.keyFire);
        assertTrue(on(node, TankSelectScreen.class).enabled);
        assertFalse(menu.enabled);
    }

    static boolean shown(Object screen, String node) {
        return ((Node2) TestHost.field(screen, node)).visible;
    }

    @Test
    public void tankChoiceShowsStatsOrWhatUnlocksItAndConfirmOpensMissionChoice() {
        Assets.latestLevel = 2;
        World2 w = open(hangar());
        SceneNode node = find(w, "menu");
        press(KeyHandler.keyFire);
        TankSelectScreen tanks = (TankSelectScreen) on(node, TankSelectScreen.class);
        settle(node);
        assertEquals(upper("tank1name"), text(tanks, "nameLabel"));
        assertTrue(shown(tanks, "powerBar"));
        assertFalse(shown(tanks, "lockedMessage"));

        // the last tank is locked: it says which mission unlocks it, and it cannot be chosen
        press(KeyHandler.keyLeft);
        assertEquals(7, Assets.selectedTank);
        assertEquals(upper("tank8name"), text(tanks, "nameLabel"));
        assertFalse(shown(tanks, "powerBar"));
        assertTrue(shown(tanks, "lockedMessage"));
        assertEquals(Localizer.format("Finish mission {} to unlock this tank!", new String[] {"7"}), text(tanks, "lockedMessage"));
        press(KeyHandler.keyFire);
        assertNull(on(node, MissionSelectScreen.class));
        // leaving on a locked tank keeps the last unlocked one
        press(KeyHandler.softKeyLeft);
        assertEquals(0, Assets.selectedTank);
        assertTrue(on(node, MainMenuScreen.class).enabled);
        settle(node);

        press(KeyHandler.keyFire);
        tanks = (TankSelectScreen) on(node, TankSelectScreen.class);
        settle(node);
        press(KeyHandler.keyRight);
        press(KeyHandler.keyRight);
        assertEquals(2, Assets.selectedTank);
        assertTrue(shown(tanks, "powerBar"));
        press(KeyHandler.keyFire);
        assertTrue(on(node, MissionSelectScreen.class).enabled);
    }

    /** Opens the hangar and goes through tank choice to mission choice. */
    static MissionSelectScreen missionChoice() {
        final SceneNode node = find(open(hangar()), "menu");
        press(KeyHandler.keyFire);
        settle(node);
        press(KeyHandler.keyFire);
        // it slides in over the tank choice, which it then switches off
        waitUntil(new TestHost.Condition() {
            public boolean holds() {
                return !on(node, TankSelectScreen.class).enabled;
            }
        });
        return (MissionSelectScreen) on(node, MissionSelectScreen.class);
    }

    static void touch(final Node2 handler, Node2 at) {
        final Cursor touch = new Cursor();
        at.getWorldPosition(touch.position);
        TestHost.onGameThread(new Event() {
            public void execute() {
                handler.touchBegan(touch);
            }
        });
    }

    static String marker(MissionIcon icon) {
        return (String) TestHost.field(icon.marker, "frameName");
    }

    @Test
    public void missionChoiceMovesAmongUnlockedMissionsAndStartLoadsTheLevel() {
        Assets.latestLevel = 3;
        MissionSelectScreen missions = missionChoice();
        Node2 row = (Node2) TestHost.field(missions, "missionRow");
        MissionIcon latest = (MissionIcon) row.getChildByTag(3);
        MissionIcon locked = (MissionIcon) row.getChildByTag(4);
        assertTrue(latest.unlocked && latest.highlighted);
        assertFalse(locked.unlocked);
        assertEquals("marker_mission_completed.png", marker((MissionIcon) row.getChildByTag(0)));
        assertEquals("marker_mission_latest.png", marker(latest));
        assertEquals("marker_mission_blocked.png", marker(locked));
        // the icons lie on the map
        MapView map = (MapView) TestHost.field(missions, "mapView");
        assertTrue(map.contentWidth > 0 && map.contentWidth <= map.width && map.contentHeight > 0 && map.contentHeight <= map.height);
        for (int i = 0; i < 10; i++) {
            Node2 icon = row.getChildByTag(i);
            assertTrue(icon.position.x >= 0 && icon.position.x <= map.width && icon.position.y >= 0 && icon.position.y <= map.height);
        }

        press(KeyHandler.keyRight);
        assertEquals(1, Assets.currentMission);
        assertTrue(text(missions, "missionName").endsWith(Localizer.translate("mission2name", false)));
        press(KeyHandler.keyLeft);
        press(KeyHandler.keyLeft);
        assertEquals(3, Assets.currentMission);
        press(KeyHandler.keyRight);
        assertEquals(0, Assets.currentMission);

        // a touch picks the nearest unlocked mission; a locked one is not taken
        touch((MissionSelectListener) row, locked);
        assertTrue(Assets.isUnlocked(Assets.currentMission));
        touch((MissionSelectListener) row, row.getChildByTag(2));
        assertEquals(2, Assets.currentMission);
        assertEquals(Localizer.translate("mission3desc", false), text(missions, "missionDesc"));

        press(KeyHandler.keyFire);
        assertTrue(loads("mission3.cc3"));
    }

    /** Opens the hangar and the menu item so many places right of Campaign. */
    static SceneNode menuItem(int right) {
        SceneNode node = find(open(hangar()), "menu");
        for (int i = 0; i < right; i++) {
            press(KeyHandler.keyRight);
        }
        press(KeyHandler.keyFire);
        settle(node);
        return node;
    }

    @Test
    public void optionsToggleSoundAndVibrationAndChangeLanguageAndSaveThem() {
        Platform.getInstance().setMuted(false);
        OptionsScreen2 options = (OptionsScreen2) on(menuItem(1), OptionsScreen2.class);
        ToggleButton audio = (ToggleButton) TestHost.field(options, "audioButton");
        ToggleButton rumble = (ToggleButton) TestHost.field(options, "rumbleButton");
        assertEquals(0, audio.state);
        assertEquals(1, rumble.state);
        try {
            tap(rumble);
            assertTrue(Assets.rumbleOff);
            assertEquals("false", CacheStore.get("vibration"));
            tap(audio);
            assertTrue(Platform.getInstance().isMuted());
            assertEquals("true", CacheStore.get("audioMuted"));
            // a muted game shows the muted icon
            assertEquals(1, audio.state);
            assertEquals("icon_audio_off.png", TestHost.field(TestHost.field(audio, "onImage"), "frameName"));
            tap((MenuItem) TestHost.field(options, "rightArrow"));
            assertEquals("es", Localizer.language);
            assertEquals(upper("Options"), text(options, "titleLabel"));
            assertEquals("es", CacheStore.get("lang"));
            tap((MenuItem) TestHost.field(options, "leftArrow"));
            assertEquals("en", CacheStore.get("lang"));
            tap(rumble);
            assertFalse(Assets.rumbleOff);
            assertEquals("true", CacheStore.get("vibration"));
        } finally {
            Localizer.loadEnglish();
            Platform.getInstance().setMuted(false);
        }
    }

    @Test
    public void keyRemapTakesTheNextKeyForEachActionAndCancelRestores() {
        SceneNode node = menuItem(1);
        int[] keys = {KeyHandler.keyNum1, KeyHandler.keyNum5, KeyHandler.keyNum4, KeyHandler.keyNum6,
                KeyHandler.keyNum2, KeyHandler.keyNum8, KeyHandler.keyNum0};
        try {
            // the keyboard icon, as the right soft key
            tap((MenuItem) TestHost.field(on(node, OptionsScreen2.class), "keysButton"));
            KeyBindingScreen remap = (KeyBindingScreen) on(node, KeyBindingScreen.class);
            assertTrue(remap.enabled);
            assertFalse(on(node, OptionsScreen2.class).enabled);
            press(KeyHandler.softKeyRight);
            press('a');
            press('a');     // taken already: the next action waits for another key
            press('b');
            assertEquals('a', KeyHandler.keyNum1);
            assertEquals('b', KeyHandler.keyNum5);
            assertEquals(keys[2], KeyHandler.keyNum4);
            press(KeyHandler.softKeyLeft);  // cancel: the keys are as before
            assertEquals(keys[0], KeyHandler.keyNum1);
            assertEquals(keys[1], KeyHandler.keyNum5);

            press(KeyHandler.softKeyRight);
            String bound = "qwertyu";
            for (int i = 0; i < bound.length(); i++) {
                press(bound.charAt(i));
            }
            int[] now = {KeyHandler.keyNum1, KeyHandler.keyNum5, KeyHandler.keyNum4, KeyHandler.keyNum6,
                    KeyHandler.keyNum2, KeyHandler.keyNum8, KeyHandler.keyNum0};
            for (int i = 0; i < now.length; i++) {
                assertEquals(bound.charAt(i), now[i]);
            }
            assertTrue(text(remap, "statusLabel").indexOf(KeyHandler.getKeyName('u')) > 0);
            // back to the options
            press(KeyHandler.softKeyLeft);
            assertNull(on(node, KeyBindingScreen.class));
            assertTrue(on(node, OptionsScreen2.class).enabled);
            // and back to the menu, which the far camera shows again from where it stood
            settle(node);
            press(KeyHandler.softKeyLeft);
            settle(node);
            MainMenuScreen menu = (MainMenuScreen) on(node, MainMenuScreen.class);
            assertEquals(20, menu.farCamera.getWorldPosition().z, 0.01);
            assertTrue(menu.farCamera.getComponent(SceneCamera.class).enabled);
        } finally {
            KeyHandler.keyNum1 = keys[0];
            KeyHandler.keyNum5 = keys[1];
            KeyHandler.keyNum4 = keys[2];
            KeyHandler.keyNum6 = keys[3];
            KeyHandler.keyNum2 = keys[4];
            KeyHandler.keyNum8 = keys[5];
            KeyHandler.keyNum0 = keys[6];
        }
    }

    @Test
    public void helpScrollsAndAboutTakesTheHiddenSequenceThatUnlocksAllMissions() {
        SceneNode node = menuItem(2);
        TutorialScreen help = (TutorialScreen) on(node, TutorialScreen.class);
        InfoPanel panel = help.helpPanel;
        assertTrue(panel.contentSize.y > panel.height);
        press(KeyHandler.keyDown);
        assertTrue(panel.scrollOffset.y > 0);
        for (int i = 0; i < 50; i++) {
            press(KeyHandler.keyDown);
        }
        assertEquals(panel.contentSize.y - panel.height, panel.scrollOffset.y);
        press(KeyHandler.softKeyLeft);
        settle(node);

        press(KeyHandler.keyRight);
        press(KeyHandler.keyFire);
        settle(node);
        TutorialScreen about = (TutorialScreen) on(node, TutorialScreen.class);
        assertTrue(about.tutorialActive);
        press(KeyHandler.keyHash);      // out of order: not counted
        for (int i = 0; i < 5; i++) {
            press(KeyHandler.keyStar);
        }
        for (int i = 0; i < 5; i++) {
            press(KeyHandler.keyHash);
        }
        assertEquals(0, Assets.latestLevel);
        press(KeyHandler.keyNum5);
        assertEquals(9, Assets.latestLevel);
        assertTrue(Assets.isUnlocked(9));
        assertTrue(on(node, MainMenuScreen.class).enabled);
    }

    @Test
    public void firstRunLanguagePickerCyclesLanguagesSavesAndGoesToTheHangar() {
        World2 w = open(Cc3.world()
                .add(Cc3.node("language").component(OptionsScreen.class, new Cc3.Rec()))
                .add(Cc3.node("fire")));
        OptionsScreen picker = (OptionsScreen) on(find(w, "language"), OptionsScreen.class);
        // the burning background is for Android only
        assertNull(find(w, "fire"));
        try {
            press(KeyHandler.keyRight);
            press(KeyHandler.keyRight);
            assertEquals("br", Localizer.language);
            assertEquals(Localizer.getLanguageName(), text(TestHost.field(picker, "titleLabel"), "label"));
            press(KeyHandler.keyLeft);
            assertEquals("es", Localizer.language);
            press(KeyHandler.keyFire);
            assertEquals("es", CacheStore.get("lang"));
            assertTrue(TestHost.waitFor(new TestHost.Condition() {
                public boolean holds() {
                    return "hangar.cc3".equals(TestHost.field(CanvasManager.getInstance().currentScreen, "path"));
                }
            }, 5000));
        } finally {
            Localizer.loadEnglish();
            Utils.saveSettings();
        }
    }

    static Cc3.Rec model(String file, String object) {
        return new Cc3.Rec().i(-1).b(true).s(file).i(M3gUtil.hashString(object));
    }

    static Cc3 group(String name) {
        return Cc3.node(name).component(ModelHolder.class, new Cc3.Rec().i(-1).b(false));
    }

    /** A mission as the levels hold it: ground, camera, the sides and the mission, the target arrow, the player's tank. */
    static World2 mission(Cc3 extra) {
        open(Cc3.world());
        final Cc3 scene = Cc3.world()
                .add(group("terrain").scale(1000, 1, 1000).component(Terrain.class, new Cc3.Rec().f(-100)))
                .add(Cc3.node("camera").component(SceneCamera.class, camera()))
                .add(Cc3.node("sides").component(UnitList.class, new Cc3.Rec()).component(PlayerUnitList.class, new Cc3.Rec())
                        .component(MissionController.class, new Cc3.Rec().b(false).b(false).b(false).i(1)))
                .add(Cc3.node("ConversationEnd"))
                .add(Cc3.node("arrow").component(ModelHolder.class, model("arrow.m3g", "arrow green")).component(TargetArrow.class, new Cc3.Rec()))
                .add(Cc3.node("player")
                        .component(RigidBody.class, new Cc3.Rec().b(true).b(true).b(false).f(1).f(0).f(0))
                        .component(CircleCollider.class, new Cc3.Rec().f(0).f(0).f(0).f(1.5f))
                        .component(Tank.class, new Cc3.Rec()).component(TankController.class, new Cc3.Rec())
                        .component(HudScreen.class, new Cc3.Rec()).component(ChaseCamera.class, new Cc3.Rec())
                        .add(group("Tank body group")).add(group("Tank turret group")));
        if (extra != null) {
            scene.add(extra);
        }
        final World2[] w = new World2[1];
        TestHost.onGameThread(new Event() {
            public void execute() {
                w[0] = scene.loadScene();
                find(w[0], "terrain").getBody().bind(MeshModel.createQuad("none.png", true));
                MainCanvas.screen.setRoot(w[0]);
            }
        });
        frames();
        return w[0];
    }

    static boolean loads(final String level) {
        return TestHost.waitFor(new TestHost.Condition() {
            public boolean holds() {
                return level.equals(TestHost.field(CanvasManager.getInstance().currentScreen, "path"));
            }
        }, 5000);
    }

    static void waitUntil(TestHost.Condition c) {
        assertTrue(TestHost.waitFor(c, 15000));
    }

    @Test
    public void briefingTypesItsLinesSpeedsUpOnFireAndSkipsOnTheSoftKey() {
        Cc3.Rec lines = new Cc3.Rec().b(true).b(true).s("mission1start1").b(false).s("mission1start2");
        for (int i = 2; i < 8; i++) {
            lines.b(false).s("");
        }
        World2 w = mission(Cc3.node("briefing").component(ConversationDialog.class, lines));
        final ConversationDialog dialog = (ConversationDialog) on(find(w, "briefing"), ConversationDialog.class);
        final TankController controls = (TankController) on(find(w, "player"), TankController.class);
        TestHost.onGameThread(new Event() {
            public void execute() {
                dialog.layoutScreen();
            }
        });
        assertEquals(0, World2.timeScale, 0);
        assertFalse(controls.enabled);
        waitUntil(new TestHost.Condition() {
            public boolean holds() {
                return dialog.ready && dialog.messageLabel.key.length() > 0;
            }
        });
        String speaker = Localizer.translate("generalName", false) + ":\n";
        assertTrue(dialog.messageLabel.key.startsWith(speaker));
        String line = Localizer.translate("mission1start1", false);
        assertTrue(dialog.messageLabel.key.length() < speaker.length() + line.length());
        press(KeyHandler.keyFire);
        assertEquals(20, ((SpeedEffect) TestHost.field(dialog, "typewriter")).speed, 0);
        press(KeyHandler.keyFire);
        waitUntil(new TestHost.Condition() {
            public boolean holds() {
                return dialog.messageLabel.numberOfRunningActions() == 0;
            }
        });
        assertEquals(speaker + line, dialog.messageLabel.key);
        press(KeyHandler.keyFire);
        // the next line is typed from a later frame on
        waitUntil(new TestHost.Condition() {
            public boolean holds() {
                return dialog.messageLabel.key.startsWith(Localizer.translate("playerName", false));
            }
        });

        press(KeyHandler.softKeyRight);
        assertFalse(dialog.active);
        // it slides away, and the first mission on a touch device goes on with the touch tutorial
        final SceneNode sides = find(w, "sides");
        waitUntil(new TestHost.Condition() {
            public boolean holds() {
                return on(sides, TutorialScreen2.class) != null;
            }
        });
        assertTrue(on(sides, TutorialScreen2.class).enabled);
    }

    static void onGame(final SceneNode node, final Class screen) {
        TestHost.onGameThread(new Event() {
            public void execute() {
                node.addComponent(screen);
            }
        });
    }

    @Test
    public void touchTutorialStepsThroughItsMessagesWithTimeStopped() {
        World2 w = mission(null);
        SceneNode sides = find(w, "sides");
        TankController controls = (TankController) on(find(w, "player"), TankController.class);
        onGame(sides, TutorialScreen2.class);
        TutorialScreen2 tutorial = (TutorialScreen2) on(sides, TutorialScreen2.class);
        assertEquals(0, World2.timeScale, 0);
        assertFalse(controls.enabled);
        for (int i = 1; i <= 6; i++) {
            assertEquals(Localizer.translate("tutMsg" + i, false), text(tutorial, "messageText"));
            press(KeyHandler.keyNum5);
        }
        assertNull(on(sides, TutorialScreen2.class));
        assertEquals(1, World2.timeScale, 0);
        assertTrue(controls.enabled);
    }

    @Test
    public void pauseStopsTheMissionAndResumesRestartsOrQuitsAfterConfirm() {
        Assets.currentMission = 4;
        Platform.getInstance().setMuted(false);
        World2 w = mission(null);
        SceneNode player = find(w, "player");
        Component[] stopped = {on(player, TankController.class), on(player, HudScreen.class),
                on(find(w, "sides"), MissionController.class), on(find(w, "arrow"), TargetArrow.class)};
        press(KeyHandler.softKeyLeft);
        PauseMenuScreen pause = (PauseMenuScreen) on(player, PauseMenuScreen.class);
        assertNotNull(pause);
        assertEquals(0, World2.timeScale, 0);
        assertTrue(Platform.getInstance().isMuted());
        for (int i = 0; i < stopped.length; i++) {
            assertFalse(stopped[i].getClass().getName(), stopped[i].enabled);
        }
        press(KeyHandler.softKeyLeft);
        assertNull(on(player, PauseMenuScreen.class));
        assertEquals(1, World2.timeScale, 0);
        assertFalse(Platform.getInstance().isMuted());
        for (int i = 0; i < stopped.length; i++) {
            assertTrue(stopped[i].getClass().getName(), stopped[i].enabled);
        }

        // the audio toggle mutes the game beyond the pause, and is saved
        press(KeyHandler.softKeyLeft);
        pause = (PauseMenuScreen) on(player, PauseMenuScreen.class);
        tap((MenuItem) TestHost.field(pause, "audioButton"));
        assertEquals("true", CacheStore.get("audioMuted"));
        press(KeyHandler.softKeyLeft);
        assertTrue(Platform.getInstance().isMuted());
        Platform.getInstance().setMuted(false);

        // main menu asks first; no keeps the mission
        press(KeyHandler.softKeyLeft);
        pause = (PauseMenuScreen) on(player, PauseMenuScreen.class);
        tap((MenuItem) TestHost.field(pause, "mainMenuButton"));
        assertEquals(Localizer.translate("QUIT?", false), text(pause, "messageLabel"));
        tap((MenuItem) TestHost.field(pause, "cancelButton"));
        assertTrue(((Node2) TestHost.field(pause, "buttonGroup")).visible);
        tap((MenuItem) TestHost.field(pause, "restartButton"));
        assertEquals(Localizer.translate("RESTART?", false), text(pause, "messageLabel"));
        tap((MenuItem) TestHost.field(pause, "checkButton"));
        assertTrue(loads("mission5.cc3"));
    }

    @Test
    public void missionCompleteUnlocksTheNextSavesAndReturnsToTankChoice() {
        Assets.currentMission = 2;
        Assets.latestLevel = 2;
        World2 w = mission(null);
        final SceneNode sides = find(w, "sides");
        TestHost.onGameThread(new Event() {
            public void execute() {
                ((MissionController) on(sides, MissionController.class)).finishMission();
            }
        });
        MissionCompleteScreen complete = (MissionCompleteScreen) on(sides, MissionCompleteScreen.class);
        assertTrue(complete.enabled);
        assertEquals(3, Assets.latestLevel);
        assertEquals(3, Assets.currentMission);
        assertEquals("3", CacheStore.get("latestLevel"));
        assertEquals("3", CacheStore.get("currentMission"));
        assertTrue(Assets.transitionPending);
        press(KeyHandler.keyFire);
        assertTrue(loads("hangar.cc3"));

        // the hangar goes straight on to the tank choice
        SceneNode menu = find(open(hangar()), "menu");
        assertTrue(on(menu, TankSelectScreen.class).enabled);
        assertFalse(on(menu, MainMenuScreen.class).enabled);
        assertFalse(Assets.transitionPending);
    }

    @Test
    public void missionCompleteOfAnEarlierMissionKeepsProgressAndTheLastEndsTheCampaign() {
        Assets.latestLevel = 5;
        Assets.currentMission = 1;
        final SceneNode sides = find(mission(null), "sides");
        onGame(sides, MissionCompleteScreen.class);
        assertEquals(5, Assets.latestLevel);
        assertEquals(1, Assets.currentMission);
        assertFalse(Assets.transitionPending);

        Assets.latestLevel = 9;
        Assets.currentMission = 9;
        onGame(find(mission(null), "sides"), MissionCompleteScreen.class);
        assertTrue(Assets.gameComplete);
        assertEquals(9, Assets.latestLevel);
        assertFalse(Assets.transitionPending);
        assertEquals("true", CacheStore.get("gameComplete"));
    }

    @Test
    public void missionFailedOffersRetryAndHangar() {
        Assets.currentMission = 6;
        World2 w = mission(null);
        final SceneNode sides = find(w, "sides");
        TestHost.onGameThread(new Event() {
            public void execute() {
                ((MissionController) on(sides, MissionController.class)).failMission();
            }
        });
        MissionFailedScreen failed = (MissionFailedScreen) on(sides, MissionFailedScreen.class);
        assertTrue(failed.enabled);
        assertFalse(on(find(w, "player"), TankController.class).enabled);
        assertTrue(((Vehicle) on(find(w, "player"), Tank.class)).immortal);
        tap((MenuItem) TestHost.field(failed, "restartIcon"));
        assertTrue(loads("mission7.cc3"));

        SceneNode again = find(mission(null), "sides");
        onGame(again, MissionFailedScreen.class);
        failed = (MissionFailedScreen) on(again, MissionFailedScreen.class);
        tap((MenuItem) TestHost.field(failed, "mainMenuIcon"));
        assertTrue(loads("hangar.cc3"));
    }
}
