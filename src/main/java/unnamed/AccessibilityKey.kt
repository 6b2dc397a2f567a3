package unnamed

import kotlin.reflect.KProperty

/**
 * A typed key for accessibility properties. Each key has a [name] and a
 * [mergePolicy] that combines two values of this key; by default the first
 * non-null value is kept.
 *
 * The key also serves as a property delegate that writes values into an
 * [AccessibilityPropertyReceiver].
 *
 * @param T the value type associated with this key
 */
internal class AccessibilityKey<T>(
    val name: String,
    val mergePolicy: (T?, T?) -> T? = ::selectNonNull,
) {
    internal var mergeable: Boolean = false
    internal var description: String? = null

    /**
     * This constructor keeps the default first-non-null merge policy.
     */
    constructor(name: String, mergeable: Boolean) : this(name) {
        this.mergeable = mergeable
    }

    constructor(
        name: String,
        mergeable: Boolean,
        mergePolicy: (T?, T?) -> T?,
        description: String? = null,
    ) : this(name, mergePolicy) {
        this.mergeable = mergeable
        this.description = description
    }

    /**
     * Merges [old] and [new] using this key's [mergePolicy].
     */
    fun merge(old: T?, new: T?): T? = mergePolicy(old, new)

    /**
     * Property delegate setter that writes [value] into the [AccessibilityPropertyReceiver].
     */
    operator fun setValue(receiver: AccessibilityPropertyReceiver, property: KProperty<*>, value: T) {
        // The property itself is ignored; this key alone selects the slot in the receiver.
        receiver[this] = value
    }

    override fun toString(): String = "AccessibilityKey: $name"

    private companion object {
        /**
         * The default keeps the existing value and takes the new one only when the old is null.
         * For example, merge(1, 2) is 1 and merge(null, 2) is 2.
         */
        private fun <T> selectNonNull(old: T?, new: T?): T? = old ?: new
    }
}
