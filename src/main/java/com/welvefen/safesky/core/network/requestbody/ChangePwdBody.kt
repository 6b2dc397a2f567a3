/*
 * Request body for changing the password, sending the old and new values.
 */
package com.welvefen.safesky.core.network.requestbody

import com.google.gson.annotations.SerializedName

data class ChangePwdBody(
    @SerializedName("oldPassword")
    val oldPassword: String,
    @SerializedName("newPassword")
    val newPassword: String
)
