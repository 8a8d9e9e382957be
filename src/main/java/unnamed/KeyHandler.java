package unnamed;

import java.util.Hashtable;

/// Manages keyboard event queueing, listeners, and logical key mapping.
/// Key listeners are kept sorted by their priority and receive key events
/// (pressed/released) until one of them consumes the event.
/// Also tracks the pressed state of each key.
/// Converts device-specific keycodes into logical constants (directional, action, softkeys, numeric).
///
/// Typical init flow:
/// - `getInstance()`
/// - `addListener(Node)` to register the layer/component for key events
/// - `clearListeners()` to clean up
public final class KeyHandler {
    /**
     * Created lazily by [#getInstance]; constructing it runs [#initKeyCodes], which needs the
     * platform name from [CanvasManager].
     */
    private static KeyHandler instance = null;
    /// Prioritized key listeners.
    private static NodeList listeners = new NodeList(5);
    /// Pending key event queue.
    public ObjectQueue eventQueue = new ObjectQueue();

    /// Logical key code: Up.
    public static int keyUp = -1;
    /// Logical key code: Down.
    public static int keyDown = -2;
    /// Logical key code: Left.
    public static int keyLeft = -3;
    /// Logical key code: Right.
    public static int keyRight = -4;
    /// Logical key code: Fire (OK).
    public static int keyFire = -5;
    /// Logical numeric key 0.
    public static int keyNum0 = '0';
    /// Logical numeric key 1.
    public static int keyNum1 = '1';
    /// Logical numeric key 2.
    public static int keyNum2 = '2';
    /// Logical numeric key 3.
    public static int keyNum3 = '3';
    /// Logical numeric key 4.
    public static int keyNum4 = '4';
    /// Logical numeric key 5.
    public static int keyNum5 = '5';
    /// Logical numeric key 6.
    public static int keyNum6 = '6';
    /// Logical numeric key 8.
    public static int keyNum8 = '8';
    /// Logical star '*' key.
    public static int keyStar = '*';
    /// Logical hash '#' key.
    public static int keyHash = '#';
    /// Logical left softkey.
    public static int softKeyLeft = 0;
    /// Logical right softkey.
    public static int softKeyRight = 0;
    /// Current hardware/logical key states.
    private static Hashtable keyStates = new Hashtable(16);
    /// Reusable key lookup instance.
    private static final IntKey lookupKey = new IntKey(0);

    /// Singleton accessor.
    public static KeyHandler getInstance() {
        if (instance == null) {
            instance = new KeyHandler();
        }
        return instance;
    }

    /// Returns a human-readable name for a keycode (fallback: the keycode as a character).
    public static String getKeyName(int keyCode) {
        try {
            // Any failure, including a missing canvas, falls back to the code as a character: 65
            // gives "A".
            return AppCanvas.instance.getKeyName(keyCode);
        } catch (Exception exception) {
            return "" + (char) keyCode;
        }
    }

    /// Maps logical QWERTY slots to device keycodes.
    /// Uses [AppCanvas#customQwerty] when set, otherwise a default letter layout.
    public static void loadKeyCodes() {
        if (AppCanvas.customQwerty != null) {
            // The string lists keys 1-9, then 0, # and *: index 9 is 0, index 10 is #, index 11 is
            // *. Indexes 6 and 8 are read but unused.
            int keyCodesLength = 12;
            char[] keyCodes = new char[keyCodesLength];
            // A string shorter than 12 leaves the rest as char 0, so a 10-character string sets #
            // and * to 0; extra characters are ignored.
            for (int i = 0; i < AppCanvas.customQwerty.length() && i < keyCodesLength; i++) {
                keyCodes[i] = AppCanvas.customQwerty.charAt(i);
            }
            keyNum0 = keyCodes[9];
            keyNum1 = keyCodes[0];
            keyNum2 = keyCodes[1];
            keyNum3 = keyCodes[2];
            keyNum4 = keyCodes[3];
            keyNum5 = keyCodes[4];
            keyNum6 = keyCodes[5];
            keyNum8 = keyCodes[7];
            keyStar = keyCodes[11];
            keyHash = keyCodes[10];
        } else {
            // Either branch overwrites the numeric codes chosen by [#initKeyCodes].
            keyNum0 = 'm';
            keyNum1 = 'r';
            keyNum2 = 't';
            keyNum3 = 'y';
            keyNum4 = 'f';
            keyNum5 = 'g';
            keyNum6 = 'h';
            keyNum8 = 'b';
            keyStar = 'u';
            keyHash = 'j';
        }
    }

