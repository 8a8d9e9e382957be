/*
 * Keeps a growable array of Node2 elements with public items and size, offering append,
 * equality-based search and removal, and a clear that nulls every slot. Three static merge sorts
 * order a Node2 range by zOrder, touchPriority or keyPriority. Each recursion level swaps the
 * source and destination arrays and flips the sign of offset, so callers pass two arrays holding
 * the same elements and read the sorted result from dst.
 */
package unnamed;

public final class NodeList
{
    /**
     * Ranges shorter than this, set to 7 in the static initializer, are insertion-sorted in place
     * in dst.
     */
    private static int INSERTION_SORT_THRESHOLD;
    /**
     * Slots from size up to the array length are kept null by remove and clear.
     */
    public Node2[] items;
    public int size;
    /**
     * Fixed growth step; zero or less means the array doubles when full.
     */
    private int capacityIncrement;

    /**
     * The target array must hold at least size elements, or System.arraycopy throws.
     */
    public final void copyInto(final Node2[] array) {
        System.arraycopy(this.items, 0, array, 0, this.size);
    }

    public final boolean isEmpty() {
        return this.size == 0;
    }

    public final boolean contains(final Node2 element) {
        return this.indexOf(element) >= 0;
    }

    /**
     * Null is matched by identity and other elements by equals, returning the first match or -1.
     */
    private int indexOf(final Node2 element) {
        int i = 0;
        if (element == null) {
            while (i < this.size) {
                if (this.items[i] == null) {
                    return i;
                }
                ++i;
            }
        }
        else {
            while (i < this.size) {
                if (element.equals(this.items[i])) {
                    return i;
                }
                ++i;
            }
        }
        return -1;
    }

    public final void add(final Node2 element) {
        // Grows only when the next slot would fall past the array end.
        if (this.size + 1 - this.items.length > 0) {
            // Grow by capacityIncrement, or double when it is not positive
            final int length = this.items.length;
            int newCapacity;
            final int grown = newCapacity = length + ((this.capacityIncrement > 0) ? this.capacityIncrement : length);
            // Example: 10 slots with capacityIncrement 0 grow to 20. The size + 1 fallback applies
            // to an empty array, where doubling 0 stays 0.
            if (grown - (this.size + 1) < 0) {
                newCapacity = this.size + 1;
            }
            // Capacity is capped at Integer.MAX_VALUE - 8 unless the required size already exceeds
            // it. A negative size + 1 means the int count overflowed.
            if (newCapacity - 2147483639 > 0) {
                if (this.size + 1 < 0) {
                    throw new OutOfMemoryError();
                }
                newCapacity = ((this.size + 1 > 2147483639) ? Integer.MAX_VALUE : 2147483639);
            }
            final Node2[] copy = new Node2[newCapacity];
            System.arraycopy(this.items, 0, copy, 0, Math.min(newCapacity, this.items.length));
            this.items = copy;
        }
        this.items[this.size++] = element;
    }

    public final boolean remove(final Node2 element) {
        final int index;
        if ((index = this.indexOf(element)) >= 0) {
            final int moved;
            // Elements after index shift left by one, then the vacated last slot is nulled.
            if ((moved = this.size - index - 1) > 0) {
                System.arraycopy(this.items, index + 1, this.items, index, moved);
            }
            --this.size;
            this.items[this.size] = null;
            return true;
        }
        return false;
    }

    public final void clear() {
        final int length;
        if ((length = this.items.length) > 0) {
            this.items[0] = null;
        }
        // Null out the whole array by copying the cleared prefix over doubling ranges
        for (int i = 1; i < length; i += i) {
            // With length 10 the copies cover slot 1, slots 2-3, slots 4-7 and finally slots 8-9
            // (only two remain), so every slot becomes null.
            System.arraycopy(this.items, 0, this.items, i, (length - i < i) ? (length - i) : i);
        }
        // Only size resets; the array keeps its capacity.
        this.size = 0;
    }

    public NodeList(final int initialCapacity) {
        this(initialCapacity, 0);
    }

    public NodeList() {
        // Default capacity is 10, with doubling growth.
        this(10);
    }

