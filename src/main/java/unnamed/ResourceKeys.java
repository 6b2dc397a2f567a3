package unnamed;

public final class ResourceKeys {
  public static final int ICON_READ = com.welvefen.safesky.R.drawable.ic_notification_read;
  public static final int ICON_UNREAD = com.welvefen.safesky.R.drawable.ic_notification_unread;
  public static final int checkboxChecked = com.welvefen.safesky.R.drawable.login_checkbox_checked;
  public static final int sheetBackground = com.welvefen.safesky.R.drawable.report_feedback_sheet_background;
  public static final int checkboxUnchecked = com.welvefen.safesky.R.drawable.login_checkbox_unchecked;
}
