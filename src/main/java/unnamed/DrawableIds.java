/*
 * Holds one literal int and two ints taken from R.drawable at class initialization, all in
 * reassignable static fields.
 */
package unnamed;

/**
 * Resource id constant.
 */
public abstract class DrawableIds {
    public static int drawableRes = 2131231354;
    public static int checkboxChecked = com.welvefen.safesky.R.drawable.login_checkbox_checked;
    public static int checkboxUnchecked = com.welvefen.safesky.R.drawable.login_checkbox_unchecked;
}
