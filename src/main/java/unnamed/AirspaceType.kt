package unnamed

/**
 * Base map style of the fly-zone map; each style has a CN and a US variant.
 */
enum class AirspaceType {
    Light,
    LightUS,
    Outdoors,
    OutdoorsUS,
    SatelliteStreets,
    SatelliteStreetsUS;

    companion object {
        /** The stored name back to its type, or null for an unknown name. */
        fun fromString(name: String): AirspaceType? = entries.firstOrNull { it.name == name }
    }
}
