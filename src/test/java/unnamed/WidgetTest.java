/*
 * Exercises the game's widgets on the running screen: key navigation in a button group, touch
 * activation of menu items, the scroll box, scaled and turned sprites, the nine-patch panel, an
 * animated head read from an .anu file, and the joystick. onScreen adds a node to the current
 * screen on the frame thread, runs the test body there, and always removes the node and lifts any
 * touch afterwards. key and touch feed the game's key handler and touch dispatcher and dispatch at
 * once, so each assertion sees the effect of the event just sent. A single listener records
 * activations in got, a toggle as its state and anything else as the node itself.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Widgets on the running screen, driven by the game's key and touch dispatch on the frame thread.
 */
public class WidgetTest {

    /**
     * Since JUnit makes a new instance for each test method, got starts empty in every test.
     */
    private final Vector got = new Vector();
    private final MenuItemListener listener = new MenuItemListener() {
        public void itemActivated(Node2 node) {
            // A toggle is logged as the state it has when the listener runs, so a run of
            // activations reads like "[state 0, state 1]".
            got.addElement(node instanceof ToggleButton ? (Object) ("state " + ((ToggleButton) node).state) : node);
        }
    };

    @BeforeClass
    public static void host() {
        TestHost.start();
        // Reuses TextTest's loader so files put through TextTest.put are served here too.
        TextTest.serveFiles();
    }

    /** Runs the body on the frame thread with the node on the running screen, then takes it off. */
    private static void onScreen(final Node2 node, final Event body) {
        TestHost.onGameThread(new Event() {
            public void execute() {
                CanvasManager.getInstance().currentScreen.addChild(node, 1000);
                try {
                    // Removal and the touch release sit in finally, so a failed assertion still
                    // leaves the screen empty for the next test.
                    body.execute();
                } finally {
                    node.removeFromParent(true);
                    touch(3, -1, -1); // no touch left down for the next test
                }
            }
        });
    }

    private static void key(int code) {
        KeyHandler.getInstance().postKey(code, 1);
        KeyHandler.getInstance().postKey(code, 2);
        // Both postings, with 1 and then 2, are dispatched before key returns, so the test sees
        // their effect immediately.
        KeyHandler.getInstance().dispatchKeys(false);
    }

    /** A touch event (1 down, 2 move, 3 up) at x, y in the game's coordinates, y up. */
    private static void touch(int type, int x, int y) {
        // The queue takes canvasHeight - y, flipping the y-up test coordinates into the
        // dispatcher's.
        TouchDispatcher.getInstance().queueEvent(x, AppCanvas.canvasHeight - y, type, 0);
        // Dispatching right after queueing means each touch is handled before the next one is
        // sent.
        TouchDispatcher.getInstance().dispatchEvents(false);
    }

    private ImageMenuItem item(String png) {
        return ImageMenuItem.create(Sprite3.create(png), null, listener);
    }

    @Test
    public void buttonGroupMovesTheSelectionWithKeysAndFireActivatesAToggleFlips() {
        final ImageMenuItem a = item("icon_check.png");
        final ImageMenuItem b = item("icon_cancel.png");
        final ToggleButton t = ToggleButton.create(Sprite3.create("icon_audio_on.png"),
                Sprite3.create("icon_audio_off.png"), listener);
        final ButtonGroup group = ButtonGroup.create(new MenuItem[] {a, b, t});
        group.keyboardNavigation = true;
        onScreen(group, new Event() {
            public void execute() {
                // The first item is selected when the group goes on screen.
                assertTrue(a.selected);
                key(KeyHandler.keyRight);
                key(KeyHandler.keyDown);
                // After the two moves, only the toggle t is selected.
                assertTrue(t.selected && !a.selected && !b.selected);
                key(KeyHandler.keyFire);
                key(KeyHandler.keyRight); // wraps round
                assertTrue(a.selected);
                key(KeyHandler.keyLeft);
                // keyNum5 activates the selected toggle just as keyFire did, so got now holds the
                // toggle's two states.
                key(KeyHandler.keyNum5);
                assertEquals("[state 0, state 1]", got.toString());

                group.wrapAround = false;
                // t is the last item, so with wrapAround off, Right leaves the selection on it.
                key(KeyHandler.keyRight);
                assertTrue(t.selected);
                group.setVisible(false); // a hidden group leaves the keys alone
                key(KeyHandler.keyLeft);
                assertTrue(t.selected);
            }
        });
    }

