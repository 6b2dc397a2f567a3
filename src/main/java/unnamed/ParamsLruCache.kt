package unnamed

import unnamed.WeatherRepository.WeatherCacheKey as ParamsKey
import com.welvefen.safesky.core.model.weather.MutableParamsData

/**
 * Map of [MutableParamsData] by [ParamsKey], backed by a [LinkedHashMap] in
 * access-order mode, so each access moves the entry to the end. Entries are
 * never evicted.
 */
class ParamsLruCache : LinkedHashMap<ParamsKey, MutableParamsData>(
    2359,
    0.75f,
    true
) {
    /**
     * Returning false keeps every entry, so access order only changes iteration order, never size.
     */
    public override fun removeEldestEntry(eldest: MutableMap.MutableEntry<ParamsKey, MutableParamsData>?): Boolean = false
}
