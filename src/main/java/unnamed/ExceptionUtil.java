/*
 * fail always throws a RuntimeException that wraps the message and the cause.
 */
package unnamed;

public final class ExceptionUtil {

    public static void fail(String message, Throwable cause) {
        throw new RuntimeException(message, cause);
    }
}