    /// Constructor; invoked via [#getInstance].
    protected KeyHandler() {
        initKeyCodes();
    }

    /// Adds a [Node2] as a key listener at its own priority.
    public static void addListener(Node2 element) {
        // The node's zOrder is its default key priority.
        addListenerAt(element, element.zOrder);
    }

    /// Adds an [Node2] as a key listener at a specified priority.
    public static void addListenerAt(Node2 element, int priority) {
        // Priority is updated even for an existing listener, and the list is re-sorted on every
        // call, so re-adding with a new priority moves it.
        element.keyPriority = priority;
        if (!listeners.contains(element)) {
            listeners.add(element);
        }
        // Re-sort the listeners
        NodeList list = listeners;
        if (list.size > 1) {
            Node2[] sorted = new Node2[list.size];
            System.arraycopy(list.items, 0, sorted, 0, sorted.length);
            NodeList.sortByKeyPriority(sorted, list.items, 0, list.size, 0);
        }
    }

    /// Removes an [Node2] from the key listener list.
    public static void removeListener(Node2 element) {
        listeners.remove(element);
    }

    /// Clears all Node from the key listener list.
    public static void clearListeners() {
        listeners.clear();
    }

    /// Internal enqueue of a key event into the event queue.
    /// A softkey press is expanded into a press/release pair; softkey releases are ignored.
    final void postKey(int code, int action) {
        // While no softkey is detected softKeyLeft is 0, so code 0 gets this softkey handling.
        if (code == softKeyLeft || code == softKeyRight) {
            // Only the press is used; press (1) and release (2) are queued together, so both are
            // dispatched in the same pass and the key reads as released afterwards.
            if (action == 1) {
                eventQueue.enqueue(new Point(code, 1));
                eventQueue.enqueue(new Point(code, 2));
            }
        } else {
            eventQueue.enqueue(new Point(code, action));
        }
    }

    /// Returns whether a (possibly raw) keycode is logically considered pressed.
    public static boolean isKeyPressed(int code) {
        // One shared key avoids an allocation per query; it is never stored in the table.
        lookupKey.value = code;
        Flag state =
                (Flag) keyStates.get(lookupKey);
        if (state == null) {
            // Codes never dispatched read as not pressed.
            return false;
        }
        return state.enabled;
    }

    /// Processes queued key events: updates key state table,
    /// applies optional direction swapping, and notifies listeners.
    final void dispatchKeys(boolean swapKeys) {
        while (!eventQueue.isEmpty()) {
            Point keyEvent =
                    (Point) eventQueue.dequeue();
            // Left becomes up, up becomes right, right becomes down, down becomes left; the
            // else-if chain remaps each event only once.
            if (swapKeys) {
                if (keyEvent.x == keyLeft) {
                    keyEvent.x = keyUp;
                } else if (keyEvent.x == keyRight) {
                    keyEvent.x = keyDown;
                } else if (keyEvent.x == keyUp) {
                    keyEvent.x = keyRight;
                } else if (keyEvent.x == keyDown) {
                    keyEvent.x = keyLeft;
                }
            }
            // A fresh key is needed because it is stored in the table; storing the shared
            // lookupKey would let later queries rewrite it.
            IntKey lookupKey = new IntKey(keyEvent.x);
            Flag keyFlag = (Flag) keyStates.get(lookupKey);
            // State is recorded under the remapped code. Any action other than 1 records the key
            // as released.
            if (keyFlag == null) {
                keyFlag = new Flag(keyEvent.y == 1);
                keyStates.put(lookupKey, keyFlag);
            } else {
                keyFlag.enabled = keyEvent.y == 1;
            }
            if (keyEvent.y == 1) {
                // Listeners are asked from the end of the sorted list; the first returning true
                // consumes the event. Actions other than 1 and 2 reach no listener.
                for (int i = listeners.size; i-- != 0; ) {
                    if (listeners.items[i].keyDown(keyEvent.x)) {
                        break;
                    }
                }
            } else if (keyEvent.y == 2) {
                for (int i = listeners.size; i-- != 0; ) {
                    if (listeners.items[i].keyUp(keyEvent.x)) {
                        break;
                    }
                }
            }
        }
    }

