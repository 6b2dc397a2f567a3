package unnamed;

import com.welvefen.safesky.feature.flyzone.FlyZoneFragment;

/**
 * Sets the fields of FlyZoneFragment that the graph injects.
 */
public final class FlyZoneFragmentInjector {
  private FlyZoneFragmentInjector() {}

  public static void injectNavigator(FlyZoneFragment instance, ActivityNavigator navigator) {
    instance.navigator = navigator;
  }

  public static void injectWeatherRepository(FlyZoneFragment instance, WeatherRepository weatherRepository) {
    instance.weatherRepository = weatherRepository;
  }
}
