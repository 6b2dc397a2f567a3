/*
 * The declared order gives Foreground a lower ordinal than Standard.
 */
package unnamed

enum class RequestPriority {
    Foreground,
    Standard,
}
