package unnamed

class CountSender(private val value: Int) {
    /**
     * Writes the same count key that IntSender also writes.
     */
    suspend fun send(sink: ParamSink) = sink.put(PreferenceKeys.WeatherParamKeys.count(), value)
}
