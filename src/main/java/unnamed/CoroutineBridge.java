/*
 * Static pass-through entry points: each method forwards its arguments unchanged to
 * DatabaseSupport (adding or removing observers, syncing two sets) or to DatabaseCalls (running a
 * block with a connection or inside a transaction), and returns whatever the delegate returns, so
 * all behaviour lives in those delegates.
 */
package unnamed;

import java.util.Set;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public abstract class CoroutineBridge {
   public static final void addObserver(g96 database, DatabaseObserver observer) {
      DatabaseSupport.addObserver(database, observer);
   }

   public static final void syncSets(Set first, Set second) {
      DatabaseSupport.syncSets(first, second);
   }

   public static final Object withConnection(g96 database, Function1 block, Continuation continuation) {
      return DatabaseCalls.withConnection(database, block, continuation);
   }

   public static final Object withTransaction(g96 database, Function1 block, Continuation continuation) {
      return DatabaseCalls.withTransaction(database, block, continuation);
   }

   public static final void removeObserver(g96 database, DatabaseObserver observer) {
      DatabaseSupport.removeObserver(database, observer);
   }
}
