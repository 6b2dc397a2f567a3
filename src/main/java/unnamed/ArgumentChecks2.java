/*
 * Throws an IllegalArgumentException whose message joins the string, the three objects and a final
 * character made from i.
 */
package unnamed;

public final class ArgumentChecks2 {

    public static void throwWithMessage(String string, Object object, Object object2, Object object3, int i) {
        throw new IllegalArgumentException(new StringBuilder(string).append(object).append(object2).append(object3).append((char) i).toString());
    }
}
