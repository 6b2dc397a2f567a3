package unnamed

import com.mapbox.bindgen.Value

class TransitionOptions private constructor(builder: Builder) {
    /**
     * Transition duration.
     */
    val duration: Long?

    /**
     * Delay before the transition.
     */
    val delay: Long?

    /**
     * Converts to a [com.mapbox.bindgen.Value] map with "delay" and "duration" entries, 0 when not set.
     */
    fun toValue(): Value {
        // Both keys are always present. Unset values are written as 0, so an unset delay and a
        // delay of 0 produce the same Value.
        val result = HashMap<String, Value>()
        result["delay"] = Value(0L)
        result["duration"] = Value(0L)
        delay?.let {
            result["delay"] = Value(it)
        }
        duration?.let {
            result["duration"] = Value(it)
        }
        return Value(result)
    }

    /**
     * Compares the nullable fields directly, so an unset delay is not equal to a delay of 0, even
     * though toValue treats them alike.
     */
    override fun equals(other: Any?): Boolean {
        if (other is TransitionOptions) {
            return delay == other.delay &&
                duration == other.duration
        }
        return false
    }

    override fun hashCode(): Int {
        // Null counts as 0. For example, duration 5 and delay 2 give 31 * 5 + 2 = 157.
        var result = duration?.hashCode() ?: 0
        result = 31 * result + (delay?.hashCode() ?: 0)
        return result
    }

    /**
     * Builder used to construct a new [TransitionOptions].
     */
    class Builder {
        /**
         * See [TransitionOptions.duration]
         */
        var duration: Long?
            private set

        /**
         * See [TransitionOptions.delay]
         */
        var delay: Long?
            private set

        /**
         * Sets the duration.
         */
        fun setDuration(duration: Long): Builder {
            this.duration = duration
            return this
        }

        /**
         * Sets the delay.
         */
        fun setDelay(delay: Long): Builder {
            this.delay = delay
            return this
        }

        /**
         * Builds [TransitionOptions] from the values set so far; unset ones stay null.
         */
        fun build(): TransitionOptions {
            return TransitionOptions(this)
        }

        /**
         * Both values start null and stay null unless their setter is called.
         */
        init {
            duration = null
            delay = null
        }
    }

    init {
        this.duration = builder.duration
        this.delay = builder.delay
    }
}
