/*
 * Measuring contract for laying out ValueHost children under packed constraints, plus a static
 * helper that fills in a default argument for packConstraints.
 */
package unnamed;

public interface ConstraintMeasurer {

    void measureInto(int size, int[] sizes, int[] positions, LayoutProvider layoutProvider);

    MeasureOutcome measureChildren(ValueHost[] hosts, LayoutProvider layoutProvider, int size, int[] positions, int width, int height, int[] offsets, int line, int start, int end);

    long packConstraints(int minWidth, int maxWidth, int minHeight, int maxHeight, boolean fillWidth);

    int minIntrinsicWidth(ValueHost valueHost);

    int maxIntrinsicWidth(ValueHost valueHost);

    // Bit 4 of the mask asks for the default of the last argument; a non-null marker means a super call.
    public static long createConstraintsDefault(ConstraintMeasurer measurer, int minWidth, int maxWidth, int minHeight, int maxHeight, boolean fillWidth, int mask, Object marker) {
        // A non-null marker skips packing: ErrorReporter.fail is called and 0L is returned.
        // Example: mask 16 with fillWidth true packs with false, while mask 0 keeps true.
        if (marker == null) {
            if ((mask & 16) != 0) {
                fillWidth = false;
            }
            return measurer.packConstraints(minWidth, maxWidth, minHeight, maxHeight, fillWidth);
        }
        ErrorReporter.fail("Super calls with default arguments not supported in this target, function: createConstraints-xF2OJ5Q");
        return 0L;
    }
}
