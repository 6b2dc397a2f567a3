package unnamed

/** Two status flags of the session repository, both false at start. */
data class StatusFlags(val first: Boolean, val second: Boolean)
