package unnamed;

/**
 * List of scene objects, with a merge sort that orders them by descending
 * weight.
 * 
 */
public final class DepthSortedList {
    public SceneObject[] items;
    public SceneObject[] sortBuffer = new SceneObject[0];
    public int count, capacityIncrement;
    Vec3 scratch = new Vec3();

    /**
     * Sorts by descending weight. src and dest must hold the same elements in the range on entry.
     * off maps dest indices to src indices.
     */
    static void mergeSort(SceneObject src[], SceneObject dest[],
            int lo, int hi, int off) {
        int length = hi - lo;
        // Runs shorter than 7 use insertion sort in place in dest.
        if (length < 7) {
            for (int i = lo; i < hi; i++)
                for (int j = i; j > lo && dest[j].weight >= dest[j - 1].weight; j--) {
                    SceneObject tmp = dest[j];
                    SceneObject tmp2 = dest[j - 1];
                    dest[j] = tmp2;
                    dest[j - 1] = tmp;
                }
            return;
        }
        // Recursively sort halves of dest into src
        int destLow = lo;
        int destHigh = hi;
        lo += off;
        hi += off;
        int mid = (lo + hi) >>> 1;
        mergeSort(dest, src, lo, mid, -off);
        mergeSort(dest, src, mid, hi, -off);
        // If list is already sorted, just copy from src to dest.
        if (src[mid].weight < src[(mid - 1)].weight) {
            System.arraycopy(src, lo, dest, destLow, length);
            return;
        }
        // Merge sorted halves (now in src) into dest
        for (int i = destLow, p = lo, q = mid; i < destHigh; i++) {
            // The left run is taken unless its head weighs less than the right head.
            if (q >= hi || p < mid
                    && src[q].weight < src[p].weight)
                dest[i] = src[p++];
            else
                dest[i] = src[q++];
        }
    }

    private DepthSortedList() {
        this(10, 0);
    }

    /**
     * count starts at 0 whatever the capacity.
     */
    public DepthSortedList(int initialCapacity, int capacityIncrement) {
        items = new SceneObject[initialCapacity];
        this.capacityIncrement = capacityIncrement;
    }
}
