/*
 * String resource IDs for the login agreement tag in its checked and unchecked states, and the
 * prompt that agreement is required.
 */
package unnamed;

public final class StringResources {
  public static final int tagChecked = com.welvefen.safesky.R.string.login_tag_checked;
  public static final int tagUnchecked = com.welvefen.safesky.R.string.login_tag_unchecked;
  public static final int agreementRequired = com.welvefen.safesky.R.string.login_agreement_required;
}
