package unnamed

import com.welvefen.safesky.core.model.weather.WeatherKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class WeatherRepository(
    private val store: PreferenceWriter,
    private val apiKey: String,
    private val repository: WeatherCache,
    private val scope: CoroutineScope,
) {
    private val meteogramApi = MeteogramApi()
    private val locationKeyApi = LocationKeyApi()

    init {
        scope.launch {
            // Runs until the supplied scope is cancelled, mirroring every emission from the cache
            // into locationKeys.
            repository.observeLocationKeys().collectLatest { locationKeys.value = it }
        }
    }

    object WeatherKeyInfo {
        val units = hashMapOf<WeatherKey, String?>(
            WeatherKey.MeanCloudCover to "p",
            WeatherKey.MeanCeilingHeight to "m",
            WeatherKey.MeanCloudBase to "m",
            WeatherKey.KpIndex to "idx",
            WeatherKey.WeatherSymbol to "idx",
            WeatherKey.PrecipProb to "p",
            WeatherKey.PrecipType to "idx",
            WeatherKey.IsRain to "idx",
            WeatherKey.IsSnow to "idx",
            WeatherKey.SunriseTime to "sql",
            WeatherKey.SunsetTime to "sql",
            WeatherKey.MeanTemp to "C",
            WeatherKey.MeanApparentTemp to "C",
            WeatherKey.Uvi to "idx",
            WeatherKey.Visibility to "km",
            WeatherKey.MeanWind to "ms",
            WeatherKey.MeanWindDirection to "d",
            WeatherKey.WindGust to "ms",
        )

        /**
         * A null interval (KpIndex, sunrise, sunset, Visibility) looks the same to get() as a key
         * missing from the map.
         */
        val intervals = hashMapOf<WeatherKey, String?>(
            WeatherKey.MeanCloudCover to "1h",
            WeatherKey.MeanCeilingHeight to "1h",
            WeatherKey.MeanCloudBase to "1h",
            WeatherKey.KpIndex to null,
            WeatherKey.WeatherSymbol to "1h",
            WeatherKey.PrecipProb to "1h",
            WeatherKey.PrecipType to "1h",
            WeatherKey.IsRain to "1h",
            WeatherKey.IsSnow to "1h",
            WeatherKey.SunriseTime to null,
            WeatherKey.SunsetTime to null,
            WeatherKey.MeanTemp to "1h",
            WeatherKey.MeanApparentTemp to "1h",
            WeatherKey.Uvi to "1h",
            WeatherKey.Visibility to null,
            WeatherKey.MeanWind to "1h",
            WeatherKey.MeanWindDirection to "1h",
            WeatherKey.WindGust to "1h",
        )
    }

    /**
     * Data-class equality compares the doubles exactly, so coordinates differing in any digit make
     * distinct keys.
     */
    data class WeatherCacheKey(
        val latitude: Double,
        val longitude: Double,
        val height: Int,
        val timestamp: Long,
    ) {
        /**
         * Drops height and timestamp, so cache keys differing only in those give equal
         * WeatherLocation values.
         */
        fun toWeatherLocation(): WeatherLocation {
            return WeatherLocation(latitude, longitude)
        }
    }

    data class WeatherLocation(
        val latitude: Double,
        val longitude: Double,
    )
}
