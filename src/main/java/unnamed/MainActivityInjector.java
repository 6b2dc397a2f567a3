/*
 * One static setter per dependency, each a plain field assignment, so the target fields must stay
 * public. Names differ: the notification holder lands in unreadStore, the pay repository in
 * subscribeVipRepository.
 */
package unnamed;

import com.welvefen.safesky.feature.main.MainActivity;

/**
 * Sets the fields of MainActivity that the graph injects.
 */
public final class MainActivityInjector {
  private MainActivityInjector() {}

  public static void injectNotificationStateHolder(MainActivity instance, NotificationStateHolder notificationStateHolder) {
    instance.unreadStore = notificationStateHolder;
  }

  public static void injectAppRepository(MainActivity instance, AppSessionRepository appRepository) {
    instance.appRepo = appRepository;
  }

  public static void injectPayRepository(MainActivity instance, PayRepository payRepository) {
    instance.subscribeVipRepository = payRepository;
  }
}
