/*
 * Static ids: one fixed style resource value and three string resource ids from the app's R class,
 * named for login agreement states.
 */
package unnamed;

public abstract class StringIds {
    public static int styleRes = 2132017373;
    public static int agreementChecked = com.welvefen.safesky.R.string.login_tag_checked;
    public static int agreementUnchecked = com.welvefen.safesky.R.string.login_tag_unchecked;
    public static int agreementRequired = com.welvefen.safesky.R.string.login_agreement_required;
}
