/*
 * Exposes view ids: two come from the app's generated R class, and two are non-final raw integer
 * literals.
 */
package unnamed;

public abstract class ListIds {

	public static int itemLayout = 0x7f0a0354;

	public static int rowLayout = 0x7f0a0355;

	public static int recyclerView = com.welvefen.safesky.R.id.recyclerView;

	public static int textView = com.welvefen.safesky.R.id.textView;
}
