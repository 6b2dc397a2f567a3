/*
 * Passes each state the fragment collects to AccountSecurityFragment.applyState. That call renders
 * it inside the collecting coroutine, so updates happen only while collection runs.
 */
package com.welvefen.safesky.feature.me.account

import unnamed.AccountSecurityUiState
import kotlinx.coroutines.flow.FlowCollector

class StateEmitter(
    private val fragment: com.welvefen.safesky.feature.me.account.AccountSecurityFragment,
) : FlowCollector<AccountSecurityUiState> {
    override suspend fun emit(uiState: AccountSecurityUiState) {
        com.welvefen.safesky.feature.me.account.AccountSecurityFragment.Companion.applyState(
            fragment,
            uiState
        )
    }

}
