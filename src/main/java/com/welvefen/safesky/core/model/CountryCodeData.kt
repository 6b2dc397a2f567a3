/*
 * Holds one phone dialling-code entry that Gson parses from the keys en, cn and code.
 */
package com.welvefen.safesky.core.model

import com.google.gson.annotations.SerializedName

//手机号区号用
data class CountryCodeData(
    @SerializedName("en")
    val nameInEnglish: String,
    @SerializedName("cn")
    val nameInChinese: String,
    @SerializedName("code")
    val countryCode: String
) {
    /**
     * "+86" gives 86; any non-digit left after the prefix makes toInt throw NumberFormatException.
     */
    val codeInt: Int
        get() = countryCode.removePrefix("+").toInt()
}
