/*
 * Empty final class; its public constructor ignores the byte argument.
 */
package unnamed;

public final class Holder {

    private Holder(){}

    public Holder(byte marker) {
        this();
    }
}
