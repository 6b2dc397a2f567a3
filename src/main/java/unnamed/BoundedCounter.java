/*
 * Counts increments up to a fixed maximum and hands any increment at or past it to an overflow
 * handler; the default handler throws g84 with the maximum.
 */
package unnamed;

public class BoundedCounter {
    public interface OverflowHandler {
        void onOverflow(int maxCount);
    }

    public static final OverflowHandler DEFAULT_HANDLER = (maxCount) -> {
        throw new g84(qt3.MAX_COUNT_EXCEEDED, maxCount);
    };

    public int count;
    public final int maxCount;
    public final OverflowHandler overflowHandler;

    public BoundedCounter() {
        this(Integer.MAX_VALUE);
    }

    public BoundedCounter(int maxCount) {
        this(maxCount, DEFAULT_HANDLER);
    }

    public BoundedCounter(int maxCount, OverflowHandler overflowHandler) {
        this(0, maxCount, overflowHandler);
    }

    /**
     * Only the handler and the maximum are checked: a null handler throws rv4, and a negative
     * maximum goes to ErrorReporter2.report, which always throws f84. The starting count is taken
     * as given.
     */
    public BoundedCounter(int count, int maxCount, OverflowHandler overflowHandler) {
        if (overflowHandler == null) {
            throw new rv4();
        }
        if (maxCount < 0) {
            ErrorReporter2.report(qt3.NUMBER_TOO_SMALL, new Object[]{maxCount, 0});
            throw null;
        }

        this.maxCount = maxCount;
        this.overflowHandler = overflowHandler;
        this.count = count;
    }

    public void increment() {
        // Same as count >= maxCount. With maxCount 3 the calls at counts 0, 1 and 2 pass and the
        // fourth reaches the handler; with maxCount 0 the first call does.
        if (count > maxCount - 1) {
            overflowHandler.onOverflow(maxCount);
        }
        // Reached only if the handler returns, so a handler that does not throw lets count grow
        // past the maximum.
        count++;
    }

    public BoundedCounter copyWithMaxCount(int newMaxCount) {
        // The copy shares the handler but restarts count at zero.
        return new BoundedCounter(0, newMaxCount, overflowHandler);
    }
}
