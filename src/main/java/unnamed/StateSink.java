/*
 * Sink interface offering offer, a suspending emit, reset and a StateFlow getter.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface StateSink extends DroneMessageFlow, ValueEmitter {
  boolean offer(Object obj);
  StateFlow getState();
  @Override
  Object emit(Object obj, Continuation continuation);
  void reset();
}
