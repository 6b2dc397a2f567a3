package unnamed;

import kotlin.coroutines.Continuation;

public interface AsyncSource {
   DataStream getReader();

   DataStream getWriter();
   /**
    * Kotlin suspend form: returns either the result itself or the suspended marker, then resumes
    * the continuation.
    */
   Object awaitResult(Continuation continuation);
}
