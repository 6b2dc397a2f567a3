/*
 * Holds one static, non-final int resource id that can be reassigned at runtime.
 */
package unnamed;

public abstract class StyleIds {

    public static int stringId00 = 0x7f0d004c;
}
