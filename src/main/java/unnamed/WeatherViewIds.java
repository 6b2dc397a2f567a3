package unnamed;

public final class WeatherViewIds {
  public static final int recyclerView = com.welvefen.safesky.R.id.recycler_view;
  public static final int imageView = com.welvefen.safesky.R.id.image_view;
  public static final int toolbar = com.welvefen.safesky.R.id.toolbar;
  public static final int titleText = com.welvefen.safesky.R.id.title_text;
}
