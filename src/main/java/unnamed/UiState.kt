package unnamed

/**
 * Defaults describe a fresh form: no errors, indicator or message.
 */
data class UiState(
    val wrongPhoneNumber: Boolean = false,
    val wrongVCodeFormat: Boolean = false,
    val wrongVCode: Boolean = false,
    val showIndicator: Boolean = false,
    val msg: String? = null,

    val prefix: Int? = 86,
    val code: Int = 0,
    val countryList: List<CountryInfo?>? = null
)
