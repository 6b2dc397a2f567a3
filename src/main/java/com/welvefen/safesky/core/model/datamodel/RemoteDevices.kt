package com.welvefen.safesky.core.model.datamodel

/**
 * Defaults to an empty list, so no-argument construction never holds null.
 */
data class RemoteDevices(
    val ridDataList: List<RidData> = emptyList()
)
