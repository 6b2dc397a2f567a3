/*
 * Gson request body for a user profile update. Every field is nullable, and with Gson's default
 * settings null fields are left out of the JSON.
 */
package com.welvefen.safesky.core.network.requestbody

import com.google.gson.annotations.SerializedName

data class UserProfileBody(
    @SerializedName("birthday")
    val birthday: String?,
    @SerializedName("gender")
    val gender: Int?,
    @SerializedName("nickname")
    val nickname: String?,
    @SerializedName("regionId")
    val regionId: String?
)
