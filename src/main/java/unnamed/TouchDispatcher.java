/*
 * Collects touch events into a queue and delivers them to registered nodes later. queueEvent flips
 * y and takes an event object from a 32-entry reusable pool. dispatchEvents drains the queue,
 * rotates coordinates if asked, and offers each begin to the handlers until one claims it; that
 * pointer's moves and end then go only to the claiming node. Setting an event's type to 0 marks
 * its pool entry free again.
 */
package unnamed;

public final class TouchDispatcher {
    /**
     * Pointer ids index the per-pointer arrays, so ids must stay below this: 10 in androidMode,
     * otherwise 1.
     */
    private static int maxTouches = AppCanvas.androidMode ? 10 : 1;
    public NodeList handlers = new NodeList(5);
    private static Cursor[] touchEvents = new Cursor[32];
    private static int eventIndex = 0;
    private ObjectQueue eventQueue = new ObjectQueue();
    private static TouchDispatcher instance = null;
    private Node2[] touchTargets = new Node2[maxTouches];
    private boolean[] touchActive = new boolean[maxTouches];
    public static TouchDispatcher getInstance() {
        if (instance == null) {
            instance = new TouchDispatcher();
        }

        return instance;
    }

    /**
     * Each construction refills the static pool with new events.
     */
    protected TouchDispatcher() {
        int i = 32;

        while(i-- != 0) {
            touchEvents[i] = new Cursor();
        }

    }

    /**
     * Drops queued events and marks every pool entry free; touchActive and touchTargets are left
     * as they are.
     */
    public final void reset() {
        this.eventQueue.drain();
        int i = 32;

        while(i-- != 0) {
            touchEvents[i].type = 0;
        }

    }

    public final void addHandler(Node2 node) {
        this.addHandler(node, node.zOrder);
    }

    /**
     * Sets the priority and re-sorts handlers by it, so adding a node that is already present
     * moves it to match its new priority. The copy and list.items are the two arrays passed to the
     * sort.
     */
    public final void addHandler(Node2 node, int order) {
        node.touchPriority = order;
        if (!this.handlers.contains(node)) {
            this.handlers.add(node);
        }

        NodeList list;
        if ((list = this.handlers).size > 1) {
            Node2[] copy = new Node2[list.size];
            System.arraycopy(list.items, 0, copy, 0, copy.length);
            NodeList.sortByTouchPriority(copy, list.items, 0, list.size, 0);
        }

    }

    public final void removeHandler(Node2 node) {
        this.handlers.remove(node);
    }

    protected final void queueEvent(int x, int y, int type, int id) {
        ObjectQueue queue = this.eventQueue;
        // Converts y to a bottom-up origin: with canvasHeight 320, a y of 20 becomes 300.
        y = AppCanvas.canvasHeight - y;
        int attempts = 0;

        // reuse a free pooled event, or allocate one when the pool is exhausted
        Cursor event;
        while(true) {
            // After 33 tries with no free entry, a fresh event is allocated, so queueing never
            // waits; eventIndex keeps advancing round-robin.
            if (attempts++ > 32) {
                event = new Cursor();
                break;
            }

            event = touchEvents[eventIndex++ % 32];
            if (event.type == 0) {
                break;
            }
        }

        event.pointerId = id;
        event.type = type;
        event.position.x = x;
        event.position.y = y;
        queue.enqueue(event);
    }

    final void dispatchEvents(boolean rotated) {
        while(!this.eventQueue.isEmpty()) {
            Cursor event = (Cursor)this.eventQueue.dequeue();
            int i;
            // Rotation swaps the axes: with screenHeight 240, the point (10, 50) becomes (50,
            // 230).
            if (rotated) {
                i = event.position.x;
                event.position.x = event.position.y;
                event.position.y = AppCanvas.screenHeight - i;
            }

            if (event.type == 1) {
                if (!this.touchActive[event.pointerId]) {
                    this.touchActive[event.pointerId] = true;
                    i = this.handlers.size;

                    // Handlers are tried from the end of the sorted list, and the first pickable
                    // node whose touchBegan returns true owns the pointer until its end event.
                    while(i-- != 0) {
                        try {
                            Node2 node;
                            if ((node = this.handlers.items[i]).pickable && node.touchBegan(event)) {
                                this.touchTargets[event.pointerId] = node;
                                break;
                            }
                        } catch (Exception e) {
                            (new StringBuffer()).append(this.handlers.items[i]).append(":ccTouchBegan: ").append(e);
                            e.printStackTrace();
                        }
                    }
                }
            } else if (event.type == 2) {
                // a move without a preceding begin is handled as a begin
                if (!this.touchActive[event.pointerId]) {
                    // Re-queued as a begin through push; continue skips the reset to type 0, so
                    // the entry stays in use.
                    event.type = 1;
                    this.eventQueue.push(event);
                    continue;
                }

                if (this.touchTargets[event.pointerId] != null) {
                    try {
                        this.touchTargets[event.pointerId].touchMoved(event);
                    } catch (Exception e) {
                        (new StringBuffer()).append(this.touchTargets[event.pointerId]).append(":ccTouchMoved: ").append(e);
                    }
                }
            } else if (event.type == 3) {
                if (this.touchTargets[event.pointerId] != null) {
                    try {
                        this.touchTargets[event.pointerId].touchEnded(event);
                    } catch (Exception e) {
                        (new StringBuffer()).append(this.touchTargets[event.pointerId]).append(":ccTouchEnded: ").append(e);
                    }

                    this.touchTargets[event.pointerId] = null;
                }

                // An end clears the pointer's state even when no node claimed it.
                this.touchActive[event.pointerId] = false;
            }

            // Returns the event to the pool.
            event.type = 0;
        }

    }
}
