/*
 * Static names for the splash ad's enter, hold and exit animation ids; enterAnim repeats enter's
 * id and exitAnim repeats hold's.
 */
package unnamed;

public final class TransitionAnim {
  public static final int enter = com.welvefen.safesky.R.anim.splash_ad_enter;
  public static final int hold = com.welvefen.safesky.R.anim.splash_ad_hold;
  public static final int exit = com.welvefen.safesky.R.anim.splash_ad_exit;
  public static final int enterAnim = com.welvefen.safesky.R.anim.splash_ad_enter;
  public static final int exitAnim = com.welvefen.safesky.R.anim.splash_ad_hold;
}
