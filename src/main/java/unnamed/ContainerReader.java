package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * A wrapper to read container files that keeps track of the number of bytes read so far.
 */
public final class ContainerReader {
    /**
     * Header bytes every container starts with. The constructor compares them one by one, and
     * ContainerWriter writes this same array, so both sides stay in step.
     */
    public static final byte[] MAGIC = {'c', 'c', '3', 'f'};
    /**
     * Version that ContainerWriter stamps into new files. The constructor rejects any file whose
     * version is larger than this.
     */
    public static int version = 0x10;

    /**
     * Exact version of the scene being read, as registered in the current container.
     */
    int containerVersion;

    // input stream
    final DataInputStream input;

    /**
     * Total size in bytes of the stream
     */
    public int size = 0;

    /**
     * Number of bytes read from the source
     */
    public int bytesRead = 0;

    /**
     * Checks whether the file version lies between the given version and the engine version.
     *
     * @param requiredVersion the oldest version this code can run from
     * @return true if the file version is valid for the code.
     */
    public final boolean isVersionSupported(int requiredVersion) {
        boolean supported;
        // Supported only when requiredVersion <= containerVersion <= version, with both ends
        // inclusive.
        if (!((supported = containerVersion >= requiredVersion && containerVersion <= version))) {
            PrintStream out = System.out;
            out.println(new StringBuffer("old file version (").append(requiredVersion).append(") consider updating it to the latest (")
                    .append(version).append(")"));
        }
        return supported;
    }

    /**
     * Constructs a Reader to read from the given source and checks the container header.
     *
     * @param source an {@link InputStream} to read from
     * @throws IOException if reading fails or the source is not a supported container
     */
    public ContainerReader(InputStream source) throws IOException {
        input = new DataInputStream(source);
        // bytesRead / size is the load progress that LoadingSpinner shows, so size is taken before
        // any header byte is consumed.
        this.size = source.available();
        byte[] buffer = new byte[4];
        // read a 4-char magic number
        bytesRead += input.read(buffer, 0, 4);
        if (!(buffer[0] == MAGIC[0]
                && buffer[1] == MAGIC[1]
                && buffer[2] == MAGIC[2]
                && buffer[3] == MAGIC[3])) {
            throw new IOException("File is not a valid container.");
        }
        // read the container version
        int currentVersion = readInt();
        // Only newer files are refused here. Older ones load, and callers decide per feature
        // through isVersionSupported.
        if (currentVersion > version) {
            throw new IOException("Container version (" + currentVersion + ") newer than engine version (" + version + "), loading not supported.");
        }
        containerVersion = currentVersion;
    }

    /**
     * Reads a boolean from the given source. This method calls the
     * readBoolean method of the underlying {@link DataInputStream} object. It increments the bytesRead field.
     *
     * @return A boolean
     * @see DataInputStream#readBoolean()
     */
    public final boolean readBool() {
        try {
            // The counter moves before the read, so a read that throws has still been counted.
            bytesRead++;
            return input.readBoolean();
        } catch (Throwable e) {
            // The original IOException reaches the caller unwrapped, even though this method
            // declares no checked exception.
            throw rethrow(e);
        }
    }

    /**
     * Reads a byte from the given source. This method calls the
     * readByte method of the underlying {@link DataInputStream} object. It increments the bytesRead field.
     *
     * @return A byte
     * @throws IOException Thrown by the underlying {@link DataInputStream} object
     * @see DataInputStream#readByte()
     */
    public final byte readByte() throws IOException {
        bytesRead++;
        return input.readByte();
    }
    /**
     * Reads a short from the given source. This method calls the
     * readShort method of the underlying {@link DataInputStream} object. It increments the bytesRead field by 2.
     *
     * @return A short
     * @throws IOException Thrown by the underlying {@link DataInputStream} object
     * @see DataInputStream#readShort()
     */
    public final short readShort() throws IOException {
        bytesRead += 2;
        return input.readShort();
    }
    /**
     * Reads an integer from the given source. This method calls the
     * readInt method of the underlying {@link DataInputStream} object. It increments the bytesRead field by 4.
     *
     * @return An integer
     * @throws IOException Thrown by the underlying {@link DataInputStream} object
     * @see DataInputStream#readInt()
     */
    public final int readInt() {
        try {
            bytesRead += 4;
            return input.readInt();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Reads a float from the given source. This method calls the
     * readFloat method of the underlying {@link DataInputStream} object. It increments the bytesRead field by 4.
     *
     * @return A float
     * @throws IOException Thrown by the underlying {@link DataInputStream} object
     * @see DataInputStream#readFloat()
     */
    public final float readFloat() {
        try {
            bytesRead += 4;
            return input.readFloat();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Read a string from the underlying {@link DataInputStream} object using the
     * readUTF method. It increments the bytesRead field by the length in bytes of the String.
     *
     * @return a string read from the source
     * @throws IOException Thrown by the underlying {@link DataInputStream} object
     * @see DataInputStream#readUTF()
     */
    public final String readString() {
        try {
            String text = input.readUTF();
            // the length and the modified UTF-8 bytes: one for 1-127, two for 0 and up to 2047, else three
            bytesRead += 2;
            for (int i = text.length(); i-- != 0; ) {
                char c = text.charAt(i);
                bytesRead += c >= 1 && c < 0x80 ? 1 : c < 0x800 ? 2 : 3;
            }
            return text;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the throwable is thrown as it is. The RuntimeException
        // return type only lets callers write "throw rethrow(e)" so the compiler sees the path
        // end.
        throw (T) thrown;
    }
}
