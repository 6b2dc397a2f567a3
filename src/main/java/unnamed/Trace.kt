/*
 * Calls tracer.a with the section name before function and tracer.d after it, even if function
 * throws. Both calls happen only if isEnabled was true at entry.
 */
package unnamed

inline fun <T> traceSection(tracer: qv7, sectionName: String, function: () -> T): T {
    val enabled = tracer.isEnabled()
    try {
        if (enabled) {
            tracer.a(sectionName)
        }
        return function()
    } finally {
        if (enabled) {
            tracer.d()
        }
    }
}
