/*
 * Value object for an edit command that holds how many code points to delete before and after the
 * cursor. Equality and hashing depend on both counts.
 */
package unnamed;

public final class DeleteSurroundingCodePointsCommand implements EditCommand {
   public final int lengthAfterCursor;
   public final int lengthBeforeCursor;

   public DeleteSurroundingCodePointsCommand(int lengthBeforeCursor, int lengthAfterCursor) {
      super();
      this.lengthBeforeCursor = lengthBeforeCursor;
      this.lengthAfterCursor = lengthAfterCursor;
      StringBuilder message;
      // The fields are assigned before this check, so negative lengths are only reported through
      // Logger2 and are still stored.
      boolean valid = lengthBeforeCursor >= 0 && lengthAfterCursor >= 0;

      if (!valid) {
         message = new StringBuilder();
         message.append("Expected lengthBeforeCursor and lengthAfterCursor to be non-negative, were ");
         message.append(lengthBeforeCursor);
         message.append(" and ");
         message.append(lengthAfterCursor);
         message.append(" respectively.");
         Logger2.report(message.toString());
      }

   }

   public boolean equals(Object other) {
      boolean result;
      if (this == other) {
         result = true;
      } else {
         if (other instanceof DeleteSurroundingCodePointsCommand) {
            DeleteSurroundingCodePointsCommand command = (DeleteSurroundingCodePointsCommand)other;
            // Both counts must match, so a command deleting 2 before and 3 after differs from one
            // deleting 3 before and 2 after.
            if (this.lengthBeforeCursor == command.lengthBeforeCursor && this.lengthAfterCursor == command.lengthAfterCursor) {
               return true;
            }

            return false;
         }

         result = false;
      }

      return result;
   }

   @Override
   public int hashCode() {
      // Example: lengths 2 and 3 hash to 2 * 31 + 3 = 65, while lengths 3 and 2 hash to 95.
      return this.lengthBeforeCursor * 31 + this.lengthAfterCursor;
   }

   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("DeleteSurroundingTextInCodePointsCommand(lengthBeforeCursor=");
      builder.append(this.lengthBeforeCursor);
      builder.append(", lengthAfterCursor=");
      builder.append(this.lengthAfterCursor);
      builder.append(")");
      return builder.toString();
   }
}
