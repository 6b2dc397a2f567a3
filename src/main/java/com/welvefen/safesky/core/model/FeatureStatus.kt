/*
 * Holds server feature flags as a non-null model; createFrom turns the nullable API model into it
 * and fills each missing value with a default.
 */
package com.welvefen.safesky.core.model

import com.welvefen.safesky.core.model.apimodel.FeatureStatusApiModel

data class FeatureStatus(
    val flags: Flags = Flags(),
    val revision: Int = 1,
    val time: Long = System.currentTimeMillis()
) {
    companion object {
        /**
         * A missing field falls back as follows: enabled becomes false, revision becomes 1 and
         * time becomes the current clock. A null flags object therefore yields a disabled
         * one-click scan.
         */
        fun createFrom(apiModel: FeatureStatusApiModel): FeatureStatus {
            return FeatureStatus(
                flags = Flags(
                    oneClickScanSky = Flags.OneClickScanSky(
                        enabled = apiModel.flags?.oneClickScanSky?.enabled ?: false
                    )
                ),
                revision = apiModel.revision ?: 1,
                time = apiModel.time ?: System.currentTimeMillis()
            )
        }
    }

    data class Flags(
        val oneClickScanSky: OneClickScanSky = OneClickScanSky()
    ) {
        data class OneClickScanSky(val enabled: Boolean = false)
    }
}