    @Test
    public void aTouchOnAMenuItemActivatesItOnReleaseInside() {
        final ImageMenuItem item = item("icon_check.png");
        item.setPosition(100, 100);
        onScreen(item, new Event() {
            public void execute() {
                touch(1, 100, 100);
                touch(2, 200, 200);
                touch(3, 200, 200);
                // The press began on the item but the release came away from it, so nothing was
                // activated.
                assertEquals(0, got.size());
                touch(1, 110, 90);
                touch(3, 110, 90);
                assertEquals(1, got.size());
            }
        });
        // in a button group the group hands the touches on
        final ImageMenuItem inGroup = item("icon_cancel.png");
        inGroup.setPosition(150, 100);
        onScreen(ButtonGroup.create(new MenuItem[] {inGroup}), new Event() {
            public void execute() {
                touch(1, 150, 100);
                touch(3, 150, 100);
            }
        });
        // Checked after onScreen returns: the group passed the touch on, and the listener got
        // inGroup itself.
        assertEquals(inGroup, got.lastElement());
        // a text item dims its label while pressed
        final TextMenuItem text = TextMenuItem.create(Label2.create("OK", "tank_menu_font.fnt"), listener);
        text.setPosition(100, 100);
        onScreen(text, new Event() {
            public void execute() {
                touch(1, 100, 100);
                // draw applies the pressed look. The label's colour mask alpha is 0x66 while
                // pressed and back to 0xFF after release.
                text.draw(null);
                assertEquals(0x66000000, ((Node2) TestHost.field(text, "label")).colorMask);
                touch(3, 100, 100);
                text.draw(null);
                assertEquals(0xFF000000, ((Node2) TestHost.field(text, "label")).colorMask);
            }
        });
    }

    @Test
    public void scrollBoxScrollsByDragAndKeysStopsAtItsLimitsAndClips() {
        final InfoPanel box = new InfoPanel(50, 40);
        box.clipContent = true;
        box.bounces = false;
        box.setAnchorPoint(0, 0);
        // With anchor 0, 0 at 20, 20, the 50 x 40 box covers game x 20..69 and y 20..59.
        box.setPosition(20, 20);
        final ColorLayer content = ColorLayer.create(50, 100, 0x00FF00);
        content.setAnchorPoint(0, 100);
        content.setPosition(0, 40); // hangs from the top of the box
        box.addChild(content);
        box.setContentSize(50, 100);
        final int[][] rgb = new int[1][];
        onScreen(box, new Event() {
            public void execute() {
                touch(1, 30, 30);
                touch(2, 30, 50);
                // Dragging 20 up, from y 30 to 50, scrolls by 20.
                assertEquals(20, box.scrollOffset.y);
                touch(2, 30, 500);
                touch(3, 30, 500);
                // 60 is the limit: content height 100 minus box height 40. With bounces off, the
                // large drag stops there.
                assertEquals(60, box.scrollOffset.y);
                key(KeyHandler.keyDown);
                // Already at the limit, Down changes nothing.
                assertEquals(60, box.scrollOffset.y);
                key(KeyHandler.keyUp);
                // Each Up key scrolls back by 10.
                assertEquals(50, box.scrollOffset.y);
                for (int i = 0; i < 6; i++) {
                    key(KeyHandler.keyUp);
                }
                // Six more presses would reach -10; the offset stops at 0.
                assertEquals(0, box.scrollOffset.y);
                // A last drag of 15 leaves the content scrolled when the box is drawn below.
                touch(1, 30, 30);
                touch(2, 30, 45);
                touch(3, 30, 45);
            }
        });
        rgb[0] = TextTest.draw(box, 100, 100);
        // Scrolling leaves the child's own position where it was set.
        assertEquals(40, content.position.y);
        // the box covers x 20..69, rows 40..79; the scrolled content above it is cut off
        assertEquals(0x00FF00, rgb[0][50 * 100 + 30] & 0xFFFFFF);
        // Row 30 is above the box. Scrolled content would reach it, but clipping leaves it white.
        assertEquals(0xFFFFFF, rgb[0][30 * 100 + 30] & 0xFFFFFF);
        // x 10 is left of the box.
        assertEquals(0xFFFFFF, rgb[0][50 * 100 + 10] & 0xFFFFFF);
    }

