/*
 * An output stream that begins with the same magic bytes and version that ContainerReader checks;
 * a failure while writing that header is only printed.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ContainerWriter extends DataOutputStream {

    public ContainerWriter(OutputStream output) {
        super(output);
        try {
            write(ContainerReader.MAGIC);
            writeInt(ContainerReader.version);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
