/*
 * Creates a worker handle from a context, a unique id and parameters.
 */
package unnamed;

import android.content.Context;

import java.util.UUID;

public interface RequestFactory {

    WorkerHandle createWorker(Context context, UUID id, WorkerParams params);
}
