/*
 * Always writes the literal METER as the weather height-unit value.
 */
package unnamed

class MeterUnitSender {
    suspend fun send(sink: ParamSink) {
        sink.put(PreferenceKeys.WeatherParamKeys.heightUnit(), "METER")
    }
}
