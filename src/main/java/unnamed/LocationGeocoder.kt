package unnamed

/**
 * Reverse geocoder: a coordinate to its administrative areas and place name, or null when nothing
 * is known there.
 */
interface LocationGeocoder {
    suspend fun geocode(latitude: Double, longitude: Double): GeocodeResult?

    /** The weather screen's name for [geocode]. */
    suspend fun lookup(latitude: Double, longitude: Double): GeocodeResult? = geocode(latitude, longitude)
}
