package unnamed;

/**
 * Helpers for bit flags.
 */
public abstract class BitFlags {

    /**
     * Returns whether all of the required flags are set.
     */
    public static boolean hasAllFlags(int bitfield, int requiredFlags) {
        return (bitfield & requiredFlags) == requiredFlags;
    }
}
