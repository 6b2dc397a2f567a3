/*
 * Static helper that always throws IllegalArgumentException, whose message is the string followed
 * by both values.
 */
package unnamed;

// 抛出无效参数异常
public final class ArgumentChecks {
    public static void throwInvalidArgument(String s, Object t1, Object t2) {
        throw new IllegalArgumentException(new StringBuilder(s).append(t1).append(t2).toString());
    }
}
