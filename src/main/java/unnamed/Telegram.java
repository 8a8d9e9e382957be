/*
 * Message carrying an arbitrary payload; the constructor always leaves messageType at 1.
 */
package unnamed;

public final class Telegram
{
    public int messageType;
    public Object extraInfo;

    public Telegram(final Object extraInfo) {
        this.messageType = 5;
        this.extraInfo = null;
        this.messageType = 1;
        this.extraInfo = extraInfo;
    }
}
