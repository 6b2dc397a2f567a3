/*
 * Login screen state: input error flags, a progress indicator, a message and the dialling prefix
 * with its country list.
 */
package unnamed

import com.welvefen.safesky.core.model.CountryCodeData

/**
 * prefix starts at 86 but may be null; countryList is null until a list is set.
 */
data class LoginUiState(
    val wrongPhoneNumber: Boolean = false,
    val wrongVCodeFormat: Boolean = false,
    val wrongVCode: Boolean = false,
    val showIndicator: Boolean = false,
    val msg: String? = null,

    val prefix: Int? = 86,
    val code: Int = 0,
    val countryList: List<CountryCodeData>? = null
)
