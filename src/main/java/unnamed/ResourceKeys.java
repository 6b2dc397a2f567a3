package unnamed;

public final class ResourceKeys {
  public static final int ICON_READ = com.welvefen.safesky.R.drawable.ic_notification_read;
  public static final int ICON_UNREAD = com.welvefen.safesky.R.drawable.ic_notification_unread;
}
