/*
 * Account-deletion request body; its JSON keys are phone and vcode, not the property names.
 */
package com.welvefen.safesky.core.network.requestbody

import com.google.gson.annotations.SerializedName

data class DeleteAccountBody(
    @SerializedName("phone")
    val phoneNumber: String,
    @SerializedName("vcode")
    val smsCode: String
)
