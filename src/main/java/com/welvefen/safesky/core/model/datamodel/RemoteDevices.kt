/*
 * Wraps a list of RidAircraft, empty by default, as one value.
 */
package com.welvefen.safesky.core.model.datamodel

import com.welvefen.safesky.core.model.rid.RidAircraft

data class RemoteDevices(
    val ridDataList: List<RidAircraft> = emptyList()
)
