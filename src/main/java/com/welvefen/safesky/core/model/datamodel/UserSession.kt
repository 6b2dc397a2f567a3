/*
 * Pairs a token with a user type; the guest session keeps an empty token.
 */
package com.welvefen.safesky.core.model.datamodel

class UserSession(
    val token: String = "",
    val userType: UserType = UserType.Unknown
) {
    companion object {
        fun defaultGuestSession(): UserSession {
            return UserSession(userType = UserType.Guest)
        }
    }
}
