package unnamed;

import com.welvefen.feature.weather.WeatherHomeFragment;

/**
 * Sets the fields of WeatherHomeFragment that the graph injects.
 */
public final class WeatherHomeInjector {
  private WeatherHomeInjector() {}

  public static void injectAppRepository(WeatherHomeFragment instance, AppSessionRepository appRepository) {
    instance.appRepository = appRepository;
  }
}
