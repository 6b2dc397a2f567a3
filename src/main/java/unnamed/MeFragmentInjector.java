package unnamed;

import com.welvefen.safesky.feature.me.MeFragment;

/**
 * Sets the fields of MeFragment that the graph injects.
 */
public final class MeFragmentInjector {
  private MeFragmentInjector() {}

  public static void injectNotificationStateHolder(MeFragment instance, NotificationStateHolder notificationStateHolder) {
    instance.notificationStateHolder = notificationStateHolder;
  }
}
