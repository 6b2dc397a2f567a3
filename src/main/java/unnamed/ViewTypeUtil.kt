package unnamed

/** For adapters: a view type the adapter does not know. */
object ViewTypeUtil {
    fun invalidViewType(): Nothing = throw IllegalArgumentException("Invalid view type")
}
