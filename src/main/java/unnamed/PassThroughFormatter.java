/*
 * Formats by returning value unchanged and ignoring source.
 */
package unnamed;

public class PassThroughFormatter implements TextFormatter {
   @Override
   public CharSequence format(String source, String value) {
      return value;
   }
}
