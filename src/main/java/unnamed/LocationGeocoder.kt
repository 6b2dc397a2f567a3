package unnamed

/**
 * Reverse geocoder: a coordinate to its administrative areas and place name, or null when nothing
 * is known there.
 */
interface LocationGeocoder {
    suspend fun geocode(latitude: Double, longitude: Double): GeocodeResult?
}
