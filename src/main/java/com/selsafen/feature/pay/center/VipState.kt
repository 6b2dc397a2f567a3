/*
 * Screen state for the VIP center: Loading until the VIP state model arrives, then Loaded carrying
 * it.
 */
package com.selsafen.feature.pay.center

import com.welvefen.safesky.core.model.apimodel.VIPStateApiModel

sealed interface VipState {
    data object Loading : VipState
    data class Loaded(val model: VIPStateApiModel) : VipState
}
