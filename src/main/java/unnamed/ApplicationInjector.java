/*
 * Two static setters each write one field of the given SsfApplication; injectViewModelFactory
 * writes workerFactory, and injectAppInitializer writes appInitializer.
 */
package unnamed;

import androidx.hilt.work.HiltWorkerFactory;
import com.welvefen.safesky.SsfApplication;

/**
 * Sets the fields of SsfApplication that the graph injects.
 */
public final class ApplicationInjector {
  /**
   * The private constructor means the class is used only through its static methods.
   */
  private ApplicationInjector() {}

  public static void injectViewModelFactory(SsfApplication instance, HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }

  public static void injectAppInitializer(SsfApplication instance, AppInitializer appInitializer) {
    instance.appInitializer = appInitializer;
  }
}