    @Test
    public void aSpriteScaledAgainOrTurnedDrawsFromItsOwnImage() {
        TextTest.solid("wt_halves.png", 10, 10, 0xFF0000); // red, its right half blue
        javax.microedition.lcdui.Graphics g = TextureCache.getTexture("wt_halves.png").image.getGraphics();
        g.setColor(0x0000FF);
        g.fillRect(5, 0, 5, 10);
        Sprite3 sprite = Sprite3.create("wt_halves.png");
        sprite.setAnchorPoint(0, 0);
        sprite.setScale(2, 2);
        // Drawn once at scale 2 first, so the next draw tests a sprite whose scale changed after
        // it was drawn.
        TextTest.draw(sprite, 30, 30);
        sprite.setScale(1.5f, 1.5f);
        int[] rgb = TextTest.draw(sprite, 30, 30);
        // 10 pixels at 1.5 gives 15.
        assertEquals(15, sprite.width);
        // With anchor 0, 0 the sprite covers x 0..14 and rows 15..29. x 12 maps back to 12 / 1.5 =
        // 8, in the blue right half.
        assertEquals(0x0000FF, rgb[20 * 30 + 12] & 0xFFFFFF);
        // turned, a sprite with no opaque pixel draws nothing
        TextTest.solid("wt_clear.png", 10, 10, AppCanvas.backgroundColor);
        Sprite3 clear = Sprite3.create("wt_clear.png");
        clear.setAngle(45);
        TextTest.draw(clear, 30, 30);
        // The second draw is the one checked; the pixel at x 2, row 28 keeps the fresh image's
        // white.
        rgb = TextTest.draw(clear, 30, 30);
        assertEquals(0xFFFFFF, rgb[28 * 30 + 2] & 0xFFFFFF);
    }

    @Test
    public void panelBlendsItsTranslucentFillInsideTheNinePatchBorder() {
        Panel panel = Panel.create("9patch_greenbox_big.png", 0x33FF0000); // corners of 8
        panel.width = 60;
        panel.height = 50;
        panel.setAnchorPoint(0, 0);
        // Anchor 0, 0 and a 60 x 50 size make the panel fill the whole image.
        int[] rgb = TextTest.draw(panel, 60, 50);
        assertEquals(8, panel.getPadding());
        // At the centre, 0x33 red over white keeps red at 0xFF and scales green and blue to 255 *
        // (1 - 0x33 / 255) = 204, giving 0xCC.
        assertEquals(0xFFCCCC, rgb[25 * 60 + 30] & 0xFFFFFF);
    }

