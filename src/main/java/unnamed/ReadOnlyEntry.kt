/*
 * Immutable map entry equal to any Map.Entry with equal key and value.
 */
package unnamed

open class ReadOnlyEntry<out K, out V>(override val key: K, override val value: V) : Map.Entry<K, V> {
    override fun equals(other: Any?): Boolean = other is Map.Entry<*, *> && other.key == key && other.value == value

    /**
     * XOR of key and value hashes, null counting as zero.
     */
    override fun hashCode(): Int = (key?.hashCode() ?: 0) xor (value?.hashCode() ?: 0)

    override fun toString(): String = "$key=$value"
}
