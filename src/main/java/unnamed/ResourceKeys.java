package unnamed;

public final class ResourceKeys {
  public static final int checkboxChecked = com.welvefen.safesky.R.drawable.login_checkbox_checked;
  public static final int checkboxUnchecked = com.welvefen.safesky.R.drawable.login_checkbox_unchecked;
}
