/*
 * Puts a fixed integer into the sink under the weather count key.
 */
package unnamed

class IntSender(private val value: Int) {
    suspend fun send(sink: ParamSink) {
        sink.put(PreferenceKeys.WeatherParamKeys.count(), value)
    }
}
