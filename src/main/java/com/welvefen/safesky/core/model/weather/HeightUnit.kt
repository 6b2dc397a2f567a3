package com.welvefen.safesky.core.model.weather

/**
 * Units for displaying heights.
 */
enum class HeightUnit {
    /**
     * Declaration order fixes ordinals: METER is 0, FEET is 1.
     */
    METER,  // Meters (m)
    FEET    // Feet (ft)
}
