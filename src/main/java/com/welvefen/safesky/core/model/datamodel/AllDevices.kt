package com.welvefen.safesky.core.model.datamodel

/**
 * Groups locally scanned aircraft with remote RID data; both default empty.
 */
data class AllDevices(
    val scannedDevices: List<AstmAircraft> = emptyList(),

    val remoteRidData: List<RidData> = emptyList()
)
