/*
 * Puts KILOMETER under the visibility-unit key of the given sink.
 */
package unnamed

class KilometerUnitWriter {
    suspend operator fun invoke(sink: ParamsSink) {
        sink.put(PreferenceKeys.visibilityUnitKey(), "KILOMETER")
    }
}
