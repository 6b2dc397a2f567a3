/*
 * Immutable holder for a packet's sequence number, timestamp, flags, length and payload buffer,
 * all set once in the constructor.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * Packet 的包头
 */
public class PacketHeader {

    public final long sequence;

    public final long timestamp;

    public final int flags;

    public final long length;

    /**
     * Only the reference is final; the buffer's position and contents can still change through
     * getPayload.
     */
    public final ByteBuffer payload;

    public PacketHeader(long sequence, long timestamp, int flags, long length, ByteBuffer payload) {
        this.sequence = sequence;
        this.timestamp = timestamp;
        this.flags = flags;
        this.length = length;
        this.payload = payload;
    }

    public long getSequence() {
        return sequence;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getFlags() {
        return flags;
    }

    public long getLength() {
        return length;
    }

    public ByteBuffer getPayload() {
        return payload;
    }
}
