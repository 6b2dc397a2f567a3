package unnamed;

/**
 * Name of the class GroundViewModel as the ViewModel component's provider map knows it.
 */
public final class GroundViewModelKey {
  public static String CLASS_NAME = "com.welvefen.safesky.feature.mydevice.ground.GroundViewModel";
}
