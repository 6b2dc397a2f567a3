/*
 * Pairs a license holder's name with an expiration time stored as a Long.
 */
package com.welvefen.safesky.core.model.datamodel

data class PilotLicense(
    val name: String,
    val expirationDate: Long
)
