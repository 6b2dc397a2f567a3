package unnamed

import com.welvefen.safesky.core.model.weather.SatellitePreferences

class SatelliteSettingsDiffLambda(
    private val updated: SatellitePreferences,
    private val previous: SatellitePreferences,
) : suspend ParamsSink.() -> Unit {
    /**
     * Only fields that differ are written, so unchanged preferences cause no store writes and keep
     * their stored values.
     */
    override suspend fun invoke(editor: ParamsSink) {
        val keys = PreferenceKeys
        if (updated.includeBeidou != previous.includeBeidou) editor.put(keys.beidou, updated.includeBeidou)
        if (updated.includeGalileo != previous.includeGalileo) editor.put(keys.galileo, updated.includeGalileo)
        if (updated.includeGps != previous.includeGps) editor.put(keys.gps, updated.includeGps)
        if (updated.includeGlonass != previous.includeGlonass) editor.put(keys.glonass, updated.includeGlonass)
        if (updated.cutoffAngle != previous.cutoffAngle) editor.put(keys.cutoffAngle, updated.cutoffAngle)
    }
}
