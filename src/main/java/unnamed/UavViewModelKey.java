package unnamed;

/**
 * Name of the class UavViewModel as the ViewModel component's provider map knows it.
 */
public final class UavViewModelKey {
  public static String CLASS_NAME = "com.welvefen.safesky.feature.mydevice.uav.UavViewModel";
}
