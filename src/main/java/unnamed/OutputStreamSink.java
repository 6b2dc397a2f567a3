/*
 * Adapts an OutputStream to the hx6 sink interface. D0 drains byteCount bytes from the head
 * segments of an o80 buffer into the stream, calling timeout.f before each write and handing each
 * drained segment to dm6.b. Any exception thrown on the way is rethrown unchanged through
 * sneakyThrow.
 */
package unnamed;

import java.io.OutputStream;

public final class OutputStreamSink implements hx6 {
    public final OutputStream out;
    public final nt7 timeout;

    public OutputStreamSink(OutputStream out, nt7 timeout) {
        this.out = out;
        this.timeout = timeout;
    }

    @Override public void D0(o80 source, long byteCount) {
        try {
            s.b(source.size(), 0L, byteCount);
            while (byteCount > 0) {
                timeout.f();
                am6 head = source.a;
                // Writes at most one segment per pass, e.g. with 8192 readable bytes in the head
                // and byteCount 10000, the first pass writes 8192 and the second writes 1808 from
                // the next segment.
                int toCopy = (int) Math.min(byteCount, head.c - head.b);
                out.write(head.a, head.b, toCopy);

                head.b += toCopy;
                byteCount -= toCopy;
                // Keeps the buffer's recorded size equal to the bytes still unread.
                source.X0(source.size() - toCopy);

                // Once head.b reaches head.c the segment is empty: source.a moves to head.b(), and
                // only then does the old head go to dm6.b.
                if (head.b == head.c) {
                    source.a = head.b();
                    dm6.b(head);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override public nt7 S() {
        return timeout;
    }

    @Override public void close() {
        try {
            out.close();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override public void flush() {
        try {
            out.flush();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override public String toString() {
        return "sink(" + out + ")";
    }

    // Rethrows checked stream exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Never returns. The RuntimeException return type only lets callers write throw, and
        // because of erasure the cast to T checks nothing, so the original exception object
        // propagates.
        throw (T) thrown;
    }
}
