/*
 * Stores static line segments sorted by start x and sweeps them against bodies to produce
 * contacts. addBox inserts a segment and re-sorts the parallel startPoints, endPoints and flags
 * arrays. findContacts keeps sweepIndex and the active list between calls. It activates segments
 * that start left of the body's right edge and retires those ending left of its left edge. It then
 * asks ConstraintSolver for contacts with each active segment overlapping the body in y, appending
 * them to the world's list. addContact and getContact keep a separate list here, keyed by body and
 * index pair.
 */
package unnamed;

public class PairManager
{
    private PolygonShape emptyShape;
    /**
     * Body built on an empty polygon; getEndpoints compares contact sides against it to pick the
     * segment index.
     */
    Body staticBody;
    public int boxCount;
    /**
     * Parallel arrays indexed by segment; the start point has the smaller x, except on ties.
     */
    public Vec2[] startPoints;
    public Vec2[] endPoints;
    public short[] flags;
    /**
     * Next segment, in start-x order, not yet examined by findContacts; it only moves forward.
     */
    int sweepIndex;
    /**
     * Segment indexes currently overlapping the sweep in x, with -1 marking a free slot. pairCount
     * counts the entries that are not free among the first activeCount.
     */
    int[] activeIndices;
    int activeCount;
    int pairCount;
    int contactCount;
    Contact[] contacts;

    public PairManager() {
        this.boxCount = 0;
        this.startPoints = new Vec2[128];
        this.endPoints = new Vec2[128];
        this.flags = new short[128];
        this.sweepIndex = 0;
        this.activeIndices = new int[32];
        this.activeCount = 0;
        this.pairCount = 0;
        this.contactCount = 0;
        this.contacts = new Contact[32];
        this.emptyShape = new PolygonShape(new Vec2[0]);
        this.staticBody = new Body(this.emptyShape);
    }

    public void addBox(final Vec2 first, final Vec2 second, final short flag) {
        final Vec2 start = (first.x < second.x) ? first : second;
        final Vec2 end = (first.x < second.x) ? second : first;
        short boxFlag = flag;
        // The flag becomes 1 whenever the points were swapped or share an x, so the caller's flag
        // survives only for strictly left-to-right input.
        if (second.x <= first.x) {
            boxFlag = 1;
        }
        // Each array passes through PhysicsWorld.grow with the current count before the new
        // segment is written at index boxCount.
        this.startPoints = PhysicsWorld.grow(this.startPoints, this.boxCount);
        this.endPoints = PhysicsWorld.grow(this.endPoints, this.boxCount);
        this.flags = PhysicsWorld.grow(this.flags, this.boxCount);
        this.startPoints[this.boxCount] = start;
        this.endPoints[this.boxCount] = end;
        this.flags[this.boxCount] = boxFlag;
        ++this.boxCount;
        // Keep the boxes ordered by start x (insertion sort)
        for (int i = 1; i < this.boxCount; ++i) {
            final Vec2 startPoint = this.startPoints[i];
            final Vec2 endPoint = this.endPoints[i];
            final short pointFlag = this.flags[i];
            int j;
            // The strict comparison keeps segments with equal start x in insertion order. The
            // whole pass reruns from index 1 on every add.
            for (j = i - 1; j >= 0 && this.startPoints[j].x > startPoint.x; --j) {
                this.startPoints[j + 1] = this.startPoints[j];
                this.endPoints[j + 1] = this.endPoints[j];
                this.flags[j + 1] = this.flags[j];
            }
            this.startPoints[j + 1] = startPoint;
            this.endPoints[j + 1] = endPoint;
            this.flags[j + 1] = pointFlag;
        }
    }

