package com.welvefen.safesky.core.model

data class UserSession(
    val token: String = "",
    val userType: UserType = UserType.Unknown
) {
    /**
     * True only for a non-blank token with a Free, AdFree or Pro user type.
     */
    fun isLoggedIn(): Boolean = token.isNotBlank() && userType != UserType.Guest && userType != UserType.Unknown

    // The token is left out so it never ends up in logs
    override fun toString(): String = "UserSession(userType=$userType)"

    companion object {
        /**
         * A guest session has no token, so isLoggedIn returns false.
         */
        fun defaultGuestSession() = UserSession(token = "", userType = UserType.Guest)
    }
}
