package unnamed

object NumberParsing {
    /** Whole numbers only; "12.5" gives null. */
    fun parseLong(value: String): Long? = value.trim().toLongOrNull()
}
