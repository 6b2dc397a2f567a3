// Stand-in for the ad SDK's mediation manager of a loaded ad (see AdSdk).
package unnamed;

public interface MediationManager {
  boolean isReady();

  void destroy();
}
