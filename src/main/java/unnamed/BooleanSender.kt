/*
 * Writes one fixed boolean value under its given key into a mutable preferences sink.
 */
package unnamed

import androidx.datastore.preferences.core.MutablePreferences as ParamSink
import androidx.datastore.preferences.core.Preferences

class BooleanSender(
    private val key: Preferences.Key<Boolean>,
    private val value: Boolean,
) {
    suspend fun send(sink: ParamSink) = sink.set(key, value)
}
