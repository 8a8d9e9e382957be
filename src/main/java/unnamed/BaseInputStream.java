package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that passes every call on to the stream it wraps.
 */
public class BaseInputStream extends InputStream {

    /**
     * The wrapped stream.
     */
    protected InputStream in;

    protected BaseInputStream(InputStream in) {
        this.in = in;
    }

    public int available() throws IOException {
        return in.available();
    }

    public int read() throws IOException {
        return in.read();
    }

    public int read(byte[] b, int off, int len) throws IOException {
        return in.read(b, off, len);
    }

    public long skip(long n) throws IOException {
        return in.skip(n);
    }

    public void close() throws IOException {
        in.close();
    }
}
