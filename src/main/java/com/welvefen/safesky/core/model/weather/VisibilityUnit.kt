/*
 * Two visibility distance units; UnitPreferences defaults to KILOMETER when none is given.
 */
package com.welvefen.safesky.core.model.weather

enum class VisibilityUnit {
    KILOMETER,
    MILE
}
