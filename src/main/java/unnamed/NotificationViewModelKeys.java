package unnamed;

/**
 * Name of the class NotificationViewModel as the activity's ViewModel key set knows it.
 */
public final class NotificationViewModelKeys {
  public static String CLASS_NAME = "com.welvefen.safesky.feature.me.notification.NotificationViewModel";
}
