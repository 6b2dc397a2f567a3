/*
 * Describes a user's profile, with defaults for a logged-in user and a factory for a guest profile
 * that swaps in the guest nickname, the guest avatar and an Unknown plan. It also exposes the
 * phone number with its middle digits masked for display.
 */
package com.welvefen.safesky.core.model.datamodel

data class UserProfile(
    val nickname: String = DEFAULT_LOGIN_USER_NICKNAME,
    val gender: Gender = Gender.Unknown,
    val birthday: String = DEFAULT_BIRTHDAY,
    val region: String = DEFAULT_REGION,
    val avatarUrl: String = DEFAULT_LOGIN_USER_AVATAR_ANDROID_RES,
    val avatarId: String = DEFAULT_LOGIN_USER_AVATAR_KEY,
    val phoneNumber: String = DEFAULT_USER_PHONE_NUMBER,
    val pricingPlan: PricingPlan = PricingPlan.Free,
    val isPasswordSet: Boolean = false
) {
    enum class Gender {
        Unknown,
        Male,
        Female,
    }

    enum class PricingPlan {
        Unknown,
        Free,
        Pro,
    }

    companion object {
        const val GUEST_TEXT = "登录以使用完整功能"
        const val FREE_PLAN_TEXT = "嗖嗖Fly® 普通用户"
        const val PRO_PLAN_TEXT = "嗖嗖Fly® 专业用户"

        const val DEFAULT_GUEST_NICKNAME = "未登录"

        const val DEFAULT_LOGIN_USER_NICKNAME = "ssf_user"
        const val DEFAULT_LOGIN_USER_AVATAR_KEY = "avatar_user_login"
        const val DEFAULT_LOGIN_USER_AVATAR_ANDROID_RES = "android.resource://com.welvefen.safesky/drawable/default_user_avatar"

        const val DEFAULT_GUEST_AVATAR_KEY = "avatar_user_not_login"
        /**
         * The guest avatar resource name is the same string as the guest avatar key.
         */
        const val DEFAULT_GUEST_AVATAR_ANDROID_RES = "android.resource://com.welvefen.safesky/drawable/$DEFAULT_GUEST_AVATAR_KEY"

        const val DEFAULT_USER_PHONE_NUMBER = ""
        const val DEFAULT_BIRTHDAY = ""
        const val DEFAULT_REGION = ""

        /**
         * Only nickname, avatar and plan differ from the logged-in defaults; gender, birthday,
         * region and phone keep their defaults.
         */
        fun defaultGuestProfile() =
            UserProfile(
                nickname = DEFAULT_GUEST_NICKNAME,
                avatarUrl = DEFAULT_GUEST_AVATAR_ANDROID_RES,
                avatarId = DEFAULT_GUEST_AVATAR_KEY,
                pricingPlan = PricingPlan.Unknown,
            )
    }

    val maskedPhoneNumber: String
        get() = run {
            // Only 11-character numbers are masked; empty numbers and other lengths are returned
            // unchanged.
            if (phoneNumber.isEmpty() || phoneNumber.length != 11) {
                phoneNumber
            } else {
                // Replaces characters 3 through 6, so 13812345678 becomes 138****5678.
                phoneNumber.replaceRange(3, 7, "****")
            }
        }
}
