/*
 * Abstract byte destination that accepts either a ByteBuffer or a slice of a byte array.
 */
package unnamed;

import java.nio.ByteBuffer;

public abstract class ByteSink {
    public abstract void write(ByteBuffer buffer);

    public abstract void write(byte[] buffer, int offset, int count);
}
