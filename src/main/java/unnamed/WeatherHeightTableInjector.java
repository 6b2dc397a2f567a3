package unnamed;

import com.welvefen.feature.weather.WeatherHeightTableFragment;

/**
 * Sets the fields of WeatherHeightTableFragment that the graph injects.
 */
public final class WeatherHeightTableInjector {
  private WeatherHeightTableInjector() {}

  public static void injectAppRepository(WeatherHeightTableFragment instance, AppSessionRepository appRepository) {
    instance.appRepository = appRepository;
  }
}
