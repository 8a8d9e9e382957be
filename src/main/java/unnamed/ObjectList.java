/*
 * Provides a growable Object array with public items and size, using the same growth, search and
 * removal rules as NodeList. It adds stack-style lastElement and removeLast, plus index-based
 * removeAt.
 */
package unnamed;

public final class ObjectList
{
    public Object[] items;
    public int size;
    private int capacityIncrement;

    public ObjectList(final int initialCapacity, final int capacityIncrement) {
        this.items = new Object[initialCapacity];
        this.capacityIncrement = capacityIncrement;
    }

    public ObjectList(final int initialCapacity) {
        this(initialCapacity, 0);
    }

    public ObjectList() {
        this(10);
    }

    /**
     * The byte argument is ignored and the list starts with zero capacity. The first add grows it
     * to exactly one slot, because doubling 0 gives 0 and the size + 1 fallback applies.
     */
    public ObjectList(final byte b) {
        this(0);
    }

    public final void copyInto(final Object[] array) {
        System.arraycopy(this.items, 0, array, 0, this.size);
    }

    public final boolean isEmpty() {
        return this.size == 0;
    }

    public final boolean contains(final Object o) {
        return this.indexOf(o) >= 0;
    }

    /**
     * Returns the first index whose element equals o, matching null by identity, or -1 if none
     * does.
     */
    private int indexOf(final Object o) {
        int i = 0;
        if (o == null) {
            while (i < this.size) {
                if (this.items[i] == null) {
                    return i;
                }
                ++i;
            }
        }
        else {
            while (i < this.size) {
                if (o.equals(this.items[i])) {
                    return i;
                }
                ++i;
            }
        }
        return -1;
    }

    public final Object lastElement() {
        // On an empty list the index is -1, and the array access throws
        // ArrayIndexOutOfBoundsException.
        return this.items[this.size - 1];
    }

    public final void add(final Object o) {
        if (this.size + 1 - this.items.length > 0) {
            // Grow by capacityIncrement, or double when it is not positive
            final int length = this.items.length;
            int newCapacity;
            // Example: 10 slots with increment 5 grow to 15; with increment 0 they double to 20.
            final int grown = newCapacity = length + ((this.capacityIncrement > 0) ? this.capacityIncrement : length);
            if (grown - (this.size + 1) < 0) {
                newCapacity = this.size + 1;
            }
            // Capped at Integer.MAX_VALUE - 8 unless the needed size is larger. A negative size +
            // 1 means the count overflowed int.
            if (newCapacity - 2147483639 > 0) {
                if (this.size + 1 < 0) {
                    throw new OutOfMemoryError();
                }
                newCapacity = ((this.size + 1 > 2147483639) ? Integer.MAX_VALUE : 2147483639);
            }
            final Object[] copy = new Object[newCapacity];
            System.arraycopy(this.items, 0, copy, 0, Math.min(newCapacity, this.items.length));
            this.items = copy;
        }
        this.items[this.size++] = o;
    }

    public final void removeLast() {
        // Does nothing when empty; otherwise nulls the last slot so the reference is released.
        if (this.size > 0) {
            this.items[--this.size] = null;
        }
    }

    public final boolean remove(final Object o) {
        final int index;
        if ((index = this.indexOf(o)) >= 0) {
            final int moved;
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
            // For length 5 the copies cover slot 1, slots 2-3 and slot 4, nulling everything.
            System.arraycopy(this.items, 0, this.items, i, (length - i < i) ? (length - i) : i);
        }
        this.size = 0;
    }

    /**
     * index must be below size. Example: removing index 1 from [a,b,c] returns b and leaves [a,c],
     * with old slot 2 nulled.
     */
    public final Object removeAt(final int index) {
        final Object o = this.items[index];
        final int moved;
        if ((moved = this.size - index - 1) > 0) {
            System.arraycopy(this.items, index + 1, this.items, index, moved);
        }
        this.items[--this.size] = null;
        return o;
    }
}
