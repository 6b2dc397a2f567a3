// Stand-in for the ad SDK's error type (see AdSdk).
package unnamed;

public final class AdError {
  public final int code;
  public final String msg;

  public AdError(int code, String msg) {
    this.code = code;
    this.msg = msg;
  }

  public int getCode() {
    return code;
  }

  public String getMsg() {
    return msg;
  }
}
