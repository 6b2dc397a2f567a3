/*
 * Binds the views of the oid_gatt layout to typed fields so callers reach them without repeated
 * lookups. Either inflate overload builds the layout and hands its root to bind. bind finds each
 * required child by id, throws on the first one missing and passes all of them to the private
 * constructor. Once built, the binding holds fixed references, and getRoot returns the
 * LinearLayout that the caller puts on screen.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** View binding of layout oid_gatt (the OID GATT settings screen). */
public final class OidGattBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts it to LinearLayout, so a root of any other type fails with
   * ClassCastException.
   */
  public final LinearLayout rootView;
  /**
   * ImageView that bind finds under oid_back_button.
   */
  public final android.widget.ImageView m;
  /**
   * LinearLayout found under oid_status_group.
   */
  public final android.widget.LinearLayout r;
  /**
   * TextView found under oid_status_text.
   */
  public final android.widget.TextView h;
  /**
   * LinearLayout found under oid_disconnected_group.
   */
  public final android.widget.LinearLayout i;
  /**
   * Button found under oid_find_device_button.
   */
  public final android.widget.Button F;
  /**
   * Button found under oid_reselect_device_button.
   */
  public final android.widget.Button t;
  /**
   * LinearLayout found under oid_fields_group.
   */
  public final android.widget.LinearLayout k;
  /**
   * LinearLayout found under oid_id_type_row.
   */
  public final android.widget.LinearLayout n;
  /**
   * LinearLayout found under oid_ua_type_row.
   */
  public final android.widget.LinearLayout B;
  /**
   * LinearLayout found under oid_broadcast_row.
   */
  public final android.widget.LinearLayout b;
  /**
   * LinearLayout found under oid_sn_row.
   */
  public final android.widget.LinearLayout w;
  /**
   * TextView found under oid_serial_no_text.
   */
  public final android.widget.TextView G;
  /**
   * TextView found under oid_registration_mark_text.
   */
  public final android.widget.TextView u;
  /**
   * TextView found under oid_serial_number_text.
   */
  public final android.widget.TextView x;
  /**
   * LinearLayout found under oid_operation_category_row.
   */
  public final android.widget.LinearLayout D;
  /**
   * TextView found under oid_operation_category_text.
   */
  public final android.widget.TextView C;
  /**
   * LinearLayout found under oid_aircraft_class_row.
   */
  public final android.widget.LinearLayout p;
  /**
   * TextView found under oid_aircraft_class_text.
   */
  public final android.widget.TextView o;
  /**
   * LinearLayout found under oid_broadcast_mode_row.
   */
  public final android.widget.LinearLayout d;
  /**
   * TextView found under oid_broadcast_mode_text.
   */
  public final android.widget.TextView c;
  /**
   * Button found under oid_save_button.
   */
  public final android.widget.Button g;
  /**
   * Button found under oid_reset_button.
   */
  public final android.widget.Button f;
  /**
   * Only bind calls this, and arguments are matched to fields by position alone. Many of them
   * share a type, so swapping two LinearLayout, TextView or Button arguments still compiles but
   * binds the wrong view.
   */
  private OidGattBinding(LinearLayout rootView, android.widget.ImageView m, android.widget.LinearLayout r, android.widget.TextView h, android.widget.LinearLayout i, android.widget.Button F, android.widget.Button t, android.widget.LinearLayout k, android.widget.LinearLayout n, android.widget.LinearLayout B, android.widget.LinearLayout b, android.widget.LinearLayout w, android.widget.TextView G, android.widget.TextView u, android.widget.TextView x, android.widget.LinearLayout D, android.widget.TextView C, android.widget.LinearLayout p, android.widget.TextView o, android.widget.LinearLayout d, android.widget.TextView c, android.widget.Button g, android.widget.Button f) {
    this.rootView = rootView;
    this.m = m;
    this.r = r;
    this.h = h;
    this.i = i;
    this.F = F;
    this.t = t;
    this.k = k;
    this.n = n;
    this.B = B;
    this.b = b;
    this.w = w;
    this.G = G;
    this.u = u;
    this.x = x;
    this.D = D;
    this.C = C;
    this.p = p;
    this.o = o;
    this.d = d;
    this.c = c;
    this.g = g;
    this.f = f;
  }

  /**
   * Returns the same root that bind received, never a parent it was attached to.
   */
  @Override public LinearLayout getRoot() { return rootView; }

  /**
   * Inflates with no parent, so the root gets no layout params from a container until the caller
   * adds it somewhere.
   */
  public static OidGattBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static OidGattBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root rather than parent, so bind
    // searches the right view tree. A non-null parent still supplies layout params for the root.
    View root = inflater.inflate(com.welvefen.safesky.R.layout.oid_gatt, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws
    // NullPointerException.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Works on any view whose tree holds every id below. Lookups run in this fixed order, so when
   * several views are missing, the exception names only the first.
   */
  public static OidGattBinding bind(View rootView) {
    android.widget.ImageView m = ViewBindings.findChildViewById(rootView, com.welvefen.safesky.R.id.oid_back_button);
    // The message carries the resource name of the id, looked up through rootView's Resources, so
    // a layout mismatch shows which view is absent.
    if (m == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(com.welvefen.safesky.R.id.oid_back_button));
    android.widget.LinearLayout r = ViewBindings.findChildViewById(rootView, com.welvefen.safesky.R.id.oid_status_group);
    if (r == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(com.welvefen.safesky.R.id.oid_status_group));
    android.widget.TextView h = ViewBindings.findChildViewById(rootView, com.welvefen.safesky.R.id.oid_status_text);
    if (h == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(com.welvefen.safesky.R.id.oid_status_text));
    android.widget.LinearLayout i = ViewBindings.findChildViewById(rootView, com.welvefen.safesky.R.id.oid_disconnected_group);
    if (i == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(com.welvefen.safesky.R.id.oid_disconnected_group));
    android.widget.Button F = ViewBindings.findChildViewById(rootView, com.welvefen.safesky.R.id.oid_find_device_button);
    if (F == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(com.welvefen.safesky.R.id.oid_find_device_button));
    android.widget.Button t = ViewBindings.findChildViewById(rootView, com.welvefen.safesky.R.id.oid_reselect_device_button);
    if (t == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(com.welvefen.safesky.R.id.oid_reselect_device_button));
    android.widget.LinearLayout k = ViewBindings.findChildViewById(rootView, com.welvefen.safesky.R.id.oid_fields_group);
    if (k == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(com.welvefen.safesky.R.id.oid_fields_group));
    android.widget.LinearLayout n = ViewBindings.findChildViewById(rootView, com.welvefen.safesky.R.id.oid_id_type_row);
    if (n == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(com.welvefen.safesky.R.id.oid_id_type_row));
    android.widget.LinearLayout B = ViewBindings.findChildViewById(rootView, com.welvefen.safesky.R.id.oid_ua_type_row);
    if (B == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(com.welvefen.safesky.R.id.oid_ua_type_row));
    android.widget.LinearLayout b = ViewBindings.findChildViewById(rootView, com.welvefen.safesky.R.id.oid_broadcast_row);
    if (b == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(com.welvefen.safesky.R.id.oid_broadcast_row));
    android.widget.LinearLayout w = ViewBindings.findChildViewById(rootView, com.welvefen.safesky.R.id.oid_sn_row);
    if (w == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(com.welvefen.safesky.R.id.oid_sn_row));
    android.widget.TextView G = ViewBindings.findChildViewById(rootView, com.welvefen.safesky.R.id.oid_serial_no_text);
    if (G == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(com.welvefen.safesky.R.id.oid_serial_no_text));
    android.widget.TextView u = ViewBindings.findChildViewById(rootView, com.welvefen.safesky.R.id.oid_registration_mark_text);
    if (u == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(com.welvefen.safesky.R.id.oid_registration_mark_text));
    android.widget.TextView x = ViewBindings.findChildViewById(rootView, com.welvefen.safesky.R.id.oid_serial_number_text);
    if (x == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(com.welvefen.safesky.R.id.oid_serial_number_text));
    android.widget.LinearLayout D = ViewBindings.findChildViewById(rootView, com.welvefen.safesky.R.id.oid_operation_category_row);
    if (D == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(com.welvefen.safesky.R.id.oid_operation_category_row));
    android.widget.TextView C = ViewBindings.findChildViewById(rootView, com.welvefen.safesky.R.id.oid_operation_category_text);
    if (C == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(com.welvefen.safesky.R.id.oid_operation_category_text));
    android.widget.LinearLayout p = ViewBindings.findChildViewById(rootView, com.welvefen.safesky.R.id.oid_aircraft_class_row);
    if (p == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(com.welvefen.safesky.R.id.oid_aircraft_class_row));
    android.widget.TextView o = ViewBindings.findChildViewById(rootView, com.welvefen.safesky.R.id.oid_aircraft_class_text);
    if (o == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(com.welvefen.safesky.R.id.oid_aircraft_class_text));
    android.widget.LinearLayout d = ViewBindings.findChildViewById(rootView, com.welvefen.safesky.R.id.oid_broadcast_mode_row);
    if (d == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(com.welvefen.safesky.R.id.oid_broadcast_mode_row));
    android.widget.TextView c = ViewBindings.findChildViewById(rootView, com.welvefen.safesky.R.id.oid_broadcast_mode_text);
    if (c == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(com.welvefen.safesky.R.id.oid_broadcast_mode_text));
    android.widget.Button g = ViewBindings.findChildViewById(rootView, com.welvefen.safesky.R.id.oid_save_button);
    if (g == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(com.welvefen.safesky.R.id.oid_save_button));
    android.widget.Button f = ViewBindings.findChildViewById(rootView, com.welvefen.safesky.R.id.oid_reset_button);
    if (f == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(com.welvefen.safesky.R.id.oid_reset_button));
    // Every argument is non-null at this point, since each failed lookup has already thrown.
    return new OidGattBinding((LinearLayout) rootView, m, r, h, i, F, t, k, n, B, b, w, G, u, x, D, C, p, o, d, c, g, f);
  }
}
