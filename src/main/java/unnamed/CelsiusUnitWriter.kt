/*
 * Puts CELSIUS under the temperature-unit key of the given sink.
 */
package unnamed

class CelsiusUnitWriter {
    suspend operator fun invoke(sink: ParamsSink) {
        sink.put(PreferenceKeys.temperatureUnitKey(), "CELSIUS")
    }
}
