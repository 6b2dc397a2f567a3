package unnamed;

/**
 * Name of the class GattViewModel as the ViewModel component's provider map knows it.
 */
public final class GattViewModelKey {
  public static String CLASS_NAME = "com.welvefen.safesky.feature.mydevice.gatt.GattViewModel";
}
