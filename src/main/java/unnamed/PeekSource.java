/*
 * Reads ahead of an upstream BufferedSource without consuming it, copying bytes from the
 * upstream's buffer starting at its own position and calling upstream.Z to have more available. It
 * remembers the buffer's head segment and offset and fails if they later differ.
 */
package unnamed;

public final class PeekSource implements Source {
    public final Buffer buffer;
    public boolean closed;
    public final BufferedSource upstream;
    public Segment peekSegment;
    public int peekOffset;
    public long position;

    public PeekSource(BufferedSource upstream) {
        this.upstream = upstream;
        this.buffer = upstream.l();

        Segment segment = this.buffer.a;
        this.peekSegment = segment;
        this.peekOffset = segment != null ? segment.b : -1;
    }

    @Override
    public long read(Buffer sink, long byteCount) {
        if (byteCount < 0) {
            ByteCountErrors.fail("byteCount < 0: ", byteCount);
            return 0L;
        }
        if (this.closed) {
            StateErrors.fail("closed");
            return 0L;
        }

        if (this.peekSegment != null && (this.peekSegment != this.buffer.a
                || this.peekOffset != this.buffer.a.b)) {
            StateErrors.fail("Peek source is invalid because upstream source was used");
            return 0L;
        }

        if (byteCount == 0L) return 0L;

        if (!this.upstream.Z(this.position + 1L)) return -1L;

        // The buffer may have been empty at construction, so the first head segment seen is
        // captured here for later checks.
        if (this.peekSegment == null && this.buffer.a != null) {
            this.peekSegment = this.buffer.a;
            this.peekOffset = this.buffer.a.b;
        }

        // With buffer size 10, position 4 and byteCount 100, it copies 6 bytes and moves position
        // to 10.
        long bytesToRead = Math.min(byteCount, this.buffer.size() - this.position);
        this.buffer.g(sink, this.position, bytesToRead);
        this.position += bytesToRead;
        return bytesToRead;
    }

    @Override
    public Timeout timeout() {
        return this.upstream.timeout();
    }

    @Override
    public void close() {
        this.closed = true;
    }
}
