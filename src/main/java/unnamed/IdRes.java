/*
 * View and navigation ids gathered from the app's R class; backDestination and popUpToDestination
 * both resolve to the same destination, myDeviceFragment.
 */
package unnamed;

public final class IdRes {
  public static final int backDestination = com.welvefen.safesky.R.id.myDeviceFragment;
  public static final int popUpToDestination = com.welvefen.safesky.R.id.myDeviceFragment;
  public static final int euOperatorIdEditText = com.welvefen.safesky.R.id.eu_operator_id_edit_text;
  public static final int euOperatorIdInputLayout = com.welvefen.safesky.R.id.eu_operator_id_input_layout;
  public static final int fieldEditText = com.welvefen.safesky.R.id.field_edit_text;
  public static final int fieldInputLayout = com.welvefen.safesky.R.id.field_input_layout;
}
