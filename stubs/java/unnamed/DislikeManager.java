// Stand-in for the ad SDK's "dislike" (close) dialog of an ad (see AdSdk).
package unnamed;

public final class DislikeManager {
  private DislikeManager() {}

  public interface DislikeListener {
    void onShow();

    void onClose(int position, String value, boolean enforce);

    void onCancel();
  }
}
