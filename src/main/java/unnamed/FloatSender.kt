/*
 * Puts one fixed float under its given parameter key into the sink.
 */
package unnamed

class FloatSender(
    private val key: PreferencesSnapshot.ParamKey,
    private val value: Float,
) {
    suspend fun send(sink: ParamSink) = sink.put(key, value)
}
