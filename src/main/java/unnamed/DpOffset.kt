package unnamed

import androidx.compose.ui.unit.Dp

/**
 * A two-dimensional distance measured in display independent pixels ([Dp]).
 * This class is useful in cases where only a particular component of a distance is relevant. The
 * offsets are measured from the left and top edges by convention, so in order to construct a cartesian
 * coordinate with the origin at the bottom left you may use `Offset(x.toDp(), (constraints.maxHeight -
 * y).toDp())`, and vice versa.
 */
inline class DpOffset(@PublishedApi internal val packedValue: Long) {
    /**
     * Returns the distance from the left edge.
     */
    val x: Dp
        get() {
            // The upper 32 bits hold x's raw float bits, e.g. x = 1f (0x3F800000) packs as
            // 0x3F800000_00000000.
            return Dp(Float.fromBits((packedValue shr 32).toInt()))
        }

    /**
     * Returns the distance from the top edge.
     */
    val y: Dp
        get() {
            // The lower 32 bits hold y's raw float bits.
            return Dp(Float.fromBits((packedValue and 0xFFFFFFFFL).toInt()))
        }

    companion object {
        /**
         * Represents an DpOffset that has not been specified
         */
        // Both components packed as NaN
        val Unspecified = DpOffset(0x7FC00000_7FC00000L)

        /** An DpOffset with zero x and y components. */
        val Zero = DpOffset(0L)
    }

    override fun toString(): String {
        // Equality compares the packed Long, so only this exact NaN pattern prints as Unspecified.
        return if (this != Unspecified) {
            "($x, $y)"
        } else {
            "DpOffset.Unspecified"
        }
    }
}
