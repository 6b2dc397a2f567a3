/*
 * Holds a token with its confirmation, validity and remaining-time fields.
 */
package com.welvefen.safesky.core.model

data class TokenStatus(
    val token: String = "",
    val confirmed: Boolean = false,
    val isValid: Boolean = false,
    val remainTime: Int = 0
)
