/*
 * Request body holding one required tagSn string, which has no default.
 */
package com.welvefen.safesky.core.network.requestbody

data class DeleteDroneBody(
    val tagSn: String
)
