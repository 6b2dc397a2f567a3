package unnamed;

import android.content.Context;

import androidx.work.WorkManager;

/**
 * Provides the app's WorkManager to the graph, for the schedulers that enqueue work.
 */
public final class DataSourceProvider {
  private DataSourceProvider() {}

  public static WorkManager provide(Context context) {
    return WorkManager.getInstance(context);
  }
}
