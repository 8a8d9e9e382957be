/*
 * A growable array of components with public items and size. It supports append, equality-based
 * lookup and removal, and an in-place stable sort by descending getTypeId. The slot freed by each
 * removal is set back to null, so nothing past size keeps a reference.
 */
package unnamed;

public final class ComponentList
{
    /**
     * Only the first size entries are live, and callers may iterate items directly up to size.
     */
    public Component[] items;
    public int size;
    /**
     * Added on each growth; 0 or less makes the capacity double instead.
     */
    private int growthIncrement;
    
    public ComponentList(final int capacity, final int growthIncrement) {
        this.items = new Component[capacity];
        this.growthIncrement = growthIncrement;
    }
    
    private ComponentList() {
        this(10, 0);
    }
    
    public final boolean isEmpty() {
        return this.size == 0;
    }
    
    public final boolean contains(final Component component) {
        return this.indexOf(component) >= 0;
    }
    
    /**
     * Compares with equals, so a null argument needs its own loop that matches null slots by
     * identity.
     */
    private int indexOf(final Component component) {
        if (component == null) {
            for (int i = 0; i < this.size; ++i) {
                if (this.items[i] == null) {
                    return i;
                }
            }
        }
        else {
            for (int j = 0; j < this.size; ++j) {
                if (component.equals(this.items[j])) {
                    return j;
                }
            }
        }
        return -1;
    }
    
    public final void add(final Component component) {
        final int minCapacity = this.size + 1;
        if (minCapacity - this.items.length > 0) {
            final int length;
            int newCapacity;
            // Example: 10 slots grow to 20 with growthIncrement 0 and to 14 with growthIncrement
            // 4. An array of length 0 with no increment computes 0 and falls back to minCapacity
            // 1.
            if ((newCapacity = (length = this.items.length) + ((this.growthIncrement > 0) ? this.growthIncrement : length)) - minCapacity < 0) {
                newCapacity = minCapacity;
            }
            // The checks use subtraction so they stay correct when sizes overflow; a negative
            // minCapacity means size was already Integer.MAX_VALUE.
            if (newCapacity - 2147483639 > 0) {
                if (minCapacity < 0) {
                    throw new OutOfMemoryError();
                }
                newCapacity = ((minCapacity > 2147483639) ? Integer.MAX_VALUE : 2147483639);
            }
            final Component[] destinationArray = new Component[newCapacity];
            System.arraycopy(this.items, 0, destinationArray, 0, Math.min(newCapacity, this.items.length));
            this.items = destinationArray;
        }
        this.items[this.size++] = component;
    }
    
    public final boolean remove(final Component component) {
        final int index;
        if ((index = this.indexOf(component)) >= 0) {
            final int numMoved;
            if ((numMoved = this.size - index - 1) > 0) {
                // Shifts the tail left by one to close the gap, keeping the order of the remaining
                // items.
                System.arraycopy(this.items, index + 1, this.items, index, numMoved);
            }
            --this.size;
            this.items[this.size] = null;
            return true;
        }
        return false;
    }
    
    public final void sort() {
        if (this.size > 1) {
            // The merge reads from this copy and writes the result back into items.
            final Component[] sourceArray = new Component[this.size];
            System.arraycopy(this.items, 0, sourceArray, 0, this.size);
            mergeSort(sourceArray, this.items, 0, this.size, 0);
        }
    }
    
    // Stable merge sort, highest type id first.
    private static void mergeSort(final Component[] src, final Component[] dest, final int low, final int high, final int off) {
        final int length;
        if ((length = high - low) < 10) {
            for (int i = low; i < high; ++i) {
                for (int j = i; j > low && dest[j - 1].getTypeId() - dest[j].getTypeId() < 0; --j) {
                    final Component component = dest[j];
                    dest[j] = dest[j - 1];
                    dest[j - 1] = component;
                }
            }
            return;
        }
        final int destLow = low;
        final int destHigh = high;
        int srcLow = low + off;
        final int srcHigh = high + off;
        // The recursive calls swap the roles of src and dest, so each sorted half lands in the
        // array this level reads from.
        final int mid = srcLow + srcHigh >>> 1;
        mergeSort(dest, src, srcLow, mid, -off);
        mergeSort(dest, src, mid, srcHigh, -off);
        // If the last element of the left half is not below the first of the right half, the
        // halves are already in descending order and are copied as one block.
        if (src[mid - 1].getTypeId() - src[mid].getTypeId() >= 0) {
            System.arraycopy(src, srcLow, dest, destLow, length);
            return;
        }
        int upper = mid;
        for (int i = destLow; i < destHigh; ++i) {
            if (upper < srcHigh && (srcLow >= mid || src[srcLow].getTypeId() - src[upper].getTypeId() < 0)) {
                dest[i] = src[upper++];
            }
            else {
                dest[i] = src[srcLow++];
            }
        }
    }
}
