/*
 * Immutable value holding the executor and handler used for camera work, with value-based equals,
 * hashCode and toString.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class CameraThreadConfig extends ThreadConfig {

  public final Executor cameraExecutor;

  public final Handler schedulerHandler;

  public CameraThreadConfig(Executor cameraExecutor, Handler schedulerHandler) {
    // A null is reported through ErrorReporter3, and then `throw null` raises
    // NullPointerException, so no instance ever holds a null field.
    if (cameraExecutor == null) {
      ErrorReporter3.reportNull("Null cameraExecutor");
      throw null;
    }
    this.cameraExecutor = cameraExecutor;
    if (schedulerHandler == null) {
      ErrorReporter3.reportNull("Null schedulerHandler");
      throw null;
    }
    this.schedulerHandler = schedulerHandler;
  }

  @Override
  public Executor getCameraExecutor() {
    return cameraExecutor;
  }

  @Override
  public Handler getSchedulerHandler() {
    return schedulerHandler;
  }

  @Override
  public String toString() {
    return "CameraThreadConfig{"
        + "cameraExecutor="
        + cameraExecutor
        + ", schedulerHandler="
        + schedulerHandler
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any ThreadConfig and compares through its getters, so a different implementation
    // with equal executor and handler counts as equal.
    if (o instanceof ThreadConfig) {
      ThreadConfig that = (ThreadConfig) o;
      return (this.cameraExecutor.equals(that.getCameraExecutor()))
          && (this.schedulerHandler.equals(that.getSchedulerHandler()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Each field folds in as h = (h * 1000003) ^ fieldHash, starting from h = 1.
    h$ *= 1000003;
    h$ ^= cameraExecutor.hashCode();
    h$ *= 1000003;
    h$ ^= schedulerHandler.hashCode();
    return h$;
  }
}
