package unnamed

/**
 * Writes a fault the code can go on from to the error log.
 */
fun reportError(tag: String, msg: String) {
    Log2.error(tag, msg)
}
