/*
 * Calls j on the given value while a separately launched looping job runs; that job is cancelled
 * once j returns or throws.
 */
package unnamed

suspend fun runWithJob(deferred: um0): Any? {
    return w81.e {
        val job = a90.d(this) {
            while (qi3.m(coroutineContext)) {
                gj4.b {  }
            }
        }
        try {
            deferred.j()
        } finally {
            job.cancel()
        }
    }
}

/**
 * Turns a supplier into a lazy sequence that ends at the first null item.
 */
fun repeatUntilNull(nextItem: () -> Any?): Sequence<Any> = sequence {
    while (true) {
        val item = nextItem()
        if (item == null) break
        yield(item)
    }
}
