package unnamed;

public final class WeatherLayouts {
  public static final int weatherList = com.welvefen.safesky.R.layout.device_scan;
}
