package unnamed

import android.content.Context
import android.location.Geocoder
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reverse geocoding through the platform [Geocoder]; any failure, or no geocoder on the device,
 * gives null.
 */
class GeocoderImpl(private val context: Context) : LocationGeocoder {
    @Suppress("DEPRECATION")
    override suspend fun geocode(latitude: Double, longitude: Double): GeocodeResult? = withContext(Dispatchers.IO) {
        if (!Geocoder.isPresent()) return@withContext null
        runCatching {
            Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1)?.firstOrNull()
        }.getOrNull()?.let(::GeocodeResult)
    }
}
