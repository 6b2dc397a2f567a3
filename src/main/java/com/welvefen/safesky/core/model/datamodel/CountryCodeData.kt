/*
 * Gson maps the JSON keys en, cn and code onto a country's names and code.
 */
package com.welvefen.safesky.core.model.datamodel

import com.google.gson.annotations.SerializedName

data class CountryCodeData(
    @SerializedName("en")
    val nameInEnglish: String,
    @SerializedName("cn")
    val nameInChinese: String,
    @SerializedName("code")
    val countryCode: String
) {
    /**
     * Strips one leading plus before parsing, so "+86" gives 86; any non-digit text throws.
     */
    val codeInt: Int
        get() = countryCode.removePrefix("+").toInt()
}
