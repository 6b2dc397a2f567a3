/*
 * String helpers: a pattern for runs of tab, CR and LF (not spaces), a 31-based hash, and a
 * null-or-empty check.
 */
package unnamed;

import java.util.regex.Pattern;

public abstract class StringUtils {
    public static final Pattern WHITESPACE_PATTERN =
            Pattern.compile("([\t\r\n])+");

    public static int javaHash(String str) {
        int hash = 0;
        if (str.length() <= 0)
            return 0;
        final char[] chars = str.toCharArray();
        int i = 0;
        while (i < chars.length) {
            // Matches String.hashCode, int overflow wrapping: "ab" gives 97*31+98 = 3105; null
            // throws.
            hash = hash * 31 + chars[i];
            ++i;
        }
        return hash;
    }

    public static boolean isEmpty(final String value) {
        return value == null || value.length() <= 0;
    }
}
