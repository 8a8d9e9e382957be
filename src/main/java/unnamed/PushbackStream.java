package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * A stream that allows limited pushing back bytes to be read again.
 */
public final class PushbackStream extends BaseInputStream {

    /**
     * Size of pushback buffer.
     */
    private static final int BUFFER_SIZE = 12;

    /**
     * Pushback buffer.
     */
    private byte[] pushback;
    /**
     * The current position in the pushback buffer.
     */
    private int pushbackPosition;

    /**
     * Constructs a new instance, wrapping the given <code>InputStream</code>.
     *
     * @param in the underlying input stream
     */
    public PushbackStream(InputStream in) {
        super(in);
        pushback = new byte[BUFFER_SIZE];
        // A position equal to the buffer length means nothing is pushed back. Unread bytes sit in
        // pushback[pushbackPosition..length).
        pushbackPosition = pushback.length;
    }

    public int available() throws IOException {
        try {
            // After close the buffer is null, so the resulting NullPointerException is reported as
            // a closed stream.
            return (pushback.length - pushbackPosition) + super.available();
        } catch (NullPointerException npe) {
            throw new IOException("Stream closed");
        }
    }

    /**
     * This stream doesn't support <code>mark</code>.
     *
     * @return always false
     */
    public boolean markSupported() {
        return false;
    }

    /**
     * Always fails, since this stream doesn't support <code>mark</code>.
     *
     * @throws IOException always
     */
    public void reset() throws IOException {
        throw new IOException("Mark not supported in this class");
    }
    /**
     * {@inheritDoc}
     */
    public synchronized void close() throws IOException {
        pushback = null;
        super.close();
    }

    public synchronized int read() throws IOException {
        if (pushbackPosition < pushback.length) {
            return pushback[pushbackPosition++] & 0xFF;
        }
        return super.read();
    }

    public synchronized int read(byte[] b, int off, int len) throws IOException {
        // Buffered bytes are served first. If the underlying stream then reports end of input, the
        // buffered count is returned instead of -1.
        int requestedFromBuffer = Math.min(pushback.length - pushbackPosition, len);
        int nread = requestedFromBuffer;
        if (requestedFromBuffer > 0) {
            System.arraycopy(pushback, pushbackPosition, b, off, requestedFromBuffer);
            off += requestedFromBuffer;
            len -= requestedFromBuffer;
            pushbackPosition += requestedFromBuffer;
        }
        if (len > 0) {
            int read = super.read(b, off, len);
            if (read != -1) {
                nread += read;
            } else if (requestedFromBuffer > 0) {
                return requestedFromBuffer;
            } else {
                return -1;
            }
        }
        return nread;
    }

    /**
     * Pushes back the first 12 bytes of the given array, to be read again
     * before any remaining data in the underlying stream.
     *
     * @param b the byte array to be pushed back
     * @throws IOException if there is no room for 12 more bytes in the
     *                     pushback buffer
     */
    public synchronized void unread(byte[] b) throws IOException {
        insertPushback(b);
    }

    /**
     * Inserts the first 12 bytes of the given data into the pushback buffer.
     *
     * @param bytes the bytes to push back
     * @throws IOException if the pushback buffer has no room for them
     */
    private synchronized void insertPushback(byte[] bytes) throws IOException {
        // This needs 12 free slots before the position, which with a 12-byte buffer holds only
        // while it is empty. An array shorter than 12 makes arraycopy throw.
        if (pushbackPosition < BUFFER_SIZE) {
            throw new IOException("Insufficient space in pushback buffer");
        }
        System.arraycopy(bytes, 0, pushback, pushbackPosition - BUFFER_SIZE, BUFFER_SIZE);
        pushbackPosition -= BUFFER_SIZE;
    }

    public synchronized long skip(long n) throws IOException {
        long s = n;
        if (n > 0) {
            // Skips buffered bytes first, then asks the underlying stream for the rest. The result
            // is the number actually skipped, and an n of zero or less returns 0.
            int fromBuffer = (int) Math.min(pushback.length - pushbackPosition, n);
            pushbackPosition += fromBuffer;
            if ((n -= fromBuffer) > 0) {
                n -= super.skip(n);
            }
        }
        return s - n;
    }
}
