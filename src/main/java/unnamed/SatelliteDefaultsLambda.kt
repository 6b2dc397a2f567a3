/*
 * Fills in satellite defaults in a preferences edit, setting each key only when absent so stored
 * choices survive: BeiDou and GPS on, Galileo and GLONASS off, cutoff 15.
 */
package unnamed

import androidx.datastore.preferences.core.MutablePreferences as ParamsSink

class SatelliteDefaultsLambda : suspend (ParamsSink) -> Unit {
    override suspend fun invoke(editor: ParamsSink) {
        val keys = PreferenceKeys
        if (!editor.contains(keys.beidou)) editor.set(keys.beidou, true)
        if (!editor.contains(keys.gps)) editor.set(keys.gps, true)
        if (!editor.contains(keys.galileo)) editor.set(keys.galileo, false)
        if (!editor.contains(keys.glonass)) editor.set(keys.glonass, false)
        if (!editor.contains(keys.cutoffAngle)) editor.set(keys.cutoffAngle, 15)
    }
}
