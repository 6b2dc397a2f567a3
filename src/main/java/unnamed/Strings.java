/*
 * String resource IDs for device binding dialogs: the bind, cancel and ok buttons, the device
 * options title and the unbind confirmation title.
 */
package unnamed;

public final class Strings {
  public static final int bind = com.welvefen.safesky.R.string.bind;
  public static final int cancel = com.welvefen.safesky.R.string.cancel;
  public static final int deviceOptionsTitle = com.welvefen.safesky.R.string.device_options_title;
  public static final int ok = com.welvefen.safesky.R.string.ok;
  public static final int unbindConfirmTitle = com.welvefen.safesky.R.string.unbind_confirm_title;
}