    @Test
    public void talkingHeadPlaysItsAnimationFromAnAnuFile() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream anu = new DataOutputStream(bytes);
        anu.writeShort(1);
        anu.writeUTF("head");
        anu.writeByte(1); // one sequence: frames 0 and 1
        anu.writeShort(0);
        anu.writeShort(2);
        anu.writeShort(2); // frames: command range, duration, two unused shorts
        for (int f = 0; f < 2; f++) {
            anu.writeShort(f);
            anu.writeByte(0);
            anu.writeShort(0);
            anu.writeShort(0);
        }
        anu.writeShort(8); // command shorts
        anu.writeShort(2); // range 0 draws image 0 flipped upside down, range 1 a filled red rectangle
        anu.writeShort(1);
        anu.writeShort(0);
        anu.writeShort(0);
        anu.writeShort(0);
        anu.writeByte(4);
        anu.writeShort(1);
        anu.writeShort(0);
        anu.writeShort(0);
        anu.writeShort(0);
        anu.writeByte(9);
        anu.writeShort(1); // image regions
        anu.writeByte(1);
        anu.writeShort(1);
        anu.writeShort(0);
        anu.writeShort(0);
        anu.writeShort(10);
        anu.writeShort(10);
        anu.writeShort(0); // arcs
        anu.writeShort(0); // lines
        anu.writeShort(1); // rects
        anu.writeShort(10);
        anu.writeShort(10);
        anu.writeInt(0xFF0000);
        anu.writeShort(0); // round rects
        anu.writeShort(0); // pairs
        TextTest.put("wt_head.anu", bytes.toByteArray());
        // the region drawn is the upper half: blue over green; the rest is yellow
        TextTest.solid("wt_head.png", 10, 20, 0x0000FF);
        javax.microedition.lcdui.Graphics g = TextureCache.getTexture("wt_head.png").image.getGraphics();
        g.setColor(0x00FF00);
        g.fillRect(0, 5, 10, 5);
        g.setColor(0xFFFF00);
        g.fillRect(0, 10, 10, 10);

        Owner head = Owner.load(new String[] {"wt_head.png"}, "wt_head.anu");
        // The head's size matches the 10 x 10 region, not the 10 x 20 image.
        assertEquals(10, head.width);
        assertEquals(10, head.height);
        head.setAnchorPoint(0, 0);
        head.setFrame(0, true);
        // With anchor 0, 0 the head covers rows 10..19 of the 20 x 20 image. The first draw shows
        // the red rectangle at row 15.
        assertEquals(0xFF0000, TextTest.draw(head, 20, 20)[15 * 20 + 5] & 0xFFFFFF);
        // Drawing again moves the animation on to the flipped region: green (image rows 5..9) now
        // sits on top at rows 10..14, and blue at rows 15..19.
        int[] flipped = TextTest.draw(head, 20, 20);
        assertEquals(0x00FF00, flipped[12 * 20 + 5] & 0xFFFFFF);
        assertEquals(0x0000FF, flipped[18 * 20 + 5] & 0xFFFFFF);
        head.setAnimated(false);
        // With animation off, a further draw stays on the flipped frame instead of returning to
        // the red one.
        assertEquals(0x0000FF, TextTest.draw(head, 20, 20)[18 * 20 + 5] & 0xFFFFFF);
    }

    @Test
    public void joystickStopsAtItsRadiusCentresOnReleaseAndATapActivatesIt() {
        final Joystick stick = new Joystick(Sprite3.create("gui_joystick_cap.png"),
                Sprite3.create("gui_joystick_background.png"));
        stick.listener = listener;
        stick.setPosition(40, 40);
        // Widens the area in which touches reach the stick.
        stick.touchArea.size.width = 100;
        final float[] seen = new float[2];
        onScreen(stick, new Event() {
            public void execute() {
                touch(1, 50, 50);
                touch(2, 50, 150); // the background is 64 wide: a radius of 32
                // These values are read during the drag and compared on the test thread after
                // onScreen returns.
                seen[0] = stick.x;
                seen[1] = stick.y;
                touch(3, 50, 150);
                // Letting go after a drag does not activate the stick.
                assertEquals(0, got.size());
                // Release puts the stick back at the centre.
                assertTrue(stick.x == 0 && stick.y == 0);
                touch(1, 60, 60);
                touch(3, 60, 60);
                // A press and release with no drag activates it once.
                assertEquals(1, got.size());
                touch(1, 150, 60); // outside its touch area
                touch(3, 150, 60);
                assertEquals(1, got.size());
            }
        });
        assertEquals(100f, seen[0], 0.001f);
        assertEquals(0f, seen[1], 0.001f);
        // The stick is not left selected after the tap.
        assertFalse(stick.selected);
    }
}
