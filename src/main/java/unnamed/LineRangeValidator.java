/*
 * Validates a line range: both counts must be positive and minLines may not exceed maxLines, and
 * each failed check goes to ArgumentErrors.report with both values.
 */
package unnamed;

public abstract class LineRangeValidator {
    public static final void checkLines(int minLines, int maxLines) {
        if (!(minLines > 0 && maxLines > 0)) {
            ArgumentErrors.report("both minLines " + minLines + " and maxLines " + maxLines + " must be greater than zero");
        }
        if (!(minLines <= maxLines)) {
            ArgumentErrors.report("minLines " + minLines + " must be less than or equal to maxLines " + maxLines);
        }
    }
}
