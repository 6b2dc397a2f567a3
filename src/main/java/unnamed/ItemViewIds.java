/*
 * View ids of a row's label and value text.
 */
package unnamed;

public final class ItemViewIds {
  public static final int labelText = com.welvefen.safesky.R.id.label_text;
  public static final int valueText = com.welvefen.safesky.R.id.value_text;
}