    protected final void findContacts(final PhysicsWorld world, final Body body) {
        // Inactive bodies produce no contacts and leave the sweep state untouched.
        if (!body.active) {
            return;
        }
        // Drop active boxes that end left of the body
        for (int i = 0; i < this.activeCount; ++i) {
            if (this.activeIndices[i] != -1 && this.endPoints[this.activeIndices[i]].x < body.minX) {
                // Retired slots become -1 and are reused before the list grows.
                --this.pairCount;
                this.activeIndices[i] = -1;
            }
        }
        // freeSlot persists across the loop below, so each search for a free slot resumes where
        // the previous one stopped.
        int freeSlot = 0;
        // Activate boxes that start before the body's right edge
        while (this.sweepIndex < this.boxCount && this.startPoints[this.sweepIndex].x < body.maxX) {
            // A segment already ending left of the body is skipped for good, since sweepIndex
            // moves past it without activating it.
            if (this.endPoints[this.sweepIndex].x < body.minX) {
                ++this.sweepIndex;
            }
            else {
                int notPlaced = 1;
                for (; freeSlot < this.activeCount; ++freeSlot) {
                    if (this.activeIndices[freeSlot] == -1) {
                        this.activeIndices[freeSlot] = this.sweepIndex;
                        ++this.pairCount;
                        notPlaced = 0;
                        break;
                    }
                }
                if (notPlaced != 0) {
                    this.activeIndices = PhysicsWorld.grow(this.activeIndices, this.activeCount);
                    this.activeIndices[this.activeCount++] = this.sweepIndex;
                    ++this.pairCount;
                }
                // When more than half the slots are free, PhysicsWorld.compact packs the live
                // indexes and returns the new count. Example: 9 slots with 4 live triggers it,
                // since 9 > 8.
                if (this.activeCount > this.pairCount << 1) {
                    this.activeCount = PhysicsWorld.compact(this.activeIndices, this.activeCount);
                }
                ++this.sweepIndex;
            }
        }
        for (int k = 0; k < this.activeCount; ++k) {
            if (this.activeIndices[k] >= 0) {
                // Together with the next test, this checks that the body's y range overlaps the
                // segment's y span, whichever endpoint is higher.
                if (body.minY <= Math.max(this.endPoints[this.activeIndices[k]].y, this.startPoints[this.activeIndices[k]].y)) {
                    if (Math.min(this.startPoints[this.activeIndices[k]].y, this.endPoints[this.activeIndices[k]].y) <= body.maxY) {
                        final int boxIndex = this.activeIndices[k];
                        // Aggregate paths are tested shape by shape through solveTrackAt, others
                        // once through solveTrack; each non-null result is appended to
                        // world.contacts.
                        if (body.path instanceof Aggregate) {
                            final int partCount = ((Aggregate)body.path).shapes.length;
                            for (int part = 0; part < partCount; ++part) {
                                Contact contact;
                                if ((contact = ConstraintSolver.solveTrackAt(body, part, this, boxIndex)) != null) {
                                    world.contacts = PhysicsWorld.grow(world.contacts, world.contactCount);
                                    world.contacts[world.contactCount] = contact;
                                    ++world.contactCount;
                                }
                            }
                        }
                        else {
                            Contact contact;
                            if ((contact = ConstraintSolver.solveTrack(body, this, boxIndex)) != null) {
                                world.contacts = PhysicsWorld.grow(world.contacts, world.contactCount);
                                world.contacts[world.contactCount] = contact;
                                ++world.contactCount;
                            }
                        }
                    }
                }
            }
        }
    }

    protected final void addContact(final Contact contact) {
        // Same grow-then-append pattern as the world's contact list.
        this.contacts = PhysicsWorld.grow(this.contacts, this.contactCount);
        this.contacts[this.contactCount] = contact;
        ++this.contactCount;
    }

    public final void getEndpoints(final Vec2[] array, final Contact contact) {
        // Takes the index stored on the staticBody side of the contact; array must hold at least
        // two slots.
        final int index = (contact.first == this.staticBody) ? contact.firstIndex : contact.secondIndex;
        array[0] = this.startPoints[index];
        array[1] = this.endPoints[index];
    }

    protected final Contact getContact(final Body body, final int firstIndex, final int secondIndex) {
        for (int i = 0; i < this.contactCount; ++i) {
            Contact contact;
            if ((contact = this.contacts[i]) != null) {
                // Matches a contact stored in either orientation: body as first with the indexes
                // as given, or body as second with the indexes swapped. Null slots are skipped and
                // the first match wins.
                if ((contact.first == body && firstIndex == contact.firstIndex && secondIndex == contact.secondIndex) || (contact.second == body && firstIndex == contact.secondIndex && secondIndex == contact.firstIndex)) {
                    return this.contacts[i];
                }
            }
        }
        return null;
    }
}
