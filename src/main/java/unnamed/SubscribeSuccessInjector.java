package unnamed;

import com.selsafen.feature.pay.subscribe.SubscribeSuccessActivity;

/**
 * Sets the fields of SubscribeSuccessActivity that the graph injects.
 */
public final class SubscribeSuccessInjector {
  private SubscribeSuccessInjector() {}

  public static void injectAppRepository(SubscribeSuccessActivity instance, AppSessionRepository appRepository) {
    instance.appRepository = appRepository;
  }
}
