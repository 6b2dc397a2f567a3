/*
 * Holds a feature-status response that Gson fills from JSON: revision, time and nested per-feature
 * flags.
 */
package com.welvefen.safesky.core.model.apimodel

import com.google.gson.annotations.SerializedName

data class FeatureStatusApiModel(
    @SerializedName("flags")
    val flags: Flags?,
    @SerializedName("revision")
    val revision: Int?,
    @SerializedName("time")
    val time: Long?
) {
    data class Flags(
        @SerializedName("OneClickScanSky")
        val oneClickScanSky: OneClickScanSky?
    ) {
        /**
         * A nullable enabled field means an absent key yields null, not false.
         */
        data class OneClickScanSky(
            @SerializedName("enabled")
            val enabled: Boolean?
        )
    }
}
