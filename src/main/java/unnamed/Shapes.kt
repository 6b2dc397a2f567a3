/*
 * Holds eight corner shapes, one for each component size, plus four mutable, nullable CornerSpec
 * fields. The secondary constructor lets callers override the five base sizes and fills the three
 * larger sizes from ShapeDefaults. equals, hashCode and toString read only the eight shapes. Two
 * instances that differ only in their specs are therefore equal and hash alike.
 */
package unnamed

/** Set of corner shapes, one per component size. */
class Shapes(
    val extraSmall: CornerShape,
    val small: CornerShape,
    val medium: CornerShape,
    val large: CornerShape,
    val extraLarge: CornerShape,
    val largeIncreased: CornerShape,
    val extralargeIncreased: CornerShape,
    val extraExtraLarge: CornerShape,
) {
    /**
     * Because the primary constructor has no defaults, Shapes() and Shapes(small = x) resolve
     * here. For example, Shapes(small = x) keeps x for small and takes ShapeDefaults for the other
     * seven shapes.
     */
    constructor(
        extraSmall: CornerShape = ShapeDefaults.extraSmall(),
        small: CornerShape = ShapeDefaults.small(),
        medium: CornerShape = ShapeDefaults.medium(),
        large: CornerShape = ShapeDefaults.large(),
        extraLarge: CornerShape = ShapeDefaults.extraLarge(),
    ) : this(
        extraSmall = extraSmall,
        small = small,
        medium = medium,
        large = large,
        extraLarge = extraLarge,
        largeIncreased = ShapeDefaults.largeIncreased(),
        extralargeIncreased = ShapeDefaults.extralargeIncreased(),
        extraExtraLarge = ShapeDefaults.extraExtraLarge(),
    )

    /**
     * These four specs start null and can be changed after construction. A change to them never
     * affects equality or the hash, so it cannot corrupt hashed collections.
     */
    var topSpec: CornerSpec? = null

    var startSpec: CornerSpec? = null

    var bottomSpec: CornerSpec? = null

    var endSpec: CornerSpec? = null

    // The corner specs above are not part of equality.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Shapes) return false
        if (extraSmall != other.extraSmall) return false
        if (small != other.small) return false
        if (medium != other.medium) return false
        if (large != other.large) return false
        if (extraLarge != other.extraLarge) return false
        if (largeIncreased != other.largeIncreased) return false
        if (extralargeIncreased != other.extralargeIncreased) return false
        if (extraExtraLarge != other.extraExtraLarge) return false
        return true
    }

    /**
     * Folds the same eight fields as equals, in the same order, with the usual multiplier of 31.
     * Equal instances therefore always produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = extraSmall.hashCode()
        result = 31 * result + small.hashCode()
        result = 31 * result + medium.hashCode()
        result = 31 * result + large.hashCode()
        result = 31 * result + extraLarge.hashCode()
        result = 31 * result + largeIncreased.hashCode()
        result = 31 * result + extralargeIncreased.hashCode()
        result = 31 * result + extraExtraLarge.hashCode()
        return result
    }

    /**
     * extraLarge is printed after largeIncreased here, unlike the declaration order, and the
     * corner specs are left out.
     */
    override fun toString(): String =
        "Shapes(extraSmall=$extraSmall, small=$small, medium=$medium, large=$large, " +
            "largeIncreased=$largeIncreased, extraLarge=$extraLarge, " +
            "extralargeIncreased=$extralargeIncreased, extraExtraLarge=$extraExtraLarge)"
}
