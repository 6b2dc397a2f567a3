package unnamed

/**
 * Recognition state held as a String value class.
 */
@JvmInline
internal value class RecognitionState private constructor(private val value: String) {
    /**
     * The constructor is private, so these three are the only values, and equality compares the
     * wrapped strings.
     */
    companion object {
        /**
         * Static constructor
         * @param value String to hold
         * @return Value Class instance
         */
        private inline fun stateOf(value: String) = RecognitionState(value)

        /**
         * No recognition running
         */
        val IDLE = stateOf("idle")

        /**
         * Waiting some event to start running
         */
        val WAITING = stateOf("waiting")

        /**
         * Already recognized some text
         */
        val RECOGNIZED = stateOf("recognized")
    }
}
