/*
 * Bundles two aircraft lists, AstmAircraft and RidAircraft, each defaulting to empty so either can
 * be left out.
 */
package com.welvefen.safesky.core.model.datamodel

import com.welvefen.safesky.core.model.rid.AstmAircraft
import com.welvefen.safesky.core.model.rid.RidAircraft

data class AllDevices(
    val scannedDevices: List<AstmAircraft> = emptyList(),

    val remoteRidData: List<RidAircraft> = emptyList()
)
