/*
 * Holds a user's profile, where every default describes a logged-in user who has filled in nothing
 * yet. defaultGuestProfile builds a guest variant instead, with the guest nickname and avatar and
 * an Unknown plan. maskedPhoneNumber is worked out from phoneNumber again on each read, so it
 * never goes stale after copy(). The companion also keeps the plan and guest display texts.
 */
package com.welvefen.safesky.core.model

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
        Female
    }

    /**
     * Unknown is what the guest profile gets, while a plain default profile starts on Free.
     */
    enum class PricingPlan {
        Unknown,
        Free,
        AdFree,
        Pro
    }

    // Hides the middle four digits of an 11-digit phone number
    val maskedPhoneNumber: String
        get() {
            // A number that is empty or not exactly 11 characters is returned as is, so the
            // default empty number stays empty.
            if (phoneNumber.isEmpty() || phoneNumber.length != 11) return phoneNumber
            // Swaps indices 3 to 6 inclusive, so 12345678901 becomes 123****8901.
            return phoneNumber.replaceRange(3, 7, "****")
        }


    companion object {
        const val DEFAULT_LOGIN_USER_NICKNAME = "ssf_user"
        const val DEFAULT_BIRTHDAY = ""
        const val DEFAULT_REGION = ""
        const val DEFAULT_LOGIN_USER_AVATAR_ANDROID_RES = "android.resource://com.welvefen.safesky/drawable/default_user_avatar"
        const val DEFAULT_LOGIN_USER_AVATAR_KEY = "avatar_user_login"
        const val DEFAULT_USER_PHONE_NUMBER = ""
        const val PRO_PLAN_TEXT = "嗖嗖Fly® 专业用户"
        const val FREE_PLAN_TEXT = "嗖嗖Fly® 普通用户"
        const val GUEST_TEXT = "登录以使用完整功能"
        const val DEFAULT_GUEST_NICKNAME = "未登录"
        const val DEFAULT_GUEST_AVATAR_ANDROID_RES = "android.resource://com.welvefen.safesky/drawable/avatar_user_not_login"
        const val DEFAULT_GUEST_AVATAR_KEY = "avatar_user_not_login"
        fun defaultGuestProfile() = UserProfile(
            nickname = DEFAULT_GUEST_NICKNAME,
            avatarUrl = DEFAULT_GUEST_AVATAR_ANDROID_RES,
            avatarId = DEFAULT_GUEST_AVATAR_KEY,
            pricingPlan = PricingPlan.Unknown
        )
    }
}
