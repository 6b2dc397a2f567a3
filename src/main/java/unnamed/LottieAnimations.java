/*
 * Raw resource ids of the detail_outdated and detail_realtime animations.
 */
package unnamed;

public final class LottieAnimations {
  public static final int outdated = com.welvefen.safesky.R.raw.detail_outdated;
  public static final int realtime = com.welvefen.safesky.R.raw.detail_realtime;
}
