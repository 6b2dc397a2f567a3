/*
 * Writes into a preferences edit only those satellite settings whose values differ between the
 * updated and previous SatellitePreferences, leaving unchanged keys untouched.
 */
package unnamed

import androidx.datastore.preferences.core.MutablePreferences as ParamsSink

import com.welvefen.safesky.core.model.weather.SatellitePreferences

class SatelliteSettingsDiffLambda(
    private val updated: SatellitePreferences,
    private val previous: SatellitePreferences,
) : suspend (ParamsSink) -> Unit {
    override suspend fun invoke(editor: ParamsSink) {
        val keys = PreferenceKeys
        // Each field is compared separately; if only cutoffAngle changes from 15 to 10, the edit
        // sets just the cutoff key to 10.
        if (updated.includeBeidou != previous.includeBeidou) editor.set(keys.beidou, updated.includeBeidou)
        if (updated.includeGalileo != previous.includeGalileo) editor.set(keys.galileo, updated.includeGalileo)
        if (updated.includeGps != previous.includeGps) editor.set(keys.gps, updated.includeGps)
        if (updated.includeGlonass != previous.includeGlonass) editor.set(keys.glonass, updated.includeGlonass)
        if (updated.cutoffAngle != previous.cutoffAngle) editor.set(keys.cutoffAngle, updated.cutoffAngle)
    }
}
