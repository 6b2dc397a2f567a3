package unnamed;

/**
 * Name of the class UavViewModel as the activity's ViewModel key set knows it.
 */
public final class UavViewModelKeys {
  public static String CLASS_NAME = "com.welvefen.safesky.feature.mydevice.uav.UavViewModel";
}
