/*
 * Layout ids of the EU operator id dialog and the field-edit dialog.
 */
package unnamed;

public final class LayoutRes {
  public static final int euOperatorIdDialog = com.welvefen.safesky.R.layout.dialog_eu_operator_id;
  public static final int fieldEditDialog = com.welvefen.safesky.R.layout.dialog_field_edit;
}
