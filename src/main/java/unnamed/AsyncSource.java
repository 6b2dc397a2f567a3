/*
 * Contract for a source that publishes a map from AirspaceDataSet to File and a Long as
 * StateFlows, plus a suspend-style call that waits for a SyncResult.
 */
package unnamed;

import com.welvefen.safesky.core.model.AirspaceDataSet;
import java.io.File;
import java.util.Map;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.StateFlow;

public interface AsyncSource {
   StateFlow<Map<AirspaceDataSet, File>> getReader();

   StateFlow<Long> getWriter();
   Object awaitResult(Continuation<? super SyncResult> continuation);
}
