package unnamed;

import com.welvefen.safesky.feature.dronescanner.OneClickScanSkyActivity;

/**
 * Sets the fields of OneClickScanSkyActivity that the graph injects.
 */
public final class OneClickScanSkyInjector {
  private OneClickScanSkyInjector() {}

  public static void injectWeatherRepository(OneClickScanSkyActivity instance, WeatherRepository weatherRepository) {
    instance.weatherRepository = weatherRepository;
  }
}
