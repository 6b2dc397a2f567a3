package unnamed;

/**
 * Name of the class GattViewModel as the activity's ViewModel key set knows it.
 */
public final class GattViewModelKeys {
  public static String CLASS_NAME = "com.welvefen.safesky.feature.mydevice.gatt.GattViewModel";
}
