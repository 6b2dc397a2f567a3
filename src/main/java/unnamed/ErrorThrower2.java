package unnamed;

import com.umeng.analytics.pro.dh;

/**
 * Throws {@link dh} with a message made of a text and a number.
 */
public final class ErrorThrower2 {
    /**
     * Never returns normally. The message is the text with value appended directly: "size " and 3
     * give "size 3".
     */
    public static void fail(final String message, final int value) throws dh {
        throw new dh(new StringBuilder(message).append(value).toString());
    }
}
