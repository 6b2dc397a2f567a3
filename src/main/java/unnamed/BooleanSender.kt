package unnamed

class BooleanSender(
    private val key: PreferencesSnapshot.ParamKey,
    private val value: Boolean,
) {
    /**
     * The caller chooses the key; the boolean is passed through unchanged.
     */
    suspend fun send(sink: ParamSink) = sink.put(key, value)
}
