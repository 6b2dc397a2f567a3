/*
 * Lists the selectable forecast heights and picks one from a stored meter preference, falling back
 * to Ground when a height needs a membership the user lacks.
 */
package com.welvefen.safesky.core.model.weather

enum class WeatherHeight(
    val meters: Int,
    val displayName: String,
    val requiresMembership: Boolean,
) {
    Ground(10, "地面", false),
    M30(30, "30m", false),
    M60(60, "60m", true),
    M90(90, "90m", true),
    M120(120, "120m", true),
    M200(200, "200m", true),
    M300(300, "300m", true);

    companion object {
        fun fromPreference(meters: Int?): WeatherHeight {
            if (meters == null) return M30
            return entries.firstOrNull { it.meters == meters } ?: Ground
        }

        fun resolve(meters: Int, member: Boolean): WeatherHeight {
            val height = fromPreference(meters)
            // For example, resolve(90, false) finds M90, which requires membership, so it returns
            // Ground; resolve(30, false) keeps M30.
            return if (height.requiresMembership && !member) Ground else height
        }
    }
}
