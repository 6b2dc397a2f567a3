/*
 * Gson-parsed user profile; each field is nullable and bound to the JSON key in its serialized
 * name.
 */
package com.welvefen.safesky.core.model.apimodel

import com.google.gson.annotations.SerializedName

data class UserProfileApiModel(
    @SerializedName("birthday") val birthday: String?,
    @SerializedName("gender") val gender: Int?,
    @SerializedName("img_link") val imgLink: String?,
    @SerializedName("nickname") val nickname: String?,
    @SerializedName("regionId") val regionId: String?,
    @SerializedName("avatarId") val avatarId: String?,
    @SerializedName("phone") val phoneNumber: String?,
    @SerializedName("pricingPlan") @Transient val pricingPlan: Int?,
    val isPasswordSet: Boolean?,
)