    /// Private initialization method. Uses a set of
    /// heuristics to detect and set significant hardware keys.
    private static void initKeyCodes() {
        // 0 means not detected; every fallback below tests for it.
        softKeyLeft = softKeyRight = 0;
        String platform = CanvasManager.getInstance().getPlatformName();

        // Android key codes
        if (platform.startsWith("Android")) {
            softKeyLeft = 1;
            softKeyRight = 2;
            keyNum0 = 7;
            keyNum1 = 8;
            keyNum2 = 9;
            keyNum3 = 10;
            keyNum4 = 11;
            keyNum5 = 12;
            keyNum6 = 13;
            keyNum8 = 15;
            keyStar = 17;
            keyHash = 18;
            keyUp = 19;
            keyDown = 20;
            keyLeft = 21;
            keyRight = 22;
            keyFire = 23;
            // Returning here skips every later probe and the softkey scan.
            return;
        }


        // The blocks below are not exclusive; a later matching block overrides codes set by an
        // earlier one.
        if (platform.equals("BlackBerry")) {
            keyUp = 1;
            keyDown = 6;
            keyLeft = 2;
            keyRight = 5;
            keyFire = TRACKWHEEL;
            softKeyLeft = 1114112;
            softKeyRight = 1179648;
            keyNum0 = 3145728;
            keyNum1 = 5701632;
            keyNum2 = 4521984;
            keyNum3 = 5373952;
            keyNum4 = 5439488;
            keyNum5 = 4456448;
            keyNum6 = 4587520;
            keyNum8 = 5767168;
            keyStar = 4259840;
            keyHash = 5308416;
        }
        // check Samsung-specific soft key handling
        if (platform.indexOf("Samsung") != -1)
        {
            softKeyLeft = SE_SOFT_LEFT;
            softKeyRight = SE_SOFT_RIGHT;
        }
        // LG: soft keys at -6/-7 or -202/-203
        if (platform.equals("LG")) {
            try {
                if (AppCanvas.instance.getKeyName(SE_SOFT_LEFT).toUpperCase().
                        indexOf("SOFT") >= 0) {
                    softKeyLeft = SE_SOFT_LEFT;
                    softKeyRight = SE_SOFT_RIGHT;
                } else if (AppCanvas.instance.getKeyName(LG_LEFT)
                        .toUpperCase().indexOf("SOFT") >= 0) {
                    softKeyLeft = LG_LEFT;
                    softKeyRight = LG_RIGHT;
                }
            } catch (Exception ignored) {

            } finally {
                // The finally applies -202/-203 even when getKeyName throws or neither name
                // mentions SOFT.
                if (softKeyLeft == 0) {
                    softKeyLeft = LG_LEFT;
                    softKeyRight = LG_RIGHT;
                }
            }
        }

        // check Motorola-specific keyboard related String
        if (platform.indexOf("Moto") != -1) {
            // The V8 model keeps the default direction keys
            if (!"V8".equals(System.getProperty("device.model"))) {
                keyUp = -1;
                keyDown = -6;
                keyLeft = -2;
                keyRight = -5;
                keyFire = -20;
            }
            try {
                if (AppCanvas.instance.getKeyName(MOTO_LEFT).toUpperCase().
                        indexOf("SOFT") >= 0) {
                    softKeyLeft = MOTO_LEFT;
                    softKeyRight = MOTO_RIGHT;
                } else {
                    softKeyLeft = S40_LEFT;
                    softKeyRight = S40_RIGHT;
                }
            } catch (Exception e) {
                // If the canvas cannot name the key, the -21/-22 pair is assumed.
                softKeyLeft = MOTO_LEFT;
                softKeyRight = MOTO_RIGHT;
            }
        }

        // check for Motorola i-DEN devices
        if (platform.toLowerCase().indexOf("iden") != -1) {
            // Matches the name in any case and overrides direction, fire and soft keys set by
            // earlier blocks.
            keyUp = IDEN_UP;
            keyDown = IDEN_DOWN;
            keyLeft = IDEN_LEFT;
            keyRight = IDEN_RIGHT;
            keyFire = IDEN_SELECT;
            softKeyLeft = IDEN_SOFT_LEFT;
            softKeyRight = IDEN_SOFT_RIGHT;
            keyStar = 'a';
            keyHash = 'q';
        }
        // For platforms that set no softkey above: 21/22 is tried first, then -6/-7, each accepted
        // only if the canvas names it a soft key.
        if (softKeyLeft == 0) {
            try {
                if (AppCanvas.instance.getKeyName(S40_LEFT).toUpperCase().
                        indexOf("SOFT") >= 0) {
                    softKeyLeft = S40_LEFT;
                    softKeyRight = S40_RIGHT;
                } else if (AppCanvas.instance.getKeyName(SE_SOFT_LEFT).
                        toUpperCase().indexOf("SOFT") >= 0) {
                    softKeyLeft = SE_SOFT_LEFT;
                    softKeyRight = SE_SOFT_RIGHT;
                }
            } catch (Exception ignored) {
            }
        }

        // Try various soft key values
        if (softKeyLeft == 0) {
            // Scans -127..126 for names containing SOFT; a 1 marks the left key and a 2 the right,
            // and later matches overwrite earlier ones. If nothing matches and nothing throws,
            // both stay 0.
            for (int keyCode = -127; keyCode < 127; keyCode++) {
                try {
                    if (AppCanvas.instance.getKeyName(keyCode).
                            toUpperCase().indexOf("SOFT") >= 0) {
                        if (AppCanvas.instance.getKeyName(keyCode).
                                indexOf('1') >= 0) {
                            softKeyLeft = keyCode;
                        }
                        if (AppCanvas.instance.getKeyName(keyCode).
                                indexOf('2') >= 0) {
                            softKeyRight = keyCode;
                        }
                    }
                } catch (Exception ex) {
                    // fall back to -6/-7 for a soft key not found yet
                    if (softKeyLeft == 0) {
                        // The scan continues after an exception, so a later match can still
                        // replace these fallbacks.
                        softKeyLeft = SE_SOFT_LEFT;
                    }
                    if (softKeyRight == 0) {
                        softKeyRight = SE_SOFT_RIGHT;
                    }
                }
            }
        }
    }    // Motorola raw keystroke definitions
    /// Motorola soft keys.
    private static final int MOTO_LEFT = -21;
    private static final int MOTO_RIGHT = -22;

    /// Soft key left = -6.
    private static final int SE_SOFT_LEFT = -6;
    /// Soft key right = -7.
    private static final int SE_SOFT_RIGHT = -7;

    // Alternative soft key codes 21/22
    private static final int S40_LEFT = 21;
    private static final int S40_RIGHT = 22;

    // i-DEN-specific keys

    /// iDEN specific enumerations.
    private static final int IDEN_UP = -10;
    private static final int IDEN_DOWN = -11;
    private static final int IDEN_LEFT = -13;
    private static final int IDEN_RIGHT = -12;
    private static final int IDEN_SELECT = -23;
    private static final int IDEN_SOFT_LEFT = -20;
    private static final int IDEN_SOFT_RIGHT = -21;
    // LG-specific keys

    /// LG soft keys.
    private static final int LG_LEFT = -202;
    private static final int LG_RIGHT = -203;


    //Black berry
    private static final int TRACKWHEEL = -8;
}
