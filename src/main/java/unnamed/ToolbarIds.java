/*
 * Holds a single non-final toolbar title view id as a raw integer literal.
 */
package unnamed;

public abstract class ToolbarIds {

	public static int titleId = 0x7f0a03b6;
}
