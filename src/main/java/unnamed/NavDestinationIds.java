/*
 * Navigation ids of the launch flow. Several names share one id: appLaunchGraph and launchGraph,
 * appLaunchFragment and launchDestination; homeFragment and actionToHome both point at the privacy
 * dialog.
 */
package unnamed;

public final class NavDestinationIds {
  public static final int appLaunchGraph = com.welvefen.safesky.R.id.app_launch_graph;
  public static final int launchGraph = com.welvefen.safesky.R.id.app_launch_graph;
  public static final int appLaunchFragment = com.welvefen.safesky.R.id.appLaunchFragment;
  public static final int launchDestination = com.welvefen.safesky.R.id.appLaunchFragment;
  public static final int homeFragment = com.welvefen.safesky.R.id.privacyDialogFragment;
  public static final int actionToHome = com.welvefen.safesky.R.id.action_appLaunch_to_privacyDialog;
  public static final int actionToMain = com.welvefen.safesky.R.id.action_appLaunch_to_main;
}
