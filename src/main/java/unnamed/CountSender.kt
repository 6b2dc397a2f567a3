/*
 * Stores a fixed integer under the weather count key in mutable preferences.
 */
package unnamed

import androidx.datastore.preferences.core.MutablePreferences as ParamSink

class CountSender(private val value: Int) {
    suspend fun send(sink: ParamSink) = sink.set(PreferenceKeys.WeatherParamKeys.count(), value)
}
