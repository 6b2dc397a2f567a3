package unnamed

import android.location.Address

/**
 * One reverse-geocoding answer, read from an [Address]; blank parts are null.
 */
class GeocodeResult(private val address: Address) {
    fun country(): String? = address.countryName?.takeIf { it.isNotBlank() }

    fun province(): String? = address.adminArea?.takeIf { it.isNotBlank() }

    fun city(): String? = (address.locality ?: address.subAdminArea)?.takeIf { it.isNotBlank() }

    fun district(): String? = address.subLocality?.takeIf { it.isNotBlank() }

    fun township(): String? = address.thoroughfare?.takeIf { it.isNotBlank() }

    fun placeName(): String? = address.featureName?.takeIf { it.isNotBlank() }

    fun buildingName(): String? = address.premises?.takeIf { it.isNotBlank() }
}
