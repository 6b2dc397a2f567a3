package unnamed

// Two 32-bit values packed into one Long: the high half and the low half
@JvmInline
value class PackedSize(val packed: Long) {
    companion object {
        val zero: PackedSize = PackedSize(0L)
    }

    /**
     * Prints the high half, then the low half, each as a signed Int.
     */
    override fun toString(): String = "${(packed shr 32).toInt()} x ${(packed and 0xffffffffL).toInt()}"
}
