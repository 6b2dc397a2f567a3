/*
 * Holds a picture pop-up record parsed by Gson from JSON, with every field nullable so absent keys
 * arrive as null.
 */
package com.welvefen.safesky.core.model.apimodel

import com.google.gson.annotations.SerializedName

data class PicturePopUpApiModel (
    @SerializedName("imageUrl")
    val imageUrl: String?,
    @SerializedName("redirectUrl")
    val redirectUrl: String?,
    @SerializedName("shouldShow")
    val shouldShow: Boolean?,
    @SerializedName("time")
    val time: Long?
)
