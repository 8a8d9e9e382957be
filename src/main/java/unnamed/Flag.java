/*
 * Mutable holder for one boolean, set from its constructor argument.
 */
package unnamed;

final class Flag {
    boolean enabled = false;

    Flag(boolean enabled) {
        this.enabled = enabled;
    }
}
