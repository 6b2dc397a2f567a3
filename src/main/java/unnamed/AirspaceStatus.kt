/*
 * Airspace status of a picked point; AirspaceSelection defaults to ShouldApply.
 */
package unnamed

enum class AirspaceStatus {
    NoFly,
    FreeFly,
    ShouldApply
}
