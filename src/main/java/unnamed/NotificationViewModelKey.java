package unnamed;

/**
 * Name of the class NotificationViewModel as the ViewModel component's provider map knows it.
 */
public final class NotificationViewModelKey {
  public static String CLASS_NAME = "com.welvefen.safesky.feature.me.notification.NotificationViewModel";
}
