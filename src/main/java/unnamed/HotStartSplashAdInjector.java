/*
 * Holds only static setters; each writes one dependency straight into an activity field, so those
 * fields must stay public.
 */
package unnamed;

import com.welvefen.safesky.feature.applaunch.HotStartSplashAdActivity;

/**
 * Sets the fields of HotStartSplashAdActivity that the graph injects.
 */
public final class HotStartSplashAdInjector {
  private HotStartSplashAdInjector() {}

  public static void injectAppRepository(HotStartSplashAdActivity instance, AppSessionRepository appRepository) {
    instance.appRepo = appRepository;
  }

  public static void injectSplashPresenter(HotStartSplashAdActivity instance, SplashAdPresenter splashPresenter) {
    // The presenter lands in the field adStore.
    instance.adStore = splashPresenter;
  }
}
