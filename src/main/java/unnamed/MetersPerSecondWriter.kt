/*
 * Puts M_S under the wind-speed-unit key of the given sink.
 */
package unnamed

class MetersPerSecondWriter {
    suspend operator fun invoke(sink: ParamsSink) {
        sink.put(PreferenceKeys.windSpeedUnitKey(), "M_S")
    }
}
