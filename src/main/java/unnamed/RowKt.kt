/*
 * Chooses the measure policy for a Compose row and builds its constraints as a Long.
 * rowMeasurePolicy returns the shared DEFAULT_ROW_POLICY when both arguments equal the defaults.
 * Otherwise it reuses or replaces a db6 kept in the composer, which survives across
 * recompositions. Tracing runs only while vz0.j() is true.
 */
package unnamed

/**
 * Returns the row measure policy: the shared default one for the default arrangement and alignment,
 * otherwise a remembered one built from the given arrangement and alignment.
 */
fun rowMeasurePolicy(
    horizontalArrangement: xs.d,
    verticalAlignment: q8.c,
    composer: sz0,
    changed: Int
): fa4 {
    if (vz0.j()) {
        vz0.m(-837807694, changed, -1, "androidx.compose.foundation.layout.rowMeasurePolicy (Row.kt:118)")
    }
    val policy: fa4
    // The default pair reuses one shared policy, so no db6 is allocated for it.
    if (horizontalArrangement == xs.a.e() && verticalAlignment == unnamed.Companion.l()) {
        composer.R(-1073830487)
        composer.M()
        policy = DEFAULT_ROW_POLICY
    } else {
        composer.R(-1073779616)
        // invalid comes from bit fields of changed and, for some flag values, from composer calls
        // on each argument.
        val invalid: Boolean =
            ((((changed and 14) xor 6) > 4 && composer.Q(horizontalArrangement)) || (changed and 6) == 4) or
                ((((changed and 112) xor 48) > 32 && composer.Q(verticalAlignment)) || (changed and 48) == 32)
        var cached: Any? = composer.B()
        // A new db6 is built and stored through the composer when invalid is true or the stored
        // value is identical to unnamed.Companion.a(); otherwise the stored one is reused.
        if (invalid || cached === unnamed.Companion.a()) {
            cached = db6(horizontalArrangement, verticalAlignment)
            composer.s(cached)
        }
        policy = cached as db6
        composer.M()
    }
    if (vz0.j()) {
        vz0.l()
    }
    return policy
}

@JvmField
val DEFAULT_ROW_POLICY: fa4 = db6(xs.a.e(), unnamed.Companion.l())

/**
 * Both branches take the arguments reordered as main min, main max, cross min, cross max; only
 * fillMaxWidth picks the builder.
 */
fun rowConstraints(
    fillMaxWidth: Boolean,
    mainAxisMin: Int,
    crossAxisMin: Int,
    mainAxisMax: Int,
    crossAxisMax: Int
): Long = if (!fillMaxWidth) {
    m41.a(mainAxisMin, mainAxisMax, crossAxisMin, crossAxisMax)
} else {
    j41.b.b(mainAxisMin, mainAxisMax, crossAxisMin, crossAxisMax)
}
