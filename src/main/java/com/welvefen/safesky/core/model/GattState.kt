/*
 * Closed set of GATT exchange outcomes, so a when over them can be exhaustive; only Success
 * carries data, the field type and its text value.
 */
package com.welvefen.safesky.core.model

import com.welvefen.safesky.core.model.rid.AstmFieldType

sealed class GattState {
    data object Connecting : GattState()
    data object WriteFailed : GattState()
    data object ReadFailed : GattState()
    data object Disconnected : GattState()
    data class Success(
        val fieldType: AstmFieldType = AstmFieldType.None,
        val value: String = ""
    ) : GattState()
}
