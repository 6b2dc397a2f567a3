package unnamed;

import com.welvefen.feature.weather.WeatherActivity;

/**
 * Sets the fields of WeatherActivity that the graph injects.
 */
public final class WeatherActivityInjector {
  private WeatherActivityInjector() {}

  public static void injectWeatherRepository(WeatherActivity instance, WeatherRepository weatherRepository) {
    instance.weatherRepository = weatherRepository;
  }
}
