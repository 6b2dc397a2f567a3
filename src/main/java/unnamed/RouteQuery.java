/*
 * Route query taking source coordinates and altitudes, a path list and a bad-signal flag. Its
 * result arrives through the Continuation.
 */
package unnamed;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface RouteQuery {
    Object query(double sourceLat, double sourceLon, long sourceAlt, long targetAlt, List path, boolean enableBadSignal, Continuation continuation);
}
