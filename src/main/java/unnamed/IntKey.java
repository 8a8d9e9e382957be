/*
 * Wraps an int so it can serve as a hash key with value equality.
 */
package unnamed;

public final class IntKey
{
    public int value;

    public IntKey() {
        this.value = 0;
    }

    public IntKey(final int value) {
        this.value = 0;
        this.value = value;
    }

    public final boolean equals(Object o) {
        // Equality compares hashCode, which is the value, so two keys holding 3 are equal.
        return o instanceof IntKey && o.hashCode() == this.hashCode();
    }

    public final int hashCode() {
        return this.value;
    }
}
