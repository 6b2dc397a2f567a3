/*
 * Validated pop-up image model. createFrom trims the API URLs and returns null unless the image
 * URL uses http or https and the redirect URL has some scheme.
 */
package com.welvefen.safesky.core.model

import android.net.Uri
import com.welvefen.safesky.core.model.apimodel.PicturePopUpApiModel

data class PicturePopup(
    val imageUrl: String,
    val redirectUrl: String,
    val time: Long
) {
    companion object {
        private fun isValidRemoteImageUrl(imageUrl: String): Boolean {
            val uri = Uri.parse(imageUrl)
            return imageUrl.isNotBlank() &&
                    (uri.scheme == "http" || uri.scheme == "https")
        }

        private fun isValidRedirectUrl(redirectUrl: String): Boolean {
            val uri = Uri.parse(redirectUrl)
            return redirectUrl.isNotBlank() &&
                    !uri.scheme.isNullOrBlank()
        }

        fun createFrom(apiModel: PicturePopUpApiModel): PicturePopup? {
            // The URLs are trimmed before validation, so the stored URLs carry no surrounding
            // whitespace.
            val imageUrl = apiModel.imageUrl?.trim() ?: return null
            if (!isValidRemoteImageUrl(imageUrl)) {
                return null
            }

            val redirectUrl = apiModel.redirectUrl?.trim() ?: return null
            if (!isValidRedirectUrl(redirectUrl)) {
                return null
            }

            return PicturePopup(
                imageUrl = imageUrl,
                redirectUrl = redirectUrl,
                time = apiModel.time ?: System.currentTimeMillis()
            )
        }
    }
}
