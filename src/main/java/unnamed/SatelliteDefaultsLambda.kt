package unnamed

class SatelliteDefaultsLambda : suspend ParamsSink.() -> Unit {
    /**
     * Only absent keys get defaults, so values already stored are kept.
     */
    override suspend fun invoke(editor: ParamsSink) {
        val keys = PreferenceKeys
        if (!editor.has(keys.beidou)) editor.put(keys.beidou, true)
        if (!editor.has(keys.gps)) editor.put(keys.gps, true)
        if (!editor.has(keys.galileo)) editor.put(keys.galileo, false)
        if (!editor.has(keys.glonass)) editor.put(keys.glonass, false)
        if (!editor.has(keys.cutoffAngle)) editor.put(keys.cutoffAngle, 15)
    }
}