    // Merge sort by zOrder; src and dst swap roles on each level, short ranges use insertion sort
    public static void sortByZOrder(final Node2[] src, final Node2[] dst, final int from, final int to, final int offset) {
        final int length;
        // Insertion sort works on dst alone, so dst[from..to) must already hold the range's
        // elements; recursive calls guarantee this by passing their src as the callee's dst.
        if ((length = to - from) < NodeList.INSERTION_SORT_THRESHOLD) {
            for (int i = from; i < to; ++i) {
                for (int j = i; j > from && dst[j - 1].zOrder - dst[j].zOrder > 0; --j) {
                    final Node2 element = dst[j];
                    dst[j] = dst[j - 1];
                    dst[j - 1] = element;
                }
            }
            return;
        }
        final int destLow = from;
        final int destHigh = to;
        int low = from + offset;
        final int high = to + offset;
        // Precedence makes this (low + high) >>> 1, and the unsigned shift keeps the midpoint
        // non-negative even if the sum overflows int.
        final int mid = low + high >>> 1;
        // Each half is sorted into src (the callee's dst) with offset negated, which keeps the src
        // and dst indexes aligned at every level.
        sortByZOrder(dst, src, low, mid, -offset);
        sortByZOrder(dst, src, mid, high, -offset);
        // If the left half's last element is not above the right half's first, the halves are
        // already in order and are copied straight into dst.
        if (src[mid - 1].zOrder - src[mid].zOrder <= 0) {
            System.arraycopy(src, low, dst, destLow, length);
            return;
        }
        int upper = mid;
        for (int k = destLow; k < destHigh; ++k) {
            // Ties take the left element, so equal zOrder values keep their order. Example: left
            // [1,3] and right [2,3] merge to 1, 2, 3 (left), 3 (right).
            if (upper >= high || (low < mid && src[low].zOrder - src[upper].zOrder <= 0)) {
                dst[k] = src[low++];
            }
            else {
                dst[k] = src[upper++];
            }
        }
    }

    // Merge sort by touchPriority; src and dst swap roles on each level, short ranges use insertion sort
    public static void sortByTouchPriority(final Node2[] src, final Node2[] dst, final int from, final int to, final int offset) {
        final int length;
        if ((length = to - from) < NodeList.INSERTION_SORT_THRESHOLD) {
            for (int i = from; i < to; ++i) {
                for (int j = i; j > from && dst[j - 1].touchPriority - dst[j].touchPriority > 0; --j) {
                    final Node2 element = dst[j];
                    dst[j] = dst[j - 1];
                    dst[j - 1] = element;
                }
            }
            return;
        }
        final int destLow = from;
        final int destHigh = to;
        int low = from + offset;
        final int high = to + offset;
        final int mid = low + high >>> 1;
        sortByTouchPriority(dst, src, low, mid, -offset);
        sortByTouchPriority(dst, src, mid, high, -offset);
        if (src[mid - 1].touchPriority - src[mid].touchPriority <= 0) {
            System.arraycopy(src, low, dst, destLow, length);
            return;
        }
        int upper = mid;
        for (int k = destLow; k < destHigh; ++k) {
            // As in sortByZOrder, ties favour the left half, so equal touchPriority values keep
            // their order.
            if (upper >= high || (low < mid && src[low].touchPriority - src[upper].touchPriority <= 0)) {
                dst[k] = src[low++];
            }
            else {
                dst[k] = src[upper++];
            }
        }
    }

    // Merge sort by keyPriority; src and dst swap roles on each level, short ranges use insertion sort
    public static void sortByKeyPriority(final Node2[] src, final Node2[] dst, final int from, final int to, final int offset) {
        final int length;
        if ((length = to - from) < NodeList.INSERTION_SORT_THRESHOLD) {
            for (int i = from; i < to; ++i) {
                for (int j = i; j > from && dst[j - 1].keyPriority - dst[j].keyPriority > 0; --j) {
                    final Node2 element = dst[j];
                    dst[j] = dst[j - 1];
                    dst[j - 1] = element;
                }
            }
            return;
        }
        final int destLow = from;
        final int destHigh = to;
        int low = from + offset;
        final int high = to + offset;
        final int mid = low + high >>> 1;
        sortByKeyPriority(dst, src, low, mid, -offset);
        sortByKeyPriority(dst, src, mid, high, -offset);
        if (src[mid - 1].keyPriority - src[mid].keyPriority <= 0) {
            System.arraycopy(src, low, dst, destLow, length);
            return;
        }
        int upper = mid;
        for (int k = destLow; k < destHigh; ++k) {
            // As in sortByZOrder, ties favour the left half, so equal keyPriority values keep
            // their order.
            if (upper >= high || (low < mid && src[low].keyPriority - src[upper].keyPriority <= 0)) {
                dst[k] = src[low++];
            }
            else {
                dst[k] = src[upper++];
            }
        }
    }

    /**
     * A negative initialCapacity makes the array creation throw NegativeArraySizeException.
     */
    public NodeList(final int initialCapacity, final int capacityIncrement) {
        this.items = new Node2[initialCapacity];
        this.capacityIncrement = capacityIncrement;
    }

    static {
        NodeList.INSERTION_SORT_THRESHOLD = 7;
    }
}
