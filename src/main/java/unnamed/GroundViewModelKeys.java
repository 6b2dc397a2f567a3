package unnamed;

/**
 * Name of the class GroundViewModel as the activity's ViewModel key set knows it.
 */
public final class GroundViewModelKeys {
  public static String CLASS_NAME = "com.welvefen.safesky.feature.mydevice.ground.GroundViewModel";
}
