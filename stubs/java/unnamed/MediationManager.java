// Stand-in for the ad SDK's mediation manager of a loaded ad (see AdSdk).
package unnamed;

public interface MediationManager {
  void destroy();
}
