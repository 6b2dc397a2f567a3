/*
 * AppException subtype adding no behavior; both constructors pass the message and optional cause
 * straight through.
 */
package unnamed;

public class WrappedException2 extends AppException {
   public WrappedException2(String message) {
      super(message);
   }

   public WrappedException2(String message, Throwable cause) {
      super(message, cause);
   }
}
