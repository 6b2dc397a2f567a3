package unnamed

/** For an adapter's onCreateViewHolder given a view type it never returns from getItemViewType. */
fun unknownViewType(): Nothing = throw IllegalArgumentException("unknown view type")
